/*
 * Resolves listitem_podcast, a row of a podcast title and three buttons: audio playback, video
 * playback and download. inflate builds the view unattached, optionally adds it to the parent and
 * calls bind. bind looks up the four ids below the root in field order and throws a
 * NullPointerException naming the first missing one, so the returned fields are never null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Typed references to the views of listitem_podcast. All of them are non-null once bind
 * returns.
 */
public final class ListitemPodcastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final Button itemPlayAudio;

  @NonNull
  public final Button itemPlayVideo;

  @NonNull
  public final Button itemDownload;

  private ListitemPodcastBinding(@NonNull LinearLayout rootView, @NonNull TextView itemTitle,
      @NonNull Button itemPlayAudio, @NonNull Button itemPlayVideo,
      @NonNull Button itemDownload) {
    this.rootView = rootView;
    this.itemTitle = itemTitle;
    this.itemPlayAudio = itemPlayAudio;
    this.itemPlayVideo = itemPlayVideo;
    this.itemDownload = itemDownload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns this row's root rather than the parent, which
    // bind then expects to be a LinearLayout.
    View root = inflater.inflate(R.layout.listitem_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemPodcastBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the error path after the block can report it.
    int id;
    missingId: {
      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // Each button id is checked on its own; with item_play_audio present but item_play_video
      // absent, the error names item_play_video.
      id = R.id.item_play_audio;
      Button itemPlayAudio = ViewBindings.findChildViewById(rootView, id);
      if (itemPlayAudio == null) {
        break missingId;
      }

      id = R.id.item_play_video;
      Button itemPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (itemPlayVideo == null) {
        break missingId;
      }

      id = R.id.item_download;
      Button itemDownload = ViewBindings.findChildViewById(rootView, id);
      if (itemDownload == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's outer view is
      // another class.
      return new ListitemPodcastBinding((LinearLayout) rootView, itemTitle, itemPlayAudio,
          itemPlayVideo, itemDownload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
