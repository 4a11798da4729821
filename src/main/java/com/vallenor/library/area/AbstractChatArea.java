/*
 * Keeps, for an area served by the chat service, the chats built from service records and one chat
 * room view model per chat id. Both live in concurrent maps that last as long as the area and are
 * left out of serialization. createChat registers a chat so that getChat finds it later.
 * getChatRoomViewModel makes a room on first request through createChatRoomViewModel, which
 * subclasses override to supply their own kind of room.
 */
package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.LibApplication;
import com.vallenor.library.features.common.chats.AbstractChatRoomViewModel;
import com.vallenor.library.features.common.chats.AppsChatsChatDTO;
import com.vallenor.library.features.common.chats.ChatAwareArea;
import com.vallenor.library.features.common.chats.ChatRoomViewModel;
import com.vallenor.library.model.Chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An area whose chats come from the chat service: it keeps the chats it made and one room view model
 * for each chat.
 */
public abstract class AbstractChatArea extends AbstractArea implements ChatAwareArea {

	/**
	 * Keyed by chat id; a later createChat for the same id replaces the earlier chat.
	 */
	private final transient Map<String, Chat> chats = new ConcurrentHashMap<>();
	private final transient Map<String, AbstractChatRoomViewModel> viewModels = new ConcurrentHashMap<>();

	@Nullable @Override public Chat
	createChat(@NonNull AppsChatsChatDTO dto) {
		// A record without an id yields no chat, and nothing is stored.
		if (dto.getId() == null)
			return null;
		final Chat chat = new Chat(this, dto.getId(), dto.getTitle(), dto.getMemberIds(),
				dto.getUnreadMessagesCount(), dto.getLastReadAt(), null);
		chats.put(chat.getId(), chat);
		return chat;
	}

	@Nullable @Override public Chat
	getChat(@NonNull String chatId) {
		return chats.get(chatId);
	}

	@NonNull @Override public AbstractChatRoomViewModel
	getChatRoomViewModel(@NonNull String chatId) {
		// computeIfAbsent builds a room only when the id has none yet, so every call for one chat
		// id returns the same view model.
		return viewModels.computeIfAbsent(chatId, this::createChatRoomViewModel);
	}

	/** Makes the view model of the chat's room. */
	@NonNull protected AbstractChatRoomViewModel
	createChatRoomViewModel(@NonNull String chatId) {
		return new ChatRoomViewModel(LibApplication.getInstance(), this, chatId);
	}
}
