/*
 * Gives typed access to the thirteen named views of a chat message card in
 * listitem_chat_line_text. inflate creates the tree under an optional parent and passes its root
 * to bind. bind looks up each view by id in a fixed order, stops at the first one that is absent
 * and throws, so a returned binding never holds a null view. The root itself is cast to CardView
 * and needs no id lookup.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.Chip;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.MentionTextView;

/**
 * Binding for listitem_chat_line_text, a member's message: author, time, text, media and reactions.
 */
public final class ListitemChatLineTextBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout mainMessageContainer;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView author;

  /**
   * Typed as a material Chip; bind throws ClassCastException if the view under is_leader is of
   * another class.
   */
  @NonNull
  public final Chip isLeader;

  @NonNull
  public final TextView createdAt;

  @NonNull
  public final ProgressBar sendingMessageProgressBar;

  /**
   * Declared as MentionTextView; if the view with the message id is of another class, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MentionTextView message;

  @NonNull
  public final ImageView media;

  @NonNull
  public final ImageView giphyLogo;

  @NonNull
  public final ProgressBar loadingMediaProgressBar;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final GridLayout emojiContainer;

  @NonNull
  public final TextView newEmojiButton;

  private ListitemChatLineTextBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout mainMessageContainer,
      @NonNull ImageView avatar,
      @NonNull TextView author,
      @NonNull Chip isLeader,
      @NonNull TextView createdAt,
      @NonNull ProgressBar sendingMessageProgressBar,
      @NonNull MentionTextView message,
      @NonNull ImageView media,
      @NonNull ImageView giphyLogo,
      @NonNull ProgressBar loadingMediaProgressBar,
      @NonNull ImageView playButton,
      @NonNull GridLayout emojiContainer,
      @NonNull TextView newEmojiButton) {
    this.rootView = rootView;
    this.mainMessageContainer = mainMessageContainer;
    this.avatar = avatar;
    this.author = author;
    this.isLeader = isLeader;
    this.createdAt = createdAt;
    this.sendingMessageProgressBar = sendingMessageProgressBar;
    this.message = message;
    this.media = media;
    this.giphyLogo = giphyLogo;
    this.loadingMediaProgressBar = loadingMediaProgressBar;
    this.playButton = playButton;
    this.emojiContainer = emojiContainer;
    this.newEmojiButton = newEmojiButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the card itself rather than the parent, while
    // the parent still shapes its layout params.
    View root = inflater.inflate(R.layout.listitem_chat_line_text, parent, false);
    // Needs a non-null parent; a null one with true throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineTextBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still holding the id just looked up.
    missingId: {
      // Lookup order sets which id is reported when several are missing: with both avatar and
      // media absent, id stays avatar's and the block never reaches media.
      id = R.id.main_message_container;
      ConstraintLayout mainMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainMessageContainer == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.is_leader;
      Chip isLeader = ViewBindings.findChildViewById(rootView, id);
      if (isLeader == null) {
        break missingId;
      }

      id = R.id.created_at;
      TextView createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.sending_message_progress_bar;
      ProgressBar sendingMessageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (sendingMessageProgressBar == null) {
        break missingId;
      }

      id = R.id.message;
      MentionTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.media;
      ImageView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.giphy_logo;
      ImageView giphyLogo = ViewBindings.findChildViewById(rootView, id);
      if (giphyLogo == null) {
        break missingId;
      }

      id = R.id.loading_media_progress_bar;
      ProgressBar loadingMediaProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingMediaProgressBar == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.emoji_container;
      GridLayout emojiContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiContainer == null) {
        break missingId;
      }

      id = R.id.new_emoji_button;
      TextView newEmojiButton = ViewBindings.findChildViewById(rootView, id);
      if (newEmojiButton == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the root cast throws ClassCastException if
      // the layout's outer view is not a CardView.
      return new ListitemChatLineTextBinding((CardView) rootView, mainMessageContainer, avatar, author, isLeader, createdAt, sendingMessageProgressBar, message, media, giphyLogo, loadingMediaProgressBar, playButton, emojiContainer, newEmojiButton);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a returned null, is how a layout lacking a required view is
    // reported to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
