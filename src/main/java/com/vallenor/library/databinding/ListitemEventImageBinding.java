/*
 * Resolves the four views of listitem_event_image, an event row led by an image, then a title, a
 * first description line and a registration button. inflate builds the tree without attaching,
 * adds it to the parent only if asked and passes the root to bind. bind looks the ids up in field
 * order; the first null lookup leaves the block and throws, naming that id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Typed references to the views of listitem_event_image. All of them are non-null once
 * bind returns.
 */
public final class ListitemEventImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final Button itemRegistrationButton;

  private ListitemEventImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemImage,
      @NonNull TextView itemTitle, @NonNull TextView itemDescription1,
      @NonNull Button itemRegistrationButton) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
    this.itemDescription1 = itemDescription1;
    this.itemRegistrationButton = itemRegistrationButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemEventImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemEventImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while false keeps the inflater from adding the view, so
    // attaching stays under the flag below.
    View root = inflater.inflate(R.layout.listitem_event_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemEventImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If item_image is missing, bind fails on it before any text view is looked up.
      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_description1;
      TextView itemDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription1 == null) {
        break missingId;
      }

      id = R.id.item_registration_button;
      Button itemRegistrationButton = ViewBindings.findChildViewById(rootView, id);
      if (itemRegistrationButton == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout throws ClassCastException if the layout's outer view
      // is another class.
      return new ListitemEventImageBinding((LinearLayout) rootView, itemImage, itemTitle,
            itemDescription1, itemRegistrationButton);
    }
    // The numeric value in id is turned into its resource name, so an id defined as item_title
    // comes back with item_title as its entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
