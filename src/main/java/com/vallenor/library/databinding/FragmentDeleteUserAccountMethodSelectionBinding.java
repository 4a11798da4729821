/*
 * Gives typed access to the emailButton, passwordButton and phoneButton of
 * fragment_delete_user_account_method_selection, under a LinearLayout root. The inflate overloads
 * create the view tree and route it through bind. bind resolves email_button, password_button and
 * phone_button in that order and constructs the binding only when all three resolve; a missing one
 * ends the method with a NullPointerException that carries that id's resource name.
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
 * Typed references to the views of fragment_delete_user_account_method_selection.
 */
public final class FragmentDeleteUserAccountMethodSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton emailButton;

  @NonNull
  public final MaterialButton passwordButton;

  @NonNull
  public final MaterialButton phoneButton;

  private FragmentDeleteUserAccountMethodSelectionBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton emailButton, @NonNull MaterialButton passwordButton, @NonNull MaterialButton phoneButton) {
    this.rootView = rootView;
    this.emailButton = emailButton;
    this.passwordButton = passwordButton;
    this.phoneButton = phoneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteUserAccountMethodSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteUserAccountMethodSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView lets parent give layout parameters while root
    // remains the layout's own top view. Passing a null parent together with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_delete_user_account_method_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteUserAccountMethodSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each lookup, the value left after a break is the failing one. For
    // example, with phone_button missing, the first two lookups match and the message names
    // phone_button.
    missingId: {
      id = R.id.email_button;
      MaterialButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.password_button;
      MaterialButton passwordButton = ViewBindings.findChildViewById(rootView, id);
      if (passwordButton == null) {
        break missingId;
      }

      id = R.id.phone_button;
      MaterialButton phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      // Each button field is a MaterialButton, and the generic lookup casts to that type on
      // assignment, so a view of another class under one of these ids throws a ClassCastException
      // before this point.
      return new FragmentDeleteUserAccountMethodSelectionBinding((LinearLayout) rootView, emailButton, passwordButton, phoneButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
