/*
 * Binds fragment_thub_signin_choose_phone: a LinearLayout root with a link back to email sign-in,
 * radio buttons for a new and an old phone number, a radio group and a next button. bind checks
 * five ids in the order back_to_email_signin, new_phone_number_radio_button, next_button,
 * old_phone_number_radio_button, phone_numbers_radio_group. It builds the binding only if all five
 * are found; the first missing id is named in a NullPointerException.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Typed references to the views of fragment_thub_signin_choose_phone.
 */
public final class FragmentThubSigninChoosePhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backToEmailSignin;

  @NonNull
  public final RadioButton newPhoneNumberRadioButton;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final RadioButton oldPhoneNumberRadioButton;

  @NonNull
  public final RadioGroup phoneNumbersRadioGroup;

  private FragmentThubSigninChoosePhoneBinding(@NonNull LinearLayout rootView, @NonNull TextView backToEmailSignin, @NonNull RadioButton newPhoneNumberRadioButton, @NonNull MaterialButton nextButton, @NonNull RadioButton oldPhoneNumberRadioButton, @NonNull RadioGroup phoneNumbersRadioGroup) {
    this.rootView = rootView;
    this.backToEmailSignin = backToEmailSignin;
    this.newPhoneNumberRadioButton = newPhoneNumberRadioButton;
    this.nextButton = nextButton;
    this.oldPhoneNumberRadioButton = oldPhoneNumberRadioButton;
    this.phoneNumbersRadioGroup = phoneNumbersRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSigninChoosePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSigninChoosePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only lends layout parameters. Attaching happens afterwards,
    // so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_thub_signin_choose_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSigninChoosePhoneBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the failed view. For example, a layout without the radio group gets
    // through the first four lookups and fails with id equal to R.id.phone_numbers_radio_group.
    missingId: {
      id = R.id.back_to_email_signin;
      TextView backToEmailSignin = ViewBindings.findChildViewById(rootView, id);
      if (backToEmailSignin == null) {
        break missingId;
      }

      id = R.id.new_phone_number_radio_button;
      RadioButton newPhoneNumberRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (newPhoneNumberRadioButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.old_phone_number_radio_button;
      RadioButton oldPhoneNumberRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (oldPhoneNumberRadioButton == null) {
        break missingId;
      }

      id = R.id.phone_numbers_radio_group;
      // The radio group is a separate required lookup, so it must be present even when both radio
      // buttons were found.
      RadioGroup phoneNumbersRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumbersRadioGroup == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentThubSigninChoosePhoneBinding((LinearLayout) rootView, backToEmailSignin, newPhoneNumberRadioButton, nextButton, oldPhoneNumberRadioButton, phoneNumbersRadioGroup);
    }
    // getResourceName converts the numeric id into its package-qualified name, giving a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
