/*
 * Binds the emoji reaction popup layout: the row of reaction buttons, the card that holds it, and
 * the root itself under a second name. inflate builds the tree and passes it to bind. bind looks
 * up the two children and builds the binding only when both exist; otherwise it throws with the
 * missing id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Typed references to the views of fragment_chat_emoji_popup: the bar of reaction buttons. All of
 * them are non-null once bind returns.
 */
public final class FragmentChatEmojiPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout emojiButtons;

  @NonNull
  public final CardView emojiPopup;

  /**
   * Same object as the root view.
   */
  @NonNull
  public final FrameLayout emojiPopupContainer;

  /**
   * emojiPopupContainer receives the same object as rootView, so the two fields refer to one view.
   */
  private FragmentChatEmojiPopupBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout
      emojiButtons, @NonNull CardView emojiPopup, @NonNull FrameLayout emojiPopupContainer) {
    this.rootView = rootView;
    this.emojiButtons = emojiButtons;
    this.emojiPopup = emojiPopup;
    this.emojiPopupContainer = emojiPopupContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned view is the popup's root; attachToParent then
    // adds it to the parent.
    View root = inflater.inflate(R.layout.fragment_chat_emoji_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.emoji_buttons;
      LinearLayout emojiButtons = ViewBindings.findChildViewById(rootView, id);
      if (emojiButtons == null) {
        break missingId;
      }

      id = R.id.emoji_popup;
      CardView emojiPopup = ViewBindings.findChildViewById(rootView, id);
      if (emojiPopup == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup and cannot be missing.
      FrameLayout emojiPopupContainer = (FrameLayout) rootView;

      return new FragmentChatEmojiPopupBinding((FrameLayout) rootView, emojiButtons, emojiPopup,
          emojiPopupContainer);
    }
    // id still holds the lookup that failed, either emoji_buttons or emoji_popup, since only those
    // two are searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
