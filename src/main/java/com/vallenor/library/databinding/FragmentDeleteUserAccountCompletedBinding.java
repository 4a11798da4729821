/*
 * Wraps fragment_delete_user_account_completed so that its LinearLayout root and its closeButton
 * and homeButton are reachable as typed fields. Both inflate overloads pass the inflated root to
 * bind. bind checks close_button before home_button and throws, naming the first one missing, if
 * either cannot be found.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Typed references to the views of fragment_delete_user_account_completed.
 */
public final class FragmentDeleteUserAccountCompletedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final MaterialButton homeButton;

  private FragmentDeleteUserAccountCompletedBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton closeButton, @NonNull MaterialButton homeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.homeButton = homeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteUserAccountCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteUserAccountCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that its own root reaches bind; a true attachToParent
    // with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_delete_user_account_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteUserAccountCompletedBinding bind(@NonNull View rootView) {
    int id;
    // If both buttons are absent, the message names close_button, because the block exits at the
    // first null and home_button is never looked up.
    missingId: {
      id = R.id.close_button;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.home_button;
      MaterialButton homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after both lookups succeed, so any other root class
      // fails here with a ClassCastException.
      return new FragmentDeleteUserAccountCompletedBinding((LinearLayout) rootView, closeButton, homeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
