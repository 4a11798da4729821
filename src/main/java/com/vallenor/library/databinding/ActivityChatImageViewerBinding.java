/*
 * Binds the activity_chat_image_viewer layout, with a download button, an emoji row, a logo image,
 * a zoomable PhotoView and a wait spinner. bind looks up each child by id in declaration order and
 * stops at the first one missing, then throws a NullPointerException naming it. The wait spinner
 * is an included layout and gets its own binding. The root field is the root view itself, so root
 * and getRoot() return the same RelativeLayout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;

/**
 * All views are final and non-null once constructed, since the only route to the constructor is
 * bind after every lookup has succeeded.
 */
@SuppressWarnings("all") public final class ActivityChatImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final LinearLayout emojiContainer;

  @NonNull
  public final ImageView giphyLogo;

  @NonNull
  public final PhotoView image;

  /**
   * Refers to the same object as rootView; it is exposed because the layout root carries an id.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private ActivityChatImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton downloadButton, @NonNull LinearLayout emojiContainer,
      @NonNull ImageView giphyLogo, @NonNull PhotoView image, @NonNull RelativeLayout root,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.emojiContainer = emojiContainer;
    this.giphyLogo = giphyLogo;
    this.image = image;
    this.root = root;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; when attachToParent is true, parent must not be null or addView
    // fails.
    View root = inflater.inflate(R.layout.activity_chat_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatImageViewerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.downloadButton;
      MaterialButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.emoji_container;
      LinearLayout emojiContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiContainer == null) {
        break missingId;
      }

      id = R.id.giphyLogo;
      ImageView giphyLogo = ViewBindings.findChildViewById(rootView, id);
      if (giphyLogo == null) {
        break missingId;
      }

      id = R.id.image;
      PhotoView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is not looked up but cast directly, because the id belongs to the root view
      // itself, which the child search does not cover.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // Delegates to the include's own binding, which can throw on its own missing children.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      return new ActivityChatImageViewerBinding((RelativeLayout) rootView, downloadButton,
          emojiContainer, giphyLogo, image, root, binding_waitSpinnerProgressBar);
    }
    // Resolves the numeric id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
