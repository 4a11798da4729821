/*
 * Wraps the unblock bottom sheet layout: its root ConstraintLayout plus a title and the close and
 * unblock buttons, found by id once when the binding is created. inflate builds the tree and
 * passes it to bind, which returns the holder or throws naming the first id it could not resolve.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentChatMessageActionUnblockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the root itself rather than a child, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout bottomSheetMessageUnblockAction;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton unblockUserButton;

  private FragmentChatMessageActionUnblockBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetMessageUnblockAction,
      @NonNull MaterialButton closeButton, @NonNull TextView title,
      @NonNull MaterialButton unblockUserButton) {
    this.rootView = rootView;
    this.bottomSheetMessageUnblockAction = bottomSheetMessageUnblockAction;
    this.closeButton = closeButton;
    this.title = title;
    this.unblockUserButton = unblockUserButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMessageActionUnblockBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMessageActionUnblockBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching. When attachToParent is true, parent must be
    // non-null, because the root is added to it by hand.
    View root = inflater.inflate(R.layout.fragment_chat_message_action_unblock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMessageActionUnblockBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout raises
      // ClassCastException before any missing-id check happens.
      ConstraintLayout bottomSheetMessageUnblockAction = (ConstraintLayout) rootView;

      id = R.id.close_button;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unblock_user_button;
      MaterialButton unblockUserButton = ViewBindings.findChildViewById(rootView, id);
      if (unblockUserButton == null) {
        break missingId;
      }

      return new FragmentChatMessageActionUnblockBinding((ConstraintLayout) rootView,
          bottomSheetMessageUnblockAction, closeButton, title, unblockUserButton);
    }
    // id holds the last value set before the break, which is the id whose lookup returned null.
    // For example, if close_button was found but title was not, the message names title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
