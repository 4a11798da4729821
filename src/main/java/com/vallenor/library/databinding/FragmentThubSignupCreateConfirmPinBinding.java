/*
 * Connects the views of fragment_thub_signup_create_confirm_pin to typed fields. Either inflate
 * method builds the view tree and passes its root to bind, which looks up detail,
 * edit_text_enter_pin and title in that order and throws on the first one it cannot find. Callers
 * reach the child views through the final fields and show the tree returned by getRoot.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Typed references to the views of fragment_thub_signup_create_confirm_pin.
 */
public final class FragmentThubSignupCreateConfirmPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detail;

  @NonNull
  public final EditText editTextEnterPin;

  @NonNull
  public final TextView title;

  private FragmentThubSignupCreateConfirmPinBinding(@NonNull LinearLayout rootView, @NonNull TextView detail, @NonNull EditText editTextEnterPin, @NonNull TextView title) {
    this.rootView = rootView;
    this.detail = detail;
    this.editTextEnterPin = editTextEnterPin;
    this.title = title;
  }

  /**
   * Returns the same LinearLayout that bind cast, typed more narrowly than the View the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSignupCreateConfirmPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignupCreateConfirmPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout root itself, with parent only
    // supplying layout params; attaching is done by hand below, and with attachToParent true and a
    // null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_thub_signup_create_confirm_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignupCreateConfirmPinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id always holds the lookup in progress, so a break leaves the failing id in it: with
      // detail found but edit_text_enter_pin absent, the block exits with id equal to
      // R.id.edit_text_enter_pin.
      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.edit_text_enter_pin;
      EditText editTextEnterPin = ViewBindings.findChildViewById(rootView, id);
      if (editTextEnterPin == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentThubSignupCreateConfirmPinBinding((LinearLayout) rootView, detail, editTextEnterPin, title);
    }
    // getResourceName gives the package:type/entry form, so the message ends in
    // id/edit_text_enter_pin in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
