/*
 * Connects listitem_chat_line_blocked_text to typed fields: an avatar image, author, created-at
 * and message texts, a leader Chip and a MaterialButton, all under a CardView root. Either inflate
 * method builds the tree and passes its root to bind. bind resolves the six ids in declaration
 * order and stops at the first one missing, throwing NullPointerException with its resource name.
 * Otherwise it casts the root to CardView and returns a binding through which a caller fills the
 * row and handles showMessageButton.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import com.vallenor.library.R;

/**
 * Binding for listitem_chat_line_blocked_text, a message of a blocked member or a hidden one.
 */
public final class ListitemChatLineBlockedTextBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView author;

  /**
   * A Material Chip, so the view under R.id.is_leader must be a Chip or one of its subclasses, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Chip isLeader;

  @NonNull
  public final TextView createdAt;

  @NonNull
  public final TextView message;

  /**
   * Found last, so it is searched only when the other five views are present.
   */
  @NonNull
  public final MaterialButton showMessageButton;

  private ListitemChatLineBlockedTextBinding(@NonNull CardView rootView,
      @NonNull ImageView avatar,
      @NonNull TextView author,
      @NonNull Chip isLeader,
      @NonNull TextView createdAt,
      @NonNull TextView message,
      @NonNull MaterialButton showMessageButton) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.author = author;
    this.isLeader = isLeader;
    this.createdAt = createdAt;
    this.message = message;
    this.showMessageButton = showMessageButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineBlockedTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineBlockedTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the CardView root is returned for bind; with attachToParent true
    // and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_chat_line_blocked_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineBlockedTextBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      // Example: with avatar and author found but is_leader absent, the block exits here with id
      // equal to R.id.is_leader, and created_at, message and show_message_button are never
      // searched.
      id = R.id.is_leader;
      Chip isLeader = ViewBindings.findChildViewById(rootView, id);
      if (isLeader == null) {
        break missingId;
      }

      id = R.id.created_at;
      TextView createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.show_message_button;
      MaterialButton showMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (showMessageButton == null) {
        break missingId;
      }

      // The root cast comes after all six lookups, so a missing child is reported ahead of a root
      // that is not a CardView.
      return new ListitemChatLineBlockedTextBinding((CardView) rootView, avatar, author, isLeader, createdAt, message, showMessageButton);
    }
    // getResourceName gives the package:type/entry form of the id left by the break, for example
    // one ending in id/is_leader in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
