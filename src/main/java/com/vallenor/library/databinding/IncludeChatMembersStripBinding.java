/*
 * Connects include_chat_members_strip, whose root LinearLayout is the only view it exposes. bind
 * does no child lookups: it casts the root and stores it twice, as rootView and as
 * membersContainer. It is also called by IncludeChatMemberPanelBinding.bind on the view found at
 * members_list.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

/**
 * Binding for include_chat_members_strip, the row of the chat members' avatars.
 */
public final class IncludeChatMembersStripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, so children added here are added directly under the strip's root.
   */
  @NonNull
  public final LinearLayout membersContainer;

  private IncludeChatMembersStripBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout membersContainer) {
    this.rootView = rootView;
    this.membersContainer = membersContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChatMembersStripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChatMembersStripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_chat_members_strip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChatMembersStripBinding bind(@NonNull View rootView) {
    // Nothing is searched, so bind never reports a missing view; the only failure is a
    // ClassCastException when rootView is not a LinearLayout, and both casts act on that same
    // object.
    LinearLayout membersContainer = (LinearLayout) rootView;
    return new IncludeChatMembersStripBinding((LinearLayout) rootView, membersContainer);
  }
}
