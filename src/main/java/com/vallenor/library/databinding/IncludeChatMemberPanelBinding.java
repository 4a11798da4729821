/*
 * Connects the views of include_chat_member_panel to typed fields, one of which is itself a
 * binding. bind uses the root as membersPanel and then finds members_list, binding that subtree
 * through IncludeChatMembersStripBinding.bind. Next it finds drawer_button and members_grid,
 * throwing NullPointerException with the name of the first id not found. The caller reaches the
 * strip's container through membersList.membersContainer and the grid through membersGrid.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for include_chat_member_panel: the strip of member avatars, its drawer button and the
 * grid of members the drawer opens.
 */
public final class IncludeChatMemberPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed a second time under its own name.
   */
  @NonNull
  public final LinearLayout membersPanel;

  /**
   * A nested binding over the view with id members_list, not a view itself; its getRoot is that
   * view.
   */
  @NonNull
  public final IncludeChatMembersStripBinding membersList;

  @NonNull
  public final ImageView drawerButton;

  @NonNull
  public final RecyclerView membersGrid;

  private IncludeChatMemberPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout membersPanel,
      @NonNull IncludeChatMembersStripBinding membersList,
      @NonNull ImageView drawerButton,
      @NonNull RecyclerView membersGrid) {
    this.rootView = rootView;
    this.membersPanel = membersPanel;
    this.membersList = membersList;
    this.drawerButton = drawerButton;
    this.membersGrid = membersGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChatMemberPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChatMemberPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the panel root is returned for bind; with attachToParent true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.include_chat_member_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChatMemberPanelBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing child can be reported.
      LinearLayout membersPanel = (LinearLayout) rootView;

      id = R.id.members_list;
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // Runs before drawer_button is searched, so if the members_list view is not a LinearLayout
      // the ClassCastException from the nested bind comes first, even when drawer_button is also
      // absent.
      IncludeChatMembersStripBinding binding_membersList = IncludeChatMembersStripBinding.bind(membersList);

      id = R.id.drawer_button;
      ImageView drawerButton = ViewBindings.findChildViewById(rootView, id);
      if (drawerButton == null) {
        break missingId;
      }

      id = R.id.members_grid;
      RecyclerView membersGrid = ViewBindings.findChildViewById(rootView, id);
      if (membersGrid == null) {
        break missingId;
      }

      return new IncludeChatMemberPanelBinding((LinearLayout) rootView, membersPanel, binding_membersList, drawerButton, membersGrid);
    }
    // Example: with members_list found but drawer_button absent, id is R.id.drawer_button here and
    // members_grid is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
