/*
 * Binds fragment_groupchat_room, a FrameLayout that holds a toolbar with a title, a banner image,
 * two included sub-layouts and a blur image. bind casts the root first, then resolves the plain
 * views and the two include roots in order. Each include root is handed to the nested binding's
 * own bind, and the resulting binding objects, not the raw views, are stored. Any id not found
 * stops the method with a NullPointerException naming it.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for fragment_groupchat_room: the group's title and banner, its members panel and the
 * chat room, and the blurred copy shown behind a message's overlay.
 */
public final class FragmentGroupchatRoomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout groupChatRoot;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView groupBanner;

  @NonNull
  public final IncludeChatMemberPanelBinding membersPanel;

  @NonNull
  public final FragmentBaseChatRoomBinding chatMessagesList;

  @NonNull
  public final ImageView groupChatBlur;

  private FragmentGroupchatRoomBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout groupChatRoot,
      @NonNull Toolbar toolbar,
      @NonNull TextView title,
      @NonNull ImageView groupBanner,
      @NonNull IncludeChatMemberPanelBinding membersPanel,
      @NonNull FragmentBaseChatRoomBinding chatMessagesList,
      @NonNull ImageView groupChatBlur) {
    this.rootView = rootView;
    this.groupChatRoot = groupChatRoot;
    this.toolbar = toolbar;
    this.title = title;
    this.groupBanner = groupBanner;
    this.membersPanel = membersPanel;
    this.chatMessagesList = chatMessagesList;
    this.groupChatBlur = groupChatBlur;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupchatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupchatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so root is the layout's FrameLayout, which bind casts immediately;
    // attaching is left to addView, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_groupchat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupchatRoomBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a FrameLayout fails with a
      // ClassCastException before any id is checked.
      FrameLayout groupChatRoot = (FrameLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.group_banner;
      ImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
      if (groupBanner == null) {
        break missingId;
      }

      id = R.id.members_panel;
      // The include root is fetched as a plain View because only its id is checked here; its typed
      // children come from the nested bind call below.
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

      id = R.id.group_chat_blur;
      ImageView groupChatBlur = ViewBindings.findChildViewById(rootView, id);
      if (groupChatBlur == null) {
        break missingId;
      }

      // groupChatRoot and the rootView cast refer to one object, so getRoot and groupChatRoot
      // return the same view.
      return new FragmentGroupchatRoomBinding((FrameLayout) rootView, groupChatRoot, toolbar, title, groupBanner, binding_membersPanel, binding_chatMessagesList, groupChatBlur);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
