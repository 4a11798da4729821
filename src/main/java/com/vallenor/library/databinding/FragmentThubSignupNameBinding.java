/*
 * Connects the views of fragment_thub_signup_name to typed fields: two TextInputLayout containers,
 * the TextInputEditText inside each, and a MaterialButton. Both inflate methods build the tree and
 * hand its root to bind, which resolves the five ids in a fixed order and throws
 * NullPointerException naming the first one absent. The returned object only holds references, so
 * text is read from firstnameText and lastnameText and click handling is set on nextButton by the
 * caller.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Typed references to the views of fragment_thub_signup_name.
 */
public final class FragmentThubSignupNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The outer text field container; its edit text is looked up by its own id and kept separately
   * in firstnameText.
   */
  @NonNull
  public final TextInputLayout firstname;

  @NonNull
  public final TextInputEditText firstnameText;

  @NonNull
  public final TextInputLayout lastname;

  @NonNull
  public final TextInputEditText lastnameText;

  @NonNull
  public final MaterialButton nextButton;

  private FragmentThubSignupNameBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout firstname, @NonNull TextInputEditText firstnameText, @NonNull TextInputLayout lastname, @NonNull TextInputEditText lastnameText, @NonNull MaterialButton nextButton) {
    this.rootView = rootView;
    this.firstname = firstname;
    this.firstnameText = firstnameText;
    this.lastname = lastname;
    this.lastnameText = lastnameText;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSignupNameBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to produce layout params,
    // so the caller must size it when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignupNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than parent, which bind
    // needs to cast to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_thub_signup_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignupNameBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss: with firstname, firstname_text and
    // lastname found but lastname_text absent, id is R.id.lastname_text at the break and
    // next_button is never searched.
    missingId: {
      id = R.id.firstname;
      TextInputLayout firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.firstname_text;
      TextInputEditText firstnameText = ViewBindings.findChildViewById(rootView, id);
      if (firstnameText == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextInputLayout lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.lastname_text;
      TextInputEditText lastnameText = ViewBindings.findChildViewById(rootView, id);
      if (lastnameText == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The root is cast only after all five children are found, so a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new FragmentThubSignupNameBinding((LinearLayout) rootView, firstname, firstnameText, lastname, lastnameText, nextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
