/*
 * Drives the groups chat area's chat list and its chat room view models against the Backend, and
 * checks results both through the view models' LiveData and directly in Backend.start().state. The
 * helpers at the end read that state's "chatMessages" and "chatReads" maps by chat id. Each test
 * signs in first and reaches the GroupsChatsArea through the activity's church. room() and open()
 * attach observers and wait until the chat and its latest messages are loaded and read before a
 * test acts. Backend changes go through post and delete; direct edits to stored lists hold the
 * Backend class lock and are undone in finally blocks.
 */
package com.vallenor.library.features.common.chats;

import static com.vallenor.library.ChurchTestSupport.await;
import static com.vallenor.library.ChurchTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PrivateChannel;
import com.vallenor.backend.Backend;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.GroupsChatsArea;
import com.vallenor.library.features.common.SharedBlockedUsersViewModel;
import com.vallenor.library.features.thub.THubManager;
import com.vallenor.library.model.CHATMESSAGE_TYPE;
import com.vallenor.library.model.Chat;
import com.vallenor.library.model.ChatMessage;
import com.vallenor.library.model.ChatMessageMedia;
import com.vallenor.library.model.ChatMessageReaction;
import com.vallenor.library.repository.ListResult;
import com.vallenor.library.util.NetworkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import kotlin.Unit;

/** The groups chat area's chats with Ann signed in, through the chat view models and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatsTest {

	@Test
	public void theChatListShowsTheNewestConversationFirst() throws Exception {
		final GroupsChatsArea area = area(signIn());
		final List<Chat> chats = chatList(area);
		// Sorting the titles makes this check independent of order; the order itself is then
		// checked by comparing the last-message times of rows 0 and 1.
		assertEquals(List.of("Choir", "Young Adults"), chats.stream().map(Chat::getTitle).sorted().collect(Collectors.toList()));
		assertTrue(chats.get(0).getLastMessage().getCreatedAt().isAfter(chats.get(1).getLastMessage().getCreatedAt()));
		// Row 1 holds the chat with the older last message, so posting to it as p3 must move it to
		// the front of a freshly loaded list.
		final String older = chats.get(1).getId();
		Backend.start().post(older, "p3", "Hello again");
		assertEquals(older, chatList(area).get(0).getId());
		assertEquals("Hello again", area.getChat(older).getLastMessage().getText());
	}

	@Test
	public void aChatOpensOnItsLatestMessagesThenLoadsAnOlderPage() throws Exception {
		final AbstractChatRoomViewModel room = room(signIn(), "g-young");
		final List<ChatMessage> latest = room.getMessages().getValue();
		final List<Map<String, Object>> stored = stored("g-young");
		// The room opens on one page of 100 messages, and the last of them must be the newest
		// stored message.
		assertEquals(100, latest.size());
		assertEquals(stored.get(stored.size() - 1).get("id"), latest.get(99).getId());
		// Loading at the oldest shown message's time fetches the page before it. After that, the
		// room's ids must equal the stored ids in stored order, oldest first.
		room.loadMessagesAt(latest.get(0).getCreatedAt());
		await(() -> room.getMessages().getValue().size() > 100);
		final List<ChatMessage> all = room.getMessages().getValue();
		assertEquals(stored.stream().map(m -> m.get("id")).collect(Collectors.toList()), all.stream().map(ChatMessage::getId).collect(Collectors.toList()));
		assertEquals("Message 1", all.get(0).getText());
	}

	@Test
	public void aChatWithoutMessagesLoads() throws Exception {
		final ChurchActivity activity = signIn();
		final List<Map<String, Object>> choir = stored("g-choir"), kept;
		// The stored list is copied and emptied under the Backend class lock so the room sees a
		// chat with no messages; the finally block puts the copy back.
		synchronized (Backend.class) { kept = new ArrayList<>(choir); choir.clear(); }
		try {
			// open() is not used here because it waits for a non-empty message list, which this
			// chat never gets.
			final AbstractChatRoomViewModel room = new ChatRoomViewModel(LibApplication.getInstance(), area(activity), "g-choir");
			room.getChat().observeForever(chat -> {});
			room.getMessages().observeForever(messages -> {});
			// The initial load must finish before states starts recording, so the SUCCESS awaited
			// below comes from the explicit reload.
			await(() -> room.getChat().getValue() != null && room.getNetworkStatus().getValue() == NetworkState.Status.SUCCESS);
			final List<NetworkState.Status> states = new ArrayList<>();
			// observeForever delivers the current status at once, so the first entry is old.
			// Requiring more than one entry, ending in SUCCESS, shows the reload ran and finished.
			room.getNetworkStatus().observeForever(states::add);
			room.loadLatestMessages();
			await(() -> states.size() > 1 && states.get(states.size() - 1) == NetworkState.Status.SUCCESS);
			assertTrue(room.getMessages().getValue().isEmpty());
		} finally {
			synchronized (Backend.class) { choir.addAll(kept); }
		}
	}

	@Test
	public void sendUploadReactDeleteHideAndTheReadMarker() throws Exception {
		final ChurchActivity activity = signIn();
		// Posting as p3 before the room opens leaves p1 with an unread message.
		Backend.start().post("g-young", "p3", "Anyone there?");
		final GroupsChatsArea area = area(activity);
		final AbstractChatRoomViewModel room = room(activity, "g-young");
		final List<Map<String, Object>> stored = stored("g-young");
		final Map<String, Object> reads = reads("g-young");
		// reads maps a people user id to the id of the last message read. Opening the room must
		// move p1's marker to the newest stored id.
		await(() -> stored.get(stored.size() - 1).get("id").equals(reads.get("p1"))); // read up to "Anyone there?"
		assertTrue(chatList(area).stream().anyMatch(c -> c.getId().equals("g-young") && c.getUnreadMessagesCount() == 0));

		// The callback is a Kotlin function type, so it must return Unit.INSTANCE.
		room.sendMessage("Hello all", null, null, sent -> Unit.INSTANCE);
		await(() -> "Hello all".equals(last(room).getText()));
		final ChatMessage hello = last(room);
		assertEquals("Hello all", stored.get(stored.size() - 1).get("text"));

		final File photo = File.createTempFile("photo", ".png");
		// A 48 by 32 PNG. The checks below expect the width 48 on the media and the height 32 on
		// its thumbnail.
		ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "png", photo);
		final List<ChatMessageMedia> uploaded = new ArrayList<>();
		room.uploadMedia(Uri.fromFile(photo), media -> { uploaded.add(media); return Unit.INSTANCE; });
		await(() -> !uploaded.isEmpty());
		room.sendMessage("Our photo", uploaded.get(0), null, sent -> Unit.INSTANCE);
		await(() -> "Our photo".equals(last(room).getText()));
		final ChatMessageMedia media = last(room).getMedia().get(0);
		assertEquals("image/png", media.getType());
		assertEquals(48, (int) media.getMeta().getWidth());
		assertEquals(32, (int) media.getThumbnail().getMeta().getHeight());

		room.sendReactionToMessage(hello, "🙏");
		await(() -> !room.getMessage(hello.getId()).getReactions().isEmpty());
		// One reaction with this emoji, count 1, and the third argument true.
		assertEquals(new ChatMessageReaction("🙏", 1, true), room.getMessage(hello.getId()).getReactions().get(0));

		room.deleteMessage(hello);
		await(() -> room.getMessage(hello.getId()) == null);
		// Deletion removes the message from both the room and the Backend's stored list.
		assertFalse(stored.stream().anyMatch(m -> m.get("id").equals(hello.getId())));

		// Index 50 picks a message from the middle of the loaded page rather than the one just
		// sent.
		final ChatMessage other = room.getMessages().getValue().get(50);
		room.hideMessage(other);
		await(() -> room.getMessage(other.getId()).getMsgType() == CHATMESSAGE_TYPE.BLOCKED_TEXT);
		assertEquals(true, storedMessage(other.getId()).get("isHidden"));
		// The room's current copy of the message is passed, not other, because hiding replaced it
		// with a BLOCKED_TEXT message.
		room.unhideMessage(room.getMessage(other.getId()));
		await(() -> room.getMessage(other.getId()).getMsgType() == CHATMESSAGE_TYPE.TEXT);
		assertEquals(false, storedMessage(other.getId()).get("isHidden"));
	}

	@Test
	public void blockingAUserMarksTheirMessagesAndARefusedModerationIsReported() throws Exception {
		final ChurchActivity activity = signIn();
		final AbstractChatRoomViewModel room = room(activity, "g-young");
		final SharedBlockedUsersViewModel blocking = new SharedBlockedUsersViewModel(activity.getApplication(), activity.getChurch());
		blocking.unblockUser("org-demo", "u1"); // Ann herself: refused
		await(() -> blocking.getNetworkStatus().getValue() == NetworkState.Status.FAILED);
		// Blocking uses the thub user id u2, while byBen matches the people user id p2 of the same
		// author.
		blocking.blockUser("org-demo", "u2");
		await(() -> byBen(room).stream().allMatch(m -> m.isBlocked() && m.getMsgType() == CHATMESSAGE_TYPE.BLOCKED_TEXT));
		blocking.clearBlockedUsers();
		await(() -> AppsChatsRepository.INSTANCE.getBlockedUsers().getValue().isEmpty()); // else the list read back below may be the one before
		// Clearing the list first means the u2 seen below can only come from the list read back
		// from the Backend.
		blocking.retrieveBlockedUsers();
		await(() -> AppsChatsRepository.INSTANCE.getBlockedUsers().getValue().equals(List.of("u2")));
		blocking.unblockUser("org-demo", "u2");
		await(() -> byBen(room).stream().noneMatch(ChatMessage::isBlocked));
		assertTrue(AppsChatsRepository.INSTANCE.getBlockedUsers().getValue().isEmpty());
		blocking.blockUser("org-demo", "u1");
		// Blocking p1's own thub id is refused just as unblocking it was.
		await(() -> blocking.getNetworkStatus().getValue() == NetworkState.Status.FAILED);

		room.hideMessage(room.getMessage("m-y2")); // Ann's own
		await(() -> room.getError().getValue() != null);
		// The room reports its refusal through getError, with this exact message.
		assertEquals("You cannot hide your own message.", room.getError().getValue().getMessage());
	}

	@Test
	public void anotherMembersMessageDeleteAndTypingArriveLive() throws Exception {
		final ChurchActivity activity = signIn();
		final AbstractChatRoomViewModel room = open(area(activity).getChatRoomViewModel("g-young")); // the one the channel feeds
		// Without an observer, the activity message LiveData would not be kept up to date for the
		// typing check below.
		room.getActivityMessage().observeForever(text -> {});
		// Live events reach the room only after it reconnects with the current user and church and
		// its channel is subscribed.
		room.reconnectPusher(THubManager.INSTANCE.getUser(), activity.getChurch());
		room.subscribeToChannel();
		await(room::isChannelSubscribed);

		chatList(area(activity)); // the area makes its chats anew, so the live message's chat is another object
		// post returns the stored message map, whose "id" is matched against the room's last
		// message.
		final String id = (String) Backend.start().post("g-young", "p3", "Live hello").get("id");
		await(() -> id.equals(last(room).getId()));
		// The live message arrived while p1 had not read it, so the unread count is 1.
		assertEquals(1, (int) room.getUnreadMessagesCount().getValue());
		final Map<String, Object> reads = reads("g-young");
		room.loadLatestMessages(); // loaded again, the live message is kept once
		// Reloading marks p1 as read up to the live message.
		await(() -> id.equals(reads.get("p1")));
		assertEquals(1, room.getMessages().getValue().stream().filter(m -> m.getId().equals(id)).count());
		// A delete made in the Backend reaches the room live, without a reload.
		Backend.start().delete("g-young", id);
		await(() -> room.getMessage(id) == null);
		final String one = (String) Backend.start().post("g-young", "p3", "One").get("id"), two = (String) Backend.start().post("g-young", "p3", "Two").get("id");
		// Waits up to 30 seconds, 10 ms at a time, for the area's chat to report the second post
		// as its last message. It stops at the deadline without failing; the await below then
		// checks both messages.
		for (final long end = System.currentTimeMillis() + 30_000; !two.equals(area(activity).getChat("g-young").getLastMessage().getId()) && System.currentTimeMillis() < end; )
			Thread.sleep(10); // both have arrived before the main thread applies either
		await(() -> room.getMessage(one) != null && room.getMessage(two) != null);
		Backend.start().delete("g-young", one);
		Backend.start().delete("g-young", two);
		// Both deletions, made one after the other, must be applied.
		await(() -> room.getMessage(one) == null && room.getMessage(two) == null);

		// A second client joins as p2 on the local Pusher port taken from the pusher.url system
		// property, without TLS. Its authorizer returns a fixed auth body for the private channel.
		final Pusher ben = new Pusher("church-app", new PusherOptions().setHost("127.0.0.1").setUseTLS(false)
				.setWsPort(URI.create(System.getProperty("pusher.url")).getPort())
				.setChannelAuthorizer((channel, socket) -> "{\"auth\":\"church-app:p2\"}"));
		ben.connect();
		final PrivateChannel channel = ben.subscribePrivate("private-chat-g-young");
		await(channel::isSubscribed);
		// A client event on the chat's private channel is how typing is signalled; the room must
		// show the typer's display name as its activity message.
		channel.trigger("client-typing", "{\"peopleUserId\":\"p2\",\"isTyping\":true}");
		await(() -> "Ben Okafor".equals(room.getActivityMessage().getValue()));
		// Disconnecting ends the second client's connection before the test returns.
		ben.disconnect();
	}

	private static GroupsChatsArea area(ChurchActivity activity) {
		return (GroupsChatsArea) activity.getChurch().getAreaByType("groupschats");
	}

	/**
	 * Keeps the first result of an asynchronous list load. getOrNull yields null for a failed
	 * load, so getItems would then throw.
	 */
	private static List<Chat> chatList(GroupsChatsArea area) throws Exception {
		final List<ListResult<Chat>> result = new ArrayList<>();
		AppsChatsRepository.INSTANCE.loadInitialAsync(area, loaded -> result.add(loaded.getOrNull()));
		await(() -> !result.isEmpty());
		return result.get(0).getItems();
	}

	/** A new room of the chat, open on its latest messages, read. */
	private static AbstractChatRoomViewModel room(ChurchActivity activity, String chatId) throws Exception {
		return open(new ChatRoomViewModel(LibApplication.getInstance(), area(activity), chatId));
	}

	/**
	 * The observers keep the chat and message LiveData active. The chat must be known before
	 * loadLatestMessages, and the wait that follows only ends for a chat with messages once it is
	 * fully read.
	 */
	private static AbstractChatRoomViewModel open(AbstractChatRoomViewModel room) throws Exception {
		room.getChat().observeForever(chat -> {});
		room.getMessages().observeForever(messages -> {});
		await(() -> room.getChat().getValue() != null);
		room.loadLatestMessages();
		await(() -> !room.getMessages().getValue().isEmpty() && room.getUnreadMessagesCount().getValue() == 0);
		return room;
	}

	private static ChatMessage last(AbstractChatRoomViewModel room) {
		final List<ChatMessage> messages = room.getMessages().getValue();
		// Throws if the room has no messages.
		return messages.get(messages.size() - 1);
	}

	private static List<ChatMessage> byBen(AbstractChatRoomViewModel room) {
		return room.getMessages().getValue().stream().filter(m -> "p2".equals(m.getAuthorId())).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> stored(String chatId) throws Exception {
		// Tests both read and change the list returned here. It is null for an unknown chat id.
		return ((Map<String, List<Map<String, Object>>>) Backend.start().state.get("chatMessages")).get(chatId);
	}

	private static Map<String, Object> storedMessage(String messageId) throws Exception {
		// Looks only in g-young and throws NoSuchElementException if the id is not stored.
		return stored("g-young").stream().filter(m -> m.get("id").equals(messageId)).findFirst().orElseThrow();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> reads(String chatId) throws Exception {
		return ((Map<String, Map<String, Object>>) Backend.start().state.get("chatReads")).get(chatId);
	}
}
