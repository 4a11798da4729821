/*
 * Binds fragment_thub_sign_in_up, whose root is a ScrollView, and exposes twelve required views.
 * These are an action button, email and password fields with their edit texts, a forgot-password
 * text, texts for emailed-link and phone-verification sign-in, two further sign-in buttons, a
 * message text and a title. bind looks up the twelve ids in the same order as the fields and
 * builds the binding only after all succeed. The first id not found ends the search, and its
 * resource name goes into a NullPointerException.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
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
 * Typed references to the views of fragment_thub_sign_in_up.
 */
public final class FragmentThubSignInUpBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputEditText emailText;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final TextView signInUpEmailedLink;

  @NonNull
  public final MaterialButton signInUpFacebook;

  @NonNull
  public final MaterialButton signInUpGoogle;

  @NonNull
  public final TextView signInUpMessage;

  @NonNull
  public final TextView signInUpPhoneVerification;

  @NonNull
  public final TextView title;

  /**
   * The constructor only stores the views. It is private, so bind is its only caller, and bind has
   * already checked that every view is non-null.
   */
  private FragmentThubSignInUpBinding(@NonNull ScrollView rootView, @NonNull MaterialButton actionButton, @NonNull TextInputLayout email, @NonNull TextInputEditText emailText, @NonNull TextView forgotPassword, @NonNull TextInputLayout password, @NonNull TextInputEditText passwordText, @NonNull TextView signInUpEmailedLink, @NonNull MaterialButton signInUpFacebook, @NonNull MaterialButton signInUpGoogle, @NonNull TextView signInUpMessage, @NonNull TextView signInUpPhoneVerification, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.email = email;
    this.emailText = emailText;
    this.forgotPassword = forgotPassword;
    this.password = password;
    this.passwordText = passwordText;
    this.signInUpEmailedLink = signInUpEmailedLink;
    this.signInUpFacebook = signInUpFacebook;
    this.signInUpGoogle = signInUpGoogle;
    this.signInUpMessage = signInUpMessage;
    this.signInUpPhoneVerification = signInUpPhoneVerification;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSignInUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignInUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only lends layout parameters. Attaching happens afterwards,
    // so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_thub_sign_in_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignInUpBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id on that view, so only the first missing one is
    // reported. For example, if password_text and title are both absent, the message names
    // password_text, and the six views after it are not searched.
    missingId: {
      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.email;
      // email and emailText, like password and passwordText, come from separate ids for the outer
      // field and its edit text, so each id must be present.
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextInputEditText emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_text;
      TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.sign_in_up_emailed_link;
      TextView signInUpEmailedLink = ViewBindings.findChildViewById(rootView, id);
      if (signInUpEmailedLink == null) {
        break missingId;
      }

      id = R.id.sign_in_up_facebook;
      MaterialButton signInUpFacebook = ViewBindings.findChildViewById(rootView, id);
      if (signInUpFacebook == null) {
        break missingId;
      }

      // Lookups continue in the same pattern. Each type is inferred from the assignment, so a view
      // of the wrong class under an id fails there with ClassCastException.
      id = R.id.sign_in_up_google;
      MaterialButton signInUpGoogle = ViewBindings.findChildViewById(rootView, id);
      if (signInUpGoogle == null) {
        break missingId;
      }

      id = R.id.sign_in_up_message;
      TextView signInUpMessage = ViewBindings.findChildViewById(rootView, id);
      if (signInUpMessage == null) {
        break missingId;
      }

      id = R.id.sign_in_up_phone_verification;
      TextView signInUpPhoneVerification = ViewBindings.findChildViewById(rootView, id);
      if (signInUpPhoneVerification == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The ScrollView cast throws ClassCastException if the layout root is a different type. By
      // then all twelve children have already been found.
      return new FragmentThubSignInUpBinding((ScrollView) rootView, actionButton, email, emailText, forgotPassword, password, passwordText, signInUpEmailedLink, signInUpFacebook, signInUpGoogle, signInUpMessage, signInUpPhoneVerification, title);
    }
    // getResourceName converts the numeric id into its package-qualified name, giving a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
