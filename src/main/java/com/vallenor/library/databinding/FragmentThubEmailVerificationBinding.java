/*
 * Binds fragment_thub_email_verification: a LinearLayout root with a link back to phone sign-in, a
 * detail text, an email field with its edit text, a next button and a title. inflate hands the
 * inflated root to bind, which checks six ids in the order back_to_phone_signin, detail, email,
 * email_text, next_button, title. The first id not found ends the search and is reported by
 * resource name in a NullPointerException. The binding is built only when all six are present.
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

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Typed references to the views of fragment_thub_email_verification.
 */
public final class FragmentThubEmailVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backToPhoneSignin;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputEditText emailText;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TextView title;

  private FragmentThubEmailVerificationBinding(@NonNull LinearLayout rootView, @NonNull TextView backToPhoneSignin, @NonNull TextView detail, @NonNull TextInputLayout email, @NonNull TextInputEditText emailText, @NonNull MaterialButton nextButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.backToPhoneSignin = backToPhoneSignin;
    this.detail = detail;
    this.email = email;
    this.emailText = emailText;
    this.nextButton = nextButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubEmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only lends layout parameters. Attaching happens afterwards,
    // so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_thub_email_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubEmailVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the view that failed. For example, if both email and title are
    // missing, the message names email, because the search stops there.
    missingId: {
      id = R.id.back_to_phone_signin;
      TextView backToPhoneSignin = ViewBindings.findChildViewById(rootView, id);
      if (backToPhoneSignin == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.email;
      // email and emailText come from two separate lookups, one for the field and one for its edit
      // text, so both ids must exist in the layout.
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextInputEditText emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentThubEmailVerificationBinding((LinearLayout) rootView, backToPhoneSignin, detail, email, emailText, nextButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
