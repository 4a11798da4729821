/*
 * Binds listitem_group_member, a LinearLayout row with a member's avatar, name and a leader label.
 * inflate inflates it unattached, adds it to the parent when asked and returns bind's result; bind
 * finds the three views by id in order and throws on the first one absent.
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
 * Typed references to the views of listitem_group_member. All of them are non-null once bind
 * returns.
 */
public final class ListitemGroupMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView memberAvatar;

  @NonNull
  public final TextView memberName;

  /**
   * A TextView, unlike the Chip used for the leader mark in the chat message layout; both are
   * found the same way, by id.
   */
  @NonNull
  public final TextView memberLeader;

  private ListitemGroupMemberBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView memberAvatar,
      @NonNull TextView memberName,
      @NonNull TextView memberLeader) {
    this.rootView = rootView;
    this.memberAvatar = memberAvatar;
    this.memberName = memberName;
    this.memberLeader = memberLeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_group_member, parent, false);
    // A true flag requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGroupMemberBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    missingId: {
      id = R.id.member_avatar;
      ImageView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.member_name;
      TextView memberName = ViewBindings.findChildViewById(rootView, id);
      if (memberName == null) {
        break missingId;
      }

      // member_leader is checked last, so it is reported only when avatar and name were both
      // found.
      id = R.id.member_leader;
      TextView memberLeader = ViewBindings.findChildViewById(rootView, id);
      if (memberLeader == null) {
        break missingId;
      }

      // Only reached with all three views found; fails with ClassCastException if the root is not
      // a LinearLayout.
      return new ListitemGroupMemberBinding((LinearLayout) rootView, memberAvatar, memberName, memberLeader);
    }
    // Looks up the name of the missing id so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
