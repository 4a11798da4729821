/*
 * Holds the views of the delete-account flow container: a blurred background image, the bottom
 * sheet layout with its grapple image, a FragmentContainerView, and the completed panel as a
 * nested binding. bind resolves the five ids under the root in order and throws on the first one
 * absent; inflate only creates the tree and delegates to bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentDeleteUserAccountFlowContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView blurBackground;

  @NonNull
  public final ConstraintLayout bottomSheetDeleteAccount;

  @NonNull
  public final ImageView bottomSheetGrapple;

  /**
   * This is a nested binding for an included layout, so its children are reached through it rather
   * than through fields here.
   */
  @NonNull
  public final FragmentDeleteUserAccountCompletedBinding completedPanel;

  /**
   * The holder only keeps a reference to the container view; nothing here adds a fragment to it.
   */
  @NonNull
  public final FragmentContainerView deleteUserAccountFlowActionForm;

  private FragmentDeleteUserAccountFlowContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView blurBackground, @NonNull ConstraintLayout bottomSheetDeleteAccount,
      @NonNull ImageView bottomSheetGrapple,
      @NonNull FragmentDeleteUserAccountCompletedBinding completedPanel,
      @NonNull FragmentContainerView deleteUserAccountFlowActionForm) {
    this.rootView = rootView;
    this.blurBackground = blurBackground;
    this.bottomSheetDeleteAccount = bottomSheetDeleteAccount;
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.completedPanel = completedPanel;
    this.deleteUserAccountFlowActionForm = deleteUserAccountFlowActionForm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteUserAccountFlowContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteUserAccountFlowContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached even when attachToParent is true, so parent, if given, only
    // informs layout params. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_delete_user_account_flow_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteUserAccountFlowContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.blur_background;
      ImageView blurBackground = ViewBindings.findChildViewById(rootView, id);
      if (blurBackground == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_delete_account;
      ConstraintLayout bottomSheetDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDeleteAccount == null) {
        break missingId;
      }

      id = R.id.bottomSheetGrapple;
      ImageView bottomSheetGrapple = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetGrapple == null) {
        break missingId;
      }

      id = R.id.completed_panel;
      View completedPanel = ViewBindings.findChildViewById(rootView, id);
      if (completedPanel == null) {
        break missingId;
      }
      // The nested bind runs before delete_user_account_flow_action_form is checked, so a view
      // missing inside the included layout is reported first, with the nested class's own message.
      FragmentDeleteUserAccountCompletedBinding binding_completedPanel = FragmentDeleteUserAccountCompletedBinding.bind(completedPanel);

      id = R.id.delete_user_account_flow_action_form;
      FragmentContainerView deleteUserAccountFlowActionForm = ViewBindings.findChildViewById(rootView, id);
      if (deleteUserAccountFlowActionForm == null) {
        break missingId;
      }

      // The RelativeLayout cast comes only after all five lookups have passed, so a missing id is
      // reported ahead of a wrong root type.
      return new FragmentDeleteUserAccountFlowContainerBinding((RelativeLayout) rootView,
          blurBackground, bottomSheetDeleteAccount, bottomSheetGrapple, binding_completedPanel,
          deleteUserAccountFlowActionForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
