/*
 * Binds fragment_livestreamchat_room, a FrameLayout whose named children are three included
 * sub-layouts. bind finds each include root by id in a fixed order and passes it to that
 * sub-layout's own bind, then stores the three resulting bindings. There are no plain view fields;
 * everything else is reached through the nested bindings. A missing include root ends the method
 * with a NullPointerException naming its id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for fragment_livestreamchat_room: the members panel and the chat room of a live stream,
 * and in their place the sign-in prompt while no one is signed in.
 */
public final class FragmentLivestreamchatRoomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IncludeChatMemberPanelBinding membersPanel;

  @NonNull
  public final FragmentBaseChatRoomBinding chatMessagesList;

  @NonNull
  public final FragmentNoLogedInBinding noLogedIn;

  private FragmentLivestreamchatRoomBinding(@NonNull FrameLayout rootView,
      @NonNull IncludeChatMemberPanelBinding membersPanel,
      @NonNull FragmentBaseChatRoomBinding chatMessagesList,
      @NonNull FragmentNoLogedInBinding noLogedIn) {
    this.rootView = rootView;
    this.membersPanel = membersPanel;
    this.chatMessagesList = chatMessagesList;
    this.noLogedIn = noLogedIn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false, so root is the layout's FrameLayout that bind casts; addView then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_livestreamchat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    // Each nested bind runs right after its root is found, so members_panel is bound before
    // chat_messages_list is even looked up.
    missingId: {
      id = R.id.members_panel;
      View membersPanel = ViewBindings.findChildViewById(rootView, id);
      if (membersPanel == null) {
        break missingId;
      }
      IncludeChatMemberPanelBinding binding_membersPanel = IncludeChatMemberPanelBinding.bind(membersPanel);

      id = R.id.chat_messages_list;
      View chatMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesList == null) {
        break missingId;
      }
      FragmentBaseChatRoomBinding binding_chatMessagesList = FragmentBaseChatRoomBinding.bind(chatMessagesList);

      id = R.id.no_loged_in;
      View noLogedIn = ViewBindings.findChildViewById(rootView, id);
      if (noLogedIn == null) {
        break missingId;
      }
      FragmentNoLogedInBinding binding_noLogedIn = FragmentNoLogedInBinding.bind(noLogedIn);

      // The cast to FrameLayout comes last, after all three nested bindings exist, so a root of
      // another class fails only here.
      return new FragmentLivestreamchatRoomBinding((FrameLayout) rootView, binding_membersPanel, binding_chatMessagesList, binding_noLogedIn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
