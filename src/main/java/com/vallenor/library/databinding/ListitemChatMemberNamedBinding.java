/*
 * Binds listitem_chat_member_named, a LinearLayout holding an avatar image, a name label and a
 * view with id online. bind resolves those three ids below the root in that order and throws at
 * the first one missing, naming it; inflate builds the tree and defers to bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for listitem_chat_member_named, a cell of the chat members grid.
 */
public final class ListitemChatMemberNamedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView nameLabel;

  /**
   * Held as a plain View, so the layout may use any view class for online without a cast failing.
   */
  @NonNull
  public final View online;

  private ListitemChatMemberNamedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatar,
      @NonNull TextView nameLabel,
      @NonNull View online) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.nameLabel = nameLabel;
    this.online = online;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatMemberNamedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatMemberNamedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is this item's root, never the parent.
    View root = inflater.inflate(R.layout.listitem_chat_member_named, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatMemberNamedBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.online;
      View online = ViewBindings.findChildViewById(rootView, id);
      if (online == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ListitemChatMemberNamedBinding((LinearLayout) rootView, avatar, nameLabel, online);
    }
    // id still holds the last id tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
