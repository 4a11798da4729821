/*
 * Binds the chat room layout's views to typed final fields, so the chat screens reach them without
 * repeated lookups. inflate builds the tree from the layout and then goes through bind. bind finds
 * each required child by id in a fixed order and throws on the first one absent. The mentions
 * popup is an included layout, so it is exposed as its own binding, made from the container view
 * that was found, rather than as a plain view.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.MentionEditText;

/**
 * Binding for fragment_base_chat_room, the chat room of every chat screen: the messages, the
 * mentions popup, the typing line, the drafted media and the message field.
 */
public final class FragmentBaseChatRoomBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout chatContainer;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final TextView noChatMessages;

  @NonNull
  public final MaterialButton unreadButton;

  /**
   * Binding of the included mentions popup, giving typed access to that popup's own views.
   */
  @NonNull
  public final IncludeChatMentionsPopupBinding mentionsPopupContainer;

  @NonNull
  public final TextView typing;

  @NonNull
  public final RecyclerView mediaList;

  @NonNull
  public final MaterialButton addMediaButton;

  @NonNull
  public final TextInputLayout newText;

  @NonNull
  public final MentionEditText textInput;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final TextView textInputSpaceLeft;

  /**
   * Private: instances are made only by bind, after every view has been found.
   */
  private FragmentBaseChatRoomBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout chatContainer,
      @NonNull RecyclerView messagesList,
      @NonNull TextView noChatMessages,
      @NonNull MaterialButton unreadButton,
      @NonNull IncludeChatMentionsPopupBinding mentionsPopupContainer,
      @NonNull TextView typing,
      @NonNull RecyclerView mediaList,
      @NonNull MaterialButton addMediaButton,
      @NonNull TextInputLayout newText,
      @NonNull MentionEditText textInput,
      @NonNull MaterialButton sendButton,
      @NonNull TextView textInputSpaceLeft) {
    this.rootView = rootView;
    this.chatContainer = chatContainer;
    this.messagesList = messagesList;
    this.noChatMessages = noChatMessages;
    this.unreadButton = unreadButton;
    this.mentionsPopupContainer = mentionsPopupContainer;
    this.typing = typing;
    this.mediaList = mediaList;
    this.addMediaButton = addMediaButton;
    this.newText = newText;
    this.textInput = textInput;
    this.sendButton = sendButton;
    this.textInputSpaceLeft = textInputSpaceLeft;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static FragmentBaseChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root and not the parent;
    // attaching happens separately below, so bind always receives the chat room root.
    View root = inflater.inflate(R.layout.fragment_base_chat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseChatRoomBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    // Each lookup sets id before it searches, so a break leaves control just after this labelled
    // block with id still naming the view that was not found.
    missingId: {
      id = R.id.chat_container;
      // findChildViewById searches the root's descendants; null means the layout has no view with
      // this id.
      LinearLayout chatContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatContainer == null) {
        break missingId;
      }

      id = R.id.messages_list;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.no_chat_messages;
      TextView noChatMessages = ViewBindings.findChildViewById(rootView, id);
      if (noChatMessages == null) {
        break missingId;
      }

      id = R.id.unread_button;
      MaterialButton unreadButton = ViewBindings.findChildViewById(rootView, id);
      if (unreadButton == null) {
        break missingId;
      }

      id = R.id.mentions_popup_container;
      View mentionsPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (mentionsPopupContainer == null) {
        break missingId;
      }
      // Reached only once the container is found, so the include's bind never gets null; it then
      // checks the include's own children in turn.
      IncludeChatMentionsPopupBinding binding_mentionsPopupContainer = IncludeChatMentionsPopupBinding.bind(mentionsPopupContainer);

      id = R.id.typing;
      TextView typing = ViewBindings.findChildViewById(rootView, id);
      if (typing == null) {
        break missingId;
      }

      id = R.id.media_list;
      RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.add_media_button;
      MaterialButton addMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (addMediaButton == null) {
        break missingId;
      }

      id = R.id.new_text;
      TextInputLayout newText = ViewBindings.findChildViewById(rootView, id);
      if (newText == null) {
        break missingId;
      }

      id = R.id.text_input;
      MentionEditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.send_button;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.text_input_space_left;
      TextView textInputSpaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (textInputSpaceLeft == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast expects the layout's top view to
      // be a FrameLayout.
      return new FragmentBaseChatRoomBinding((FrameLayout) rootView, chatContainer, messagesList, noChatMessages, unreadButton, binding_mentionsPopupContainer, typing, mediaList, addMediaButton, newText, textInput, sendButton, textInputSpaceLeft);
    }
    // getResourceName gives the package:type/name form, e.g. com.vallenor.library:id/typing if the
    // typing view were absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
