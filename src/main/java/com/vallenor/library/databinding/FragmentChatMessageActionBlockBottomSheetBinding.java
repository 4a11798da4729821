/*
 * Wraps the layout fragment_chat_message_action_block_bottom_sheet and gathers seven of its views
 * into final fields, with a CoordinatorLayout as root. Both inflate overloads end in bind. bind
 * looks each id up below the root in a fixed order and builds the object only when every lookup
 * succeeds; otherwise it throws with the resource name of the first id it could not find. An
 * instance holds nothing but these references, so it stays tied to the one view tree it was built
 * from.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Typed references to the views of fragment_chat_message_action_block_bottom_sheet: the hide or
 * block sheet of a message, in its CoordinatorLayout. All of them are non-null once bind returns.
 */
public final class FragmentChatMessageActionBlockBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetMessageAction;

  @NonNull
  public final LinearLayout blockUser;

  @NonNull
  public final TextView blockUserButton;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final MaterialButton hideOnlyThisMessageButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private FragmentChatMessageActionBlockBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomSheetMessageAction, @NonNull LinearLayout blockUser, @NonNull
      TextView blockUserButton, @NonNull MaterialButton closeButton, @NonNull MaterialButton
      hideOnlyThisMessageButton, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomSheetMessageAction = bottomSheetMessageAction;
    this.blockUser = blockUser;
    this.blockUserButton = blockUserButton;
    this.closeButton = closeButton;
    this.hideOnlyThisMessageButton = hideOnlyThisMessageButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMessageActionBlockBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMessageActionBlockBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes LayoutInflater return the layout's own top view
    // rather than parent, and that top view is what bind searches and casts; parent still supplies
    // layout parameters. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_chat_message_action_block_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMessageActionBlockBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The lookup order fixes which id is reported. For example, if both block_user and title are
    // absent, bottom_sheet_message_action matches first, the block exits at block_user, and title
    // is never looked up.
    missingId: {
      id = R.id.bottom_sheet_message_action;
      LinearLayout bottomSheetMessageAction = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMessageAction == null) {
        break missingId;
      }

      id = R.id.block_user;
      LinearLayout blockUser = ViewBindings.findChildViewById(rootView, id);
      if (blockUser == null) {
        break missingId;
      }

      id = R.id.block_user_button;
      TextView blockUserButton = ViewBindings.findChildViewById(rootView, id);
      if (blockUserButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.hide_only_this_message_button;
      MaterialButton hideOnlyThisMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (hideOnlyThisMessageButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentChatMessageActionBlockBottomSheetBinding((CoordinatorLayout) rootView,
          bottomSheetMessageAction, blockUser, blockUserButton, closeButton,
          hideOnlyThisMessageButton, subtitle, title);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message, so
    // the failure names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
