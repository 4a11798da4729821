/*
 * Signs in through ChurchTestSupport, opens a group chat from the chats area and drives its
 * messages' long-press action overlay, the unblock sheet, the picture viewer and the chat video
 * player. Test messages are written straight into the Backend's chatMessages table under its class
 * lock. Their ids go to posted, so the @After step can remove them, and every activity built goes
 * to opened, so it can be destroyed. Rows are found by matching the adapter's current list and
 * scrolling to them, and server-side results are read from the same state maps.
 */
package com.vallenor.library.features.common.chats;

import static com.vallenor.library.ChurchTestSupport.await;
import static com.vallenor.library.ChurchTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.sun.net.httpserver.HttpServer;
import com.vallenor.backend.Backend;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.media.ChatExoPlayerFragment;
import com.vallenor.library.features.common.chats.media.ChatImageViewerActivity;
import com.vallenor.library.features.common.chats.media.ChatVideoPlayerActivity;
import com.vallenor.library.features.thub.THubManager;
import com.vallenor.library.model.ChatMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/** A chat message's actions, the unblock overlay, the picture viewer and the video player, from the groups chat area with Ann signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChatMessageOverlaysTest {

	/**
	 * Controllers of the activities built through open; each is destroyed after the test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	/**
	 * Ids of the messages added by post, removed from the Backend's tables after each test.
	 */
	private final List<Object> posted = new ArrayList<>();

	@After
	public void closeScreens() {
		opened.forEach(ActivityController::destroy);
		// Holds the same lock the Backend's state is changed under, as await does when it reads
		// that state.
		synchronized (Backend.class) {
			stored("g-young").removeIf(m -> posted.contains(m.get("id")));
			stored("g-choir").removeIf(m -> posted.contains(m.get("id")));
		}
		// Lets the callbacks of the destroyed screens run before the next test.
		idle();
	}

	@Test
	public void theActionOverlayReactsCopiesDeletesForALeaderAndHidesForAMember() throws Exception {
		// see and bye are by p2 in Young Adults, which the signed-in user leads; robes is by p6 in
		// Choir, where that user is a plain member.
		final String see = post("g-young", "p2", "See you all"), bye = post("g-young", "p2", "Bye for now"), robes = post("g-choir", "p6", "Robes are ready");
		final ChurchActivity church = signIn();
		final ChatsActivity young = openChat(church, "Young Adults"); // Ann leads it
		overlay(young, see).findViewById(R.id.emoji_pray).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button's bounce, then the overlay closes
		// Checked on the stored message: a single pray reaction whose user list holds only p1, the
		// people id matching u1, the signed-in user.
		await(() -> List.of(Map.of("emoji", "🙏", "userIds", List.of("p1"))).equals(message("g-young", see).get("reactions")));
		// An empty back stack shows that the overlay closed after the reaction.
		assertEquals(0, young.getSupportFragmentManager().getBackStackEntryCount());

		overlay(young, see).findViewById(R.id.copy_button).performClick();
		assertEquals("See you all", ((ClipboardManager) young.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		// Tapping the overlay's own background dismisses it, so the next long-press opens a fresh
		// overlay.
		young.findViewById(R.id.chat_message_action_overlay).performClick();
		idle();
		final View leaders = overlay(young, bye);
		// A leader's overlay offers delete but no hide; the member's overlay below offers hide but
		// no delete.
		assertEquals(View.GONE, leaders.findViewById(R.id.hide_message_button).getVisibility());
		leaders.findViewById(R.id.delete_message_button).performClick();
		// Deletion has to reach both the stored table and the adapter's list; row returns null
		// once no shown message matches.
		await(() -> message("g-young", bye) == null && row(young, m -> m.getId().equals(bye)) == null);

		final ChatsActivity choir = openChat(church, "Choir"); // a plain member there
		final View members = overlay(choir, robes);
		assertEquals(View.GONE, members.findViewById(R.id.delete_message_button).getVisibility());
		members.findViewById(R.id.hide_message_button).performClick();
		// Hiding only this message keeps its row but replaces its text, and the stored message
		// gets isHidden set to true.
		members.findViewById(R.id.hide_only_this_message_button).performClick();
		await(() -> "This message is hidden.".equals(text(row(choir, m -> m.getId().equals(robes)), R.id.message)));
		assertEquals(true, message("g-choir", robes).get("isHidden"));
	}

	@Test
	public void blockingTheAuthorFromTheHideSheetMarksTheirMessagesAndTheUnblockOverlayUndoesIt() throws Exception {
		final String key = post("g-choir", "p6", "Who has the key?");
		final ChatsActivity choir = openChat(signIn(), "Choir");
		final View actions = overlay(choir, key);
		actions.findViewById(R.id.hide_message_button).performClick();
		assertEquals("Block Finn Grant", text(actions, R.id.block_user_button));
		// Blocking the author marks each of their shown messages, including the chat's earlier
		// m-c2, and records their THub id u6 under the signed-in user's u1.
		actions.findViewById(R.id.block_user).performClick();
		await(() -> "You blocked this member.".equals(text(row(choir, m -> m.getId().equals(key)), R.id.message)));
		assertEquals("You blocked this member.", text(row(choir, m -> m.getId().equals("m-c2")), R.id.message)); // Finn's earlier one
		assertEquals(List.of("u6"), blocked());

		// Tapping show on a blocked row opens the unblock sheet rather than revealing the message.
		row(choir, m -> m.getId().equals(key)).findViewById(R.id.show_message_button).performClick();
		idle();
		final View unblock = choir.findViewById(R.id.bottom_sheet_message_unblock_action);
		assertEquals("Unblock Finn Grant? You will see their messages again.", text(unblock, R.id.title));
		unblock.findViewById(R.id.unblock_user_button).performClick();
		// Unblocking restores the original text and leaves the block list empty.
		await(() -> "Who has the key?".equals(text(row(choir, m -> m.getId().equals(key)), R.id.message)));
		assertTrue(blocked().isEmpty());
	}

	@Test
	public void anOverlayOpenAtASignOutClosesAndComesBackWithItsScreen() throws Exception {
		// Leaves an action overlay open on a chat screen when the session ends.
		overlay(openChat(signIn(), "Choir"), "m-c2");
		THubManager.INSTANCE.logout(); // the session could not be restored
		idle();
		// The chat screen is the last controller in opened; after recreating it, tapping the
		// overlay's background must still close it and leave the back stack empty.
		final ActivityController<?> screen = opened.get(opened.size() - 1);
		screen.recreate(); // the phone turned
		final ChatsActivity choir = (ChatsActivity) screen.get();
		choir.findViewById(R.id.chat_message_action_overlay).performClick();
		idle();
		assertEquals(0, choir.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void aMessageOpensItsOverlayOnAScreenTooSmallForIt() throws Exception {
		final ChatsActivity choir = openChat(signIn(), "Choir");
		// Shrinks the screen height from the class's 1200dp to 160dp only after the chat is open,
		// so the overlay opens on a screen too small for it and its message preview must still
		// show.
		RuntimeEnvironment.setQualifiers("h160dp");
		assertEquals(View.VISIBLE, overlay(choir, "m-c2").findViewById(R.id.overlay_message).getVisibility());
	}

	@Test
	public void aPictureOpensInTheViewerWithItsTitleAndIsDownloadedAndAGifPlays() throws Exception {
		final ChatsActivity choir = openChat(signIn(), "Choir");
		final ChatImageViewerActivity photo = viewer(choir, "m-c-photo");
		assertEquals("The new robes", photo.getTitle().toString());
		assertEquals("The new robes", text(photo.getWindow().getDecorView(), R.id.toolbarTitle));
		assertTrue(((ImageView) photo.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		photo.findViewById(R.id.downloadButton).performClick();
		// The toast signals that the save has finished, so the file can then be decoded and its
		// width checked.
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(64, BitmapFactory.decodeFile(new File(photo.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "robes.jpg").getPath()).getWidth());

		final ChatImageViewerActivity gif = viewer(choir, "m-c-gif");
		// Glide's GifDrawable exposes the frame count, here the two frames of the test picture.
		final GifDrawable animation = (GifDrawable) ((ImageView) gif.findViewById(R.id.image)).getDrawable();
		assertEquals(2, animation.getFrameCount());
		animation.setVisible(true, false); // as on a screen (the host's windows stay GONE): it runs only if started
		assertTrue(animation.isRunning());
		// The gif viewer also shows the giphy logo, which the photo viewer does not need.
		assertEquals(View.VISIBLE, gif.findViewById(R.id.giphyLogo).getVisibility());
	}

	@Test
	public void aVideoOpensInTheChatVideoPlayer() throws Exception {
		final ChatsActivity choir = openChat(signIn(), "Choir");
		// Tapping the media only records an intent; open then builds the player screen from it.
		row(choir, m -> m.getId().equals("m-c-video")).findViewById(R.id.media).performClick();
		final ChatVideoPlayerActivity video = open(ChatVideoPlayerActivity.class, shadowOf(choir).getNextStartedActivity());
		assertTrue(video.getSupportFragmentManager().findFragmentById(R.id.videoPanel) instanceof ChatExoPlayerFragment);
		final Player player = ((PlayerView) video.findViewById(R.id.player_view)).getPlayer();
		// The media item's URI is the clip's path under the Backend's own address.
		assertEquals(Backend.start().url() + "media/anthem.mp4", player.getCurrentMediaItem().localConfiguration.uri.toString());
		// The duration, 1000 ms, is known only once the player is ready, so the wait comes first.
		await(() -> player.getPlaybackState() == Player.STATE_READY);
		assertEquals(1000, player.getDuration());
		// The first chip in the emoji container shows the message's single reaction with its
		// count.
		assertEquals("🙏 1", ((TextView) ((ViewGroup) video.findViewById(R.id.emoji_container)).getChildAt(0)).getText().toString());
	}

	@Test
	public void aPictureAndAVideoOnAnotherSiteAreAskedForWithoutTheUsersToken() throws Exception {
		final List<String> asked = new ArrayList<>(); // path and Authorization of each request
		// Port 0 picks a free port; the site records each request's path and Authorization header
		// and answers 404 to all of them.
		final HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // not the backend's address
		site.createContext("/", exchange -> {
			synchronized (asked) { asked.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Authorization")); }
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		site.start();
		try {
			final String at = "http://127.0.0.1:" + site.getAddress().getPort() + "/", photo = post("g-choir", "p6", "Look"), clip = post("g-choir", "p6", "Watch");
			synchronized (Backend.class) {
				// The two messages' media now point at the other site; the change is made under
				// the Backend lock because its requests read the same maps.
				message("g-choir", photo).put("media", List.of(Map.of("source", "uploaded", "url", at + "photo.jpg", "type", "image/jpeg")));
				message("g-choir", clip).put("media", List.of(Map.of("source", "uploaded", "url", at + "clip.mp4", "type", "video/mp4")));
			}
			final ChatsActivity choir = openChat(signIn(), "Choir");
			row(choir, m -> m.getId().equals(photo)).findViewById(R.id.media).performClick();
			final ImageView image = open(ChatImageViewerActivity.class, shadowOf(choir).getNextStartedActivity()).findViewById(R.id.image);
			await(() -> image.getDrawable() != null); // the grey of a picture not found, asked for again with the token
			row(choir, m -> m.getId().equals(clip)).findViewById(R.id.media).performClick();
			open(ChatVideoPlayerActivity.class, shadowOf(choir).getNextStartedActivity());
			// Requests arrive on the server's own thread, so asked has its own lock and is polled
			// until the clip has been requested.
			await(() -> { synchronized (asked) { return asked.stream().anyMatch(a -> a.startsWith("/clip.mp4 ")); } });
			// A missing Authorization header is recorded as the text null, so any other ending
			// means a request carried a token.
			synchronized (asked) { assertEquals(List.of(), asked.stream().filter(a -> !a.endsWith(" null")).toList()); }
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			site.stop(0);
		}
	}

	/** Long-presses the message's row and returns the action overlay that opens. */
	private static View overlay(ChatsActivity chats, String id) {
		// Idling commits the overlay's fragment transaction, so findViewById can see it.
		row(chats, m -> m.getId().equals(id)).performLongClick();
		idle();
		return chats.findViewById(R.id.chat_message_action_overlay);
	}

	/** Taps the message's picture and returns the viewer it opens, once the picture shows. */
	private ChatImageViewerActivity viewer(ChatsActivity chats, String id) throws Exception {
		row(chats, m -> m.getId().equals(id)).findViewById(R.id.media).performClick();
		final ChatImageViewerActivity viewer = open(ChatImageViewerActivity.class, shadowOf(chats).getNextStartedActivity());
		final ImageView image = viewer.findViewById(R.id.image);
		await(() -> image.getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // shown a second after loading
		assertEquals(View.VISIBLE, image.getVisibility());
		return viewer;
	}

	/** Opens the chat from the groups chat area's list. */
	private ChatsActivity openChat(ChurchActivity activity, String title) throws Exception {
		activity.selectArea("a-chats");
		// Waits until the list exists and holds both chats; the loop then clicks the row whose
		// text1 equals the title, and an unknown title clicks nothing.
		await(() -> activity.findViewById(R.id.list) != null && ((RecyclerView) activity.findViewById(R.id.list)).getChildCount() == 2);
		final RecyclerView list = activity.findViewById(R.id.list);
		for (int i = 0; i < 2; i++)
			if (title.equals(text(list.getChildAt(i), android.R.id.text1)))
				list.getChildAt(i).performClick();
		// The click only records the intent; building the activity from it starts the chat screen.
		final ChatsActivity chats = open(ChatsActivity.class, shadowOf(activity).getNextStartedActivity());
		await(() -> ((RecyclerView) chats.findViewById(R.id.messages_list)).getChildCount() > 0);
		return chats;
	}

	/**
	 * Builds the activity from the captured intent, carries it through setup to the resumed state
	 * and records its controller for cleanup.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		final ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The row of the first message that matches, scrolled to; null if none. */
	private static View row(ChatsActivity chats, Predicate<ChatMessage> match) {
		final RecyclerView messages = chats.findViewById(R.id.messages_list);
		final List<ChatMessage> shown = ((ChatRoomMessagesAdapter) messages.getAdapter()).getCurrentList();
		for (int i = 0; i < shown.size(); i++)
			if (match.test(shown.get(i))) {
				// Scrolling and then idling lays the row out, so findViewByPosition returns its
				// view even for a row that was off screen.
				messages.scrollToPosition(i);
				idle();
				return ((LinearLayoutManager) messages.getLayoutManager()).findViewByPosition(i);
			}
		return null;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores a message of the member's as written now (not sent live: a chat's view model outlives its screen). */
	private String post(String chatId, String peopleUserId, String text) {
		// A random id with the t- prefix keeps each test message apart from the stored ones and
		// lets the cleanup find it.
		final String id = "t-" + UUID.randomUUID();
		synchronized (Backend.class) {
			// The map is mutable because tests put media into it later; thubUserId swaps the
			// leading p of the people id for u, so p6 becomes u6.
			stored(chatId).add(new LinkedHashMap<>(Map.of("id", id, "chatId", chatId, "peopleUserId", peopleUserId,
					"thubUserId", "u" + peopleUserId.substring(1), "text", text, "createdAt", Instant.now().toString())));
		}
		posted.add(id);
		return id;
	}

	private static Map<String, Object> message(String chatId, String id) {
		// Returns null when no stored message has the id, which is how a deletion is detected.
		return stored(chatId).stream().filter(m -> m.get("id").equals(id)).findFirst().orElse(null);
	}

	private static List<Map<String, Object>> stored(String chatId) {
		return ChatMessageOverlaysTest.<Map<String, List<Map<String, Object>>>>state("chatMessages").get(chatId);
	}

	/** The THub ids Ann blocked. */
	private static List<Object> blocked() {
		// Keyed by u1, the signed-in user's THub id.
		return ChatMessageOverlaysTest.<Map<String, List<Object>>>state("blockedUsers").get("u1");
	}

	@SuppressWarnings("unchecked")
	private static <T> T state(String table) {
		try {
			// start() can throw IOException, rethrown unchecked so the helper works inside
			// lambdas; the cast is unchecked, so a wrong type argument fails only where the value
			// is used.
			return (T) Backend.start().state.get(table);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
