/*
 * Binds fragment_group_my_detail_members, a CoordinatorLayout holding a toolbar, a search button
 * and search field, a refreshable member list, and a member-detail panel with an avatar, a name
 * and two action buttons. The inflate overloads build the tree and pass it to bind. bind resolves
 * eleven ids one after another from the root and returns a binding only if every one is found; the
 * first missing id ends the method with a NullPointerException carrying its resource name.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Typed references to the views of fragment_group_my_detail_members. All of them are non-null once
 * bind returns.
 */
public final class FragmentGroupMyDetailMembersBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MaterialButton searchButton;

  @NonNull
  public final TextInputLayout searchBox;

  @NonNull
  public final TextInputEditText searchBoxInput;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final ConstraintLayout bottomSheetMemberDetail;

  @NonNull
  public final ImageView selectedAvatar;

  @NonNull
  public final TextView selectedName;

  @NonNull
  public final MaterialButton removeMemberButton;

  @NonNull
  public final MaterialButton toggleLeaderButton;

  private FragmentGroupMyDetailMembersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull MaterialButton searchButton,
      @NonNull TextInputLayout searchBox,
      @NonNull TextInputEditText searchBoxInput,
      @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView membersList,
      @NonNull ConstraintLayout bottomSheetMemberDetail,
      @NonNull ImageView selectedAvatar,
      @NonNull TextView selectedName,
      @NonNull MaterialButton removeMemberButton,
      @NonNull MaterialButton toggleLeaderButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.searchButton = searchButton;
    this.searchBox = searchBox;
    this.searchBoxInput = searchBoxInput;
    this.swipeRefresh = swipeRefresh;
    this.membersList = membersList;
    this.bottomSheetMemberDetail = bottomSheetMemberDetail;
    this.selectedAvatar = selectedAvatar;
    this.selectedName = selectedName;
    this.removeMemberButton = removeMemberButton;
    this.toggleLeaderButton = toggleLeaderButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupMyDetailMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMyDetailMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attach false, so root is the layout's CoordinatorLayout;
    // with attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_group_my_detail_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailMembersBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    // findChildViewById checks rootView's children in order and returns the first match below any
    // of them. If an id occurs more than once in the tree, the field gets the first occurrence in
    // that order.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.search_button;
      MaterialButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_box;
      TextInputLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.search_box_input;
      TextInputEditText searchBoxInput = ViewBindings.findChildViewById(rootView, id);
      if (searchBoxInput == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The type named for each field is applied as a cast on assignment. If members_list held
      // something other than a RecyclerView, bind would throw a ClassCastException here rather
      // than the NullPointerException below.
      id = R.id.members_list;
      RecyclerView membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_member_detail;
      ConstraintLayout bottomSheetMemberDetail = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMemberDetail == null) {
        break missingId;
      }

      id = R.id.selected_avatar;
      ImageView selectedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (selectedAvatar == null) {
        break missingId;
      }

      id = R.id.selected_name;
      TextView selectedName = ViewBindings.findChildViewById(rootView, id);
      if (selectedName == null) {
        break missingId;
      }

      id = R.id.remove_member_button;
      MaterialButton removeMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (removeMemberButton == null) {
        break missingId;
      }

      // This is the last lookup. For example, with only toggle_leader_button missing, ten lookups
      // match, the block exits here, and the message names toggle_leader_button.
      id = R.id.toggle_leader_button;
      MaterialButton toggleLeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleLeaderButton == null) {
        break missingId;
      }

      return new FragmentGroupMyDetailMembersBinding((CoordinatorLayout) rootView, toolbar, searchButton, searchBox, searchBoxInput, swipeRefresh, membersList, bottomSheetMemberDetail, selectedAvatar, selectedName, removeMemberButton, toggleLeaderButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
