/*
 * Connects include_chat_mentions_popup to typed fields: the root CardView and a RecyclerView
 * inside it. Both inflate methods build the tree from the layout and pass its root to bind. bind
 * casts the root to CardView and looks up mentions_recycler_view, throwing NullPointerException
 * with that resource's name if it is absent. Callers set the list's adapter and layout through
 * mentionsRecyclerView and show or hide the popup through either CardView field.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for include_chat_mentions_popup, the card listing the members to mention.
 */
public final class IncludeChatMentionsPopupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same object as rootView, exposed under its own name.
   */
  @NonNull
  public final CardView mentionsCardView;

  @NonNull
  public final RecyclerView mentionsRecyclerView;

  private IncludeChatMentionsPopupBinding(@NonNull CardView rootView,
      @NonNull CardView mentionsCardView,
      @NonNull RecyclerView mentionsRecyclerView) {
    this.rootView = rootView;
    this.mentionsCardView = mentionsCardView;
    this.mentionsRecyclerView = mentionsRecyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChatMentionsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChatMentionsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the CardView root itself comes back for bind to cast; parent only
    // contributes layout params.
    View root = inflater.inflate(R.layout.include_chat_mentions_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChatMentionsPopupBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    missingId: {
      // Cast before the lookup, so a root of another type fails with ClassCastException before the
      // RecyclerView is searched.
      CardView mentionsCardView = (CardView) rootView;

      id = R.id.mentions_recycler_view;
      RecyclerView mentionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mentionsRecyclerView == null) {
        break missingId;
      }

      return new IncludeChatMentionsPopupBinding((CardView) rootView, mentionsCardView, mentionsRecyclerView);
    }
    // Only one lookup exists, so when this runs id is always R.id.mentions_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
