/*
 * Binds fragment_thub_email_code_authentication, a LinearLayout root holding a detail text and a
 * resend-code text. The inflate overloads lead into bind, which looks up detail and then
 * resend_code and builds the binding only if both are present. The first missing id is reported by
 * resource name in a NullPointerException.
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

/**
 * Typed references to the views of fragment_thub_email_code_authentication.
 */
public final class FragmentThubEmailCodeAuthenticationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView resendCode;

  private FragmentThubEmailCodeAuthenticationBinding(@NonNull LinearLayout rootView, @NonNull TextView detail, @NonNull TextView resendCode) {
    this.rootView = rootView;
    this.detail = detail;
    this.resendCode = resendCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubEmailCodeAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubEmailCodeAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only lends layout parameters. Attaching happens afterwards,
    // so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_thub_email_code_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubEmailCodeAuthenticationBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set to the view that failed. For example, a missing
    // resend_code leaves id equal to R.id.resend_code, while a missing detail stops the search
    // before resend_code is tried.
    missingId: {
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

      return new FragmentThubEmailCodeAuthenticationBinding((LinearLayout) rootView, detail, resendCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
