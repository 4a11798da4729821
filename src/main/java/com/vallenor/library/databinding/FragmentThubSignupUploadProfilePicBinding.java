/*
 * Connects the views of fragment_thub_signup_upload_profile_pic to typed fields: two
 * MaterialButtons, two ImageViews and an androidx.appcompat Toolbar. inflate builds the tree and
 * passes the root to bind, which finds do_later, logo, profile_image_control, toolbar and
 * upload_photo in that order. The first id not found ends the search and is reported by name in a
 * NullPointerException; otherwise a binding holding all five and the LinearLayout root is
 * returned.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Typed references to the views of fragment_thub_signup_upload_profile_pic.
 */
public final class FragmentThubSignupUploadProfilePicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton doLater;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView profileImageControl;

  /**
   * This is the androidx.appcompat Toolbar class, so the view under R.id.toolbar must be that
   * class or a subclass of it.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MaterialButton uploadPhoto;

  private FragmentThubSignupUploadProfilePicBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton doLater, @NonNull ImageView logo, @NonNull ImageView profileImageControl, @NonNull Toolbar toolbar, @NonNull MaterialButton uploadPhoto) {
    this.rootView = rootView;
    this.doLater = doLater;
    this.logo = logo;
    this.profileImageControl = profileImageControl;
    this.toolbar = toolbar;
    this.uploadPhoto = uploadPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSignupUploadProfilePicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignupUploadProfilePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToRoot stays false so the layout root
    // comes back, and it is added below only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_thub_signup_upload_profile_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignupUploadProfilePicBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.do_later;
      MaterialButton doLater = ViewBindings.findChildViewById(rootView, id);
      if (doLater == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.profile_image_control;
      ImageView profileImageControl = ViewBindings.findChildViewById(rootView, id);
      if (profileImageControl == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The generic result of findChildViewById is cast to the declared type at this assignment,
      // so a view of another class under this id, such as a platform Toolbar, throws
      // ClassCastException instead of breaking out.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.upload_photo;
      MaterialButton uploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhoto == null) {
        break missingId;
      }

      return new FragmentThubSignupUploadProfilePicBinding((LinearLayout) rootView, doLater, logo, profileImageControl, toolbar, uploadPhoto);
    }
    // Example: with do_later and logo found but profile_image_control absent, id is
    // R.id.profile_image_control here, and the message names that resource rather than toolbar or
    // upload_photo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
