/*
 * Binds the sign-in prompt layout fragment_no_loged_in, which needs a LinearLayout root holding a
 * message text view and a sign-in button. Both inflate overloads inflate the layout and pass the
 * root to bind. bind searches for the message first and the button second, stopping at the first
 * id not found.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import com.vallenor.library.R;

/**
 * Binding for fragment_no_loged_in, the prompt to sign in.
 */
public final class FragmentNoLogedInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noLogedInMessage;

  @NonNull
  public final MaterialButton signIn;

  private FragmentNoLogedInBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noLogedInMessage,
      @NonNull MaterialButton signIn) {
    this.rootView = rootView;
    this.noLogedInMessage = noLogedInMessage;
    this.signIn = signIn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoLogedInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoLogedInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent only supplies layout parameters. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_no_loged_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoLogedInBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    // Breaking out of this block skips construction. If sign_in is missing, id already holds
    // R.id.sign_in when control reaches the throw.
    missingId: {
      id = R.id.no_loged_in_message;
      TextView noLogedInMessage = ViewBindings.findChildViewById(rootView, id);
      if (noLogedInMessage == null) {
        break missingId;
      }

      id = R.id.sign_in;
      MaterialButton signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentNoLogedInBinding((LinearLayout) rootView, noLogedInMessage, signIn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
