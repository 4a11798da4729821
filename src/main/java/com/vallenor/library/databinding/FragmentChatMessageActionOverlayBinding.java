/*
 * Holds typed references to the views of the chat message action overlay layout, so callers reach
 * its buttons, containers, blur views and three nested layouts through fields instead of repeated
 * id lookups. Either inflate method creates the view tree and hands it to bind. bind resolves each
 * id under the root in a fixed order, then either builds the holder or throws, naming the first id
 * it could not find. Fields never change after construction, and getRoot returns the same
 * FrameLayout that chatMessageActionOverlay refers to.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Instances come only from bind through the private constructor, so every field of a holder a
 * caller receives has already been found non-null.
 */
public final class FragmentChatMessageActionOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a nested binding rather than a plain view: its own bind has already resolved the
   * included layout's children, which are reached through this object.
   */
  @NonNull
  public final FragmentChatMessageActionBlockBottomSheetBinding chatMessageActionBlockBottomSheet;

  @NonNull
  public final ConstraintLayout chatMessageActionContainer;

  @NonNull
  public final CardView chatMessageActionMenuContainer;

  /**
   * This is the root itself rather than a child: bind assigns it from the cast rootView with no id
   * lookup, so it and getRoot() are one view.
   */
  @NonNull
  public final FrameLayout chatMessageActionOverlay;

  @NonNull
  public final CardView chatMessageContainer;

  /**
   * Like chatMessageActionBlockBottomSheet and emojiPopupContainer, this wraps an included layout
   * whose views were resolved by its own bind.
   */
  @NonNull
  public final SelectedChatMessageReadMoreBinding chatMessageReadMore;

  @NonNull
  public final MaterialButton copyButton;

  @NonNull
  public final MaterialButton deleteMessageButton;

  @NonNull
  public final MaterialButton directMessageButton;

  @NonNull
  public final FragmentChatEmojiPopupBinding emojiPopupContainer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MaterialButton hideMessageButton;

  @NonNull
  public final LinearLayout listView;

  @NonNull
  public final View overlayBlur;

  @NonNull
  public final ImageView overlayBlurBackground;

  @NonNull
  public final FrameLayout overlayBlurContainer;

  @NonNull
  public final FrameLayout overlayContainer;

  @NonNull
  public final ImageView overlayMessage;

  @NonNull
  public final MaterialButton replyButton;

  @NonNull
  public final MaterialButton viewProfileButton;

  /**
   * The constructor stores what bind found without checking anything, because bind has already
   * rejected every missing view before calling it.
   */
  private FragmentChatMessageActionOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentChatMessageActionBlockBottomSheetBinding chatMessageActionBlockBottomSheet,
      @NonNull ConstraintLayout chatMessageActionContainer,
      @NonNull CardView chatMessageActionMenuContainer,
      @NonNull FrameLayout chatMessageActionOverlay, @NonNull CardView chatMessageContainer,
      @NonNull SelectedChatMessageReadMoreBinding chatMessageReadMore,
      @NonNull MaterialButton copyButton, @NonNull MaterialButton deleteMessageButton,
      @NonNull MaterialButton directMessageButton,
      @NonNull FragmentChatEmojiPopupBinding emojiPopupContainer, @NonNull Guideline guideline,
      @NonNull MaterialButton hideMessageButton, @NonNull LinearLayout listView,
      @NonNull View overlayBlur, @NonNull ImageView overlayBlurBackground,
      @NonNull FrameLayout overlayBlurContainer, @NonNull FrameLayout overlayContainer,
      @NonNull ImageView overlayMessage, @NonNull MaterialButton replyButton,
      @NonNull MaterialButton viewProfileButton) {
    this.rootView = rootView;
    this.chatMessageActionBlockBottomSheet = chatMessageActionBlockBottomSheet;
    this.chatMessageActionContainer = chatMessageActionContainer;
    this.chatMessageActionMenuContainer = chatMessageActionMenuContainer;
    this.chatMessageActionOverlay = chatMessageActionOverlay;
    this.chatMessageContainer = chatMessageContainer;
    this.chatMessageReadMore = chatMessageReadMore;
    this.copyButton = copyButton;
    this.deleteMessageButton = deleteMessageButton;
    this.directMessageButton = directMessageButton;
    this.emojiPopupContainer = emojiPopupContainer;
    this.guideline = guideline;
    this.hideMessageButton = hideMessageButton;
    this.listView = listView;
    this.overlayBlur = overlayBlur;
    this.overlayBlurBackground = overlayBlurBackground;
    this.overlayBlurContainer = overlayBlurContainer;
    this.overlayContainer = overlayContainer;
    this.overlayMessage = overlayMessage;
    this.replyButton = replyButton;
    this.viewProfileButton = viewProfileButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMessageActionOverlayBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, and
    // nothing is attached, so the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMessageActionOverlayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params; attaching, when
    // asked for, happens manually just below.
    View root = inflater.inflate(R.layout.fragment_chat_message_action_overlay, parent, false);
    // attachToParent true needs a non-null parent, since the root is passed straight to
    // parent.addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown while the root
    // is already a child of parent.
    return bind(root);
  }

  @NonNull
  public static FragmentChatMessageActionOverlayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Every lookup writes its id into id before searching. A break therefore leaves id holding
    // exactly the id that was absent, while the success path returns from inside the block and
    // never reaches the throw.
    missingId: {
      id = R.id.chat_message_action_block_bottom_sheet;
      // findChildViewById searches the views below rootView; null means the inflated layout has no
      // view with this id.
      View chatMessageActionBlockBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageActionBlockBottomSheet == null) {
        break missingId;
      }
      // The nested bind runs before the remaining ids are checked. If the included layout lacks
      // one of its own children, that bind throws first with its own message, even if views later
      // in this list are also missing.
      FragmentChatMessageActionBlockBottomSheetBinding binding_chatMessageActionBlockBottomSheet = FragmentChatMessageActionBlockBottomSheetBinding.bind(chatMessageActionBlockBottomSheet);

      id = R.id.chat_message_action_container;
      ConstraintLayout chatMessageActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageActionContainer == null) {
        break missingId;
      }

      id = R.id.chat_message_action_menu_container;
      CardView chatMessageActionMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageActionMenuContainer == null) {
        break missingId;
      }

      // The root is cast instead of looked up. This comes after the first three checks, so a
      // missing id among those is reported before a root that is not a FrameLayout would raise
      // ClassCastException.
      FrameLayout chatMessageActionOverlay = (FrameLayout) rootView;

      id = R.id.chat_message_container;
      CardView chatMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageContainer == null) {
        break missingId;
      }

      id = R.id.chat_message_read_more;
      View chatMessageReadMore = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageReadMore == null) {
        break missingId;
      }
      SelectedChatMessageReadMoreBinding binding_chatMessageReadMore = SelectedChatMessageReadMoreBinding.bind(chatMessageReadMore);

      id = R.id.copy_button;
      MaterialButton copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.delete_message_button;
      MaterialButton deleteMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteMessageButton == null) {
        break missingId;
      }

      id = R.id.direct_message_button;
      MaterialButton directMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (directMessageButton == null) {
        break missingId;
      }

      id = R.id.emoji_popup_container;
      View emojiPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiPopupContainer == null) {
        break missingId;
      }
      FragmentChatEmojiPopupBinding binding_emojiPopupContainer = FragmentChatEmojiPopupBinding.bind(emojiPopupContainer);

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.hide_message_button;
      MaterialButton hideMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (hideMessageButton == null) {
        break missingId;
      }

      id = R.id.listView;
      LinearLayout listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.overlay_blur;
      View overlayBlur = ViewBindings.findChildViewById(rootView, id);
      if (overlayBlur == null) {
        break missingId;
      }

      id = R.id.overlay_blur_background;
      ImageView overlayBlurBackground = ViewBindings.findChildViewById(rootView, id);
      if (overlayBlurBackground == null) {
        break missingId;
      }

      id = R.id.overlay_blur_container;
      FrameLayout overlayBlurContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayBlurContainer == null) {
        break missingId;
      }

      id = R.id.overlay_container;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.overlay_message;
      ImageView overlayMessage = ViewBindings.findChildViewById(rootView, id);
      if (overlayMessage == null) {
        break missingId;
      }

      id = R.id.reply_button;
      MaterialButton replyButton = ViewBindings.findChildViewById(rootView, id);
      if (replyButton == null) {
        break missingId;
      }

      id = R.id.view_profile_button;
      MaterialButton viewProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileButton == null) {
        break missingId;
      }

      // This line is reached only when all nineteen lookups succeeded. rootView is cast again
      // here; it is the same object as chatMessageActionOverlay, so the private rootView and that
      // public field point at one view.
      return new FragmentChatMessageActionOverlayBinding((FrameLayout) rootView,
          binding_chatMessageActionBlockBottomSheet, chatMessageActionContainer,
          chatMessageActionMenuContainer, chatMessageActionOverlay, chatMessageContainer,
          binding_chatMessageReadMore, copyButton, deleteMessageButton, directMessageButton,
          binding_emojiPopupContainer, guideline, hideMessageButton, listView, overlayBlur,
          overlayBlurBackground, overlayBlurContainer, overlayContainer, overlayMessage,
          replyButton, viewProfileButton);
    }
    // getResourceName turns the int into its full name of the form package:id/entry. For example,
    // if copy_button and guideline are both absent, copy_button is checked first and is the one
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever holds a partly bound overlay.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
