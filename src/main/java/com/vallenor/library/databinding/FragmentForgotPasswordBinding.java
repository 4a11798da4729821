/*
 * Gives typed access to the forgot-password screen's views: an app bar and toolbar, a logo and a
 * guideline, a title, the email input pair and the reset button. bind looks up the eight ids under
 * the root FrameLayout in a fixed order and either builds the holder or throws naming the first
 * missing id. Both inflate methods end in bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * email is a TextInputLayout and emailText a TextInputEditText, bound from separate ids, so both
   * must exist. Typed text is read through emailText, the EditText subtype.
   */
  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputEditText emailText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Guideline logoGuideline;

  @NonNull
  public final MaterialButton resetPassword;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  private FragmentForgotPasswordBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextInputLayout email,
      @NonNull TextInputEditText emailText, @NonNull ImageView logo,
      @NonNull Guideline logoGuideline, @NonNull MaterialButton resetPassword,
      @NonNull TextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.email = email;
    this.emailText = emailText;
    this.logo = logo;
    this.logoGuideline = logoGuideline;
    this.resetPassword = resetPassword;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // This form uses no parent and no attachment, so the caller adds getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. If attachToParent is true, parent must not be null, since the root
    // is added to it right after.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Any null lookup jumps past the return to the throw below, carrying the id just assigned. For
    // example, if app_bar and email exist but email_text does not, the message names email_text.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextInputEditText emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logo_guideline;
      Guideline logoGuideline = ViewBindings.findChildViewById(rootView, id);
      if (logoGuideline == null) {
        break missingId;
      }

      id = R.id.reset_password;
      MaterialButton resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This line is reached only when all eight lookups succeeded. The root is cast to
      // FrameLayout here, after the checks, so a missing id is reported before a wrong root type
      // would be.
      return new FragmentForgotPasswordBinding((FrameLayout) rootView, appBar, email, emailText,
          logo, logoGuideline, resetPassword, title, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name rather than the bare integer, so the log shows which
    // entry the inflated layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
