/*
 * Connects the row layout listitem_blog_entry to typed fields: an ImageView, a TextView and the
 * LinearLayout root. Either inflate method builds one row and passes its root to bind, which looks
 * up item_image and then item_title and throws NullPointerException naming the first id absent. A
 * caller keeps the binding with its row and fills that row through itemImage and itemTitle.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Typed references to the views of listitem_blog_entry. All of them are non-null once
 * bind returns.
 */
public final class ListitemBlogEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  private ListitemBlogEntryBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemImage,
      @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A row inflated without a parent gets no layout params from it, so the root's layout_
   * attributes are not turned into params.
   */
  @NonNull
  public static ListitemBlogEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemBlogEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the row layout params from parent without
    // adding it, and returns the row root for bind.
    View root = inflater.inflate(R.layout.listitem_blog_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemBlogEntryBinding bind(@NonNull View rootView) {
    int id;
    // Example: if item_image is found but item_title is absent, the block exits with id equal to
    // R.id.item_title and the exception names that resource.
    missingId: {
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

      // A root that is not a LinearLayout throws ClassCastException here, after both children are
      // found.
      return new ListitemBlogEntryBinding((LinearLayout) rootView, itemImage, itemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
