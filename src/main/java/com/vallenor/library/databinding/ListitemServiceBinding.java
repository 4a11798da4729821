/*
 * Binds listitem_service, a LinearLayout row of three TextViews: service day, title and start.
 * inflate inflates the layout without attaching, adds it to the parent on request and passes the
 * root to bind. bind looks up the three ids in that order and throws on the first missing one.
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
 * Typed references to the views of listitem_service. All of them are non-null once
 * bind returns.
 */
public final class ListitemServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView serviceDay;

  @NonNull
  public final TextView serviceTitle;

  @NonNull
  public final TextView serviceStart;

  private ListitemServiceBinding(@NonNull LinearLayout rootView, @NonNull TextView serviceDay,
      @NonNull TextView serviceTitle, @NonNull TextView serviceStart) {
    this.rootView = rootView;
    this.serviceDay = serviceDay;
    this.serviceTitle = serviceTitle;
    this.serviceStart = serviceStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_service, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemServiceBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so the break leaves it pointing at the missing view.
    int id;
    missingId: {
      id = R.id.service_day;
      TextView serviceDay = ViewBindings.findChildViewById(rootView, id);
      if (serviceDay == null) {
        break missingId;
      }

      id = R.id.service_title;
      TextView serviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (serviceTitle == null) {
        break missingId;
      }

      // service_start is the last id tried; reaching it means day and title were found.
      id = R.id.service_start;
      TextView serviceStart = ViewBindings.findChildViewById(rootView, id);
      if (serviceStart == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's outer view is a LinearLayout.
      return new ListitemServiceBinding((LinearLayout) rootView, serviceDay, serviceTitle,
            serviceStart);
    }
    // id still holds the id that failed, turned here into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
