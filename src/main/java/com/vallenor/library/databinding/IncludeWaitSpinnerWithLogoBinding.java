/*
 * Binds the three child views of the wait-spinner-with-logo layout to typed fields. Each inflate
 * overload inflates the layout and passes the root to bind. bind looks up the views by id in a
 * fixed order and builds the binding only when all three are found; otherwise it throws, naming
 * the first view that is missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Typed references to the views of include_wait_spinner_with_logo. All of them are non-null
 * once bind returns.
 */
public final class IncludeWaitSpinnerWithLogoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView blur;

  @NonNull
  public final ImageView logoWaitSpinnerImage;

  @NonNull
  public final TextView logoWaitSpinnerText;

  private IncludeWaitSpinnerWithLogoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView blur, @NonNull ImageView logoWaitSpinnerImage,
      @NonNull TextView logoWaitSpinnerText) {
    this.rootView = rootView;
    this.blur = blur;
    this.logoWaitSpinnerImage = logoWaitSpinnerImage;
    this.logoWaitSpinnerText = logoWaitSpinnerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeWaitSpinnerWithLogoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout attributes on the root of the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeWaitSpinnerWithLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so the returned root is the inflated
    // FrameLayout itself and not the parent.
    View root = inflater.inflate(R.layout.include_wait_spinner_with_logo, parent, false);
    // Passing attachToParent true with a null parent fails with NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeWaitSpinnerWithLogoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the failing id; if
      // logo_wait_spinner_image is absent, the message names it and not blur.
      id = R.id.blur;
      ImageView blur = ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      id = R.id.logo_wait_spinner_image;
      ImageView logoWaitSpinnerImage = ViewBindings.findChildViewById(rootView, id);
      if (logoWaitSpinnerImage == null) {
        break missingId;
      }

      id = R.id.logo_wait_spinner_text;
      TextView logoWaitSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (logoWaitSpinnerText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException.
      return new IncludeWaitSpinnerWithLogoBinding((FrameLayout) rootView, blur,
          logoWaitSpinnerImage, logoWaitSpinnerText);
    }
    // getResourceName gives the full package:type/entry name of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
