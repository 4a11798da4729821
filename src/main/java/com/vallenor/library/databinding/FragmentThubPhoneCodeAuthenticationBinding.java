/*
 * Binds fragment_thub_phone_code_authentication: a LinearLayout root holding a code field and its
 * edit text, a detail text, a resend-code text and a verify button. bind looks up five ids in the
 * order code, code_text, detail, resend_code, verify_button and constructs the binding only when
 * all are found. The first missing id stops the search and is named in the NullPointerException
 * message by its resource name.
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
 * Typed references to the views of fragment_thub_phone_code_authentication.
 */
public final class FragmentThubPhoneCodeAuthenticationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout code;

  @NonNull
  public final TextInputEditText codeText;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView resendCode;

  @NonNull
  public final MaterialButton verifyButton;

  private FragmentThubPhoneCodeAuthenticationBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout code, @NonNull TextInputEditText codeText, @NonNull TextView detail, @NonNull TextView resendCode, @NonNull MaterialButton verifyButton) {
    this.rootView = rootView;
    this.code = code;
    this.codeText = codeText;
    this.detail = detail;
    this.resendCode = resendCode;
    this.verifyButton = verifyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubPhoneCodeAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubPhoneCodeAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only lends layout parameters. Attaching happens afterwards,
    // so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_thub_phone_code_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubPhoneCodeAuthenticationBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here and keeps its id. For example, if verify_button is absent, the
    // four earlier views were already found but are discarded, and the message names
    // verify_button.
    missingId: {
      id = R.id.code;
      TextInputLayout code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.code_text;
      TextInputEditText codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.resend_code;
      TextView resendCode = ViewBindings.findChildViewById(rootView, id);
      if (resendCode == null) {
        break missingId;
      }

      id = R.id.verify_button;
      MaterialButton verifyButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentThubPhoneCodeAuthenticationBinding((LinearLayout) rootView, code, codeText, detail, resendCode, verifyButton);
    }
    // getResourceName converts the numeric id into its package-qualified name, giving a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
