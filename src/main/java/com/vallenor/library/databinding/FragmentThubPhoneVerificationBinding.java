/*
 * Binds fragment_thub_phone_verification: a LinearLayout root with a link back to email sign-in, a
 * next button, a phone field with its edit text, a country-code spinner and a title. The inflate
 * overloads pass the inflated root to bind, which checks six ids in the order
 * back_to_email_signin, next_button, phone, phone_country_code_spinner, phone_text, title. The
 * binding is built only when every lookup succeeds; otherwise the first id not found is named in a
 * NullPointerException.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
 * Typed references to the views of fragment_thub_phone_verification.
 */
public final class FragmentThubPhoneVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backToEmailSignin;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TextInputLayout phone;

  @NonNull
  public final Spinner phoneCountryCodeSpinner;

  @NonNull
  public final TextInputEditText phoneText;

  @NonNull
  public final TextView title;

  private FragmentThubPhoneVerificationBinding(@NonNull LinearLayout rootView, @NonNull TextView backToEmailSignin, @NonNull MaterialButton nextButton, @NonNull TextInputLayout phone, @NonNull Spinner phoneCountryCodeSpinner, @NonNull TextInputEditText phoneText, @NonNull TextView title) {
    this.rootView = rootView;
    this.backToEmailSignin = backToEmailSignin;
    this.nextButton = nextButton;
    this.phone = phone;
    this.phoneCountryCodeSpinner = phoneCountryCodeSpinner;
    this.phoneText = phoneText;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubPhoneVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubPhoneVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only lends layout parameters. Attaching happens afterwards,
    // so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_thub_phone_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubPhoneVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out keeps id on the failed view. For example, a layout without the spinner fails
    // with id equal to R.id.phone_country_code_spinner, and phone_text and title are never
    // searched.
    missingId: {
      id = R.id.back_to_email_signin;
      TextView backToEmailSignin = ViewBindings.findChildViewById(rootView, id);
      if (backToEmailSignin == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.phone;
      TextInputLayout phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_country_code_spinner;
      // findChildViewById is generic, so its result is assigned as a Spinner. A view of an
      // incompatible type under this id would fail with ClassCastException at this assignment.
      Spinner phoneCountryCodeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (phoneCountryCodeSpinner == null) {
        break missingId;
      }

      id = R.id.phone_text;
      TextInputEditText phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentThubPhoneVerificationBinding((LinearLayout) rootView, backToEmailSignin, nextButton, phone, phoneCountryCodeSpinner, phoneText, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
