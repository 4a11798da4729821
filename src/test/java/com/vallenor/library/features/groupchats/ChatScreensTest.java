/*
 * Drives the chat screens through real activities under Robolectric: the groups chat area's list,
 * ChatsActivity opened from it, the media picker, the message overlay, the live stream area and
 * back handling. Tests edit the Backend's stored messages, read markers and groups to set up a
 * case, and restore them in finally blocks under the Backend class lock. Opened chat activities
 * and church activities are recorded so closeScreens can destroy or reset them after each test.
 * row() finds a message through the adapter's current list and scrolls to it so its view exists.
 * idle() runs pending main-looper work after clicks and edits.
 */
package com.vallenor.library.features.groupchats;

import static com.vallenor.library.ChurchTestSupport.await;
import static com.vallenor.library.ChurchTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.vallenor.backend.Backend;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.ChurchTestSupport;
import com.vallenor.library.PeopleGroupDetailsActivity;
import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.AbstractChatRoomViewModel;
import com.vallenor.library.features.common.chats.ChatRoomMessagesAdapter;
import com.vallenor.library.features.common.chats.ChatsActivity;
import com.vallenor.library.features.common.chats.media.ChatImageViewerActivity;
import com.vallenor.library.features.common.mediapicker.MediaPickerActivity;
import com.vallenor.library.features.peoplegroups.PeopleGroupsTest;
import com.vallenor.library.features.thub.THubManager;
import com.vallenor.library.model.ChatMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** The chat screens from the church activity, with Ann signed in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChatScreensTest {

	/** The screens opened, closed after each test: their chat view models outlive them. */
	private final List<ActivityController<ChatsActivity>> chatsOpened = new ArrayList<>();
	/**
	 * Church activities whose selected area is moved back to home after each test.
	 */
	private final List<ChurchActivity> churchesOpened = new ArrayList<>();

	@After
	public void closeScreens() {
		chatsOpened.forEach(ActivityController::destroy);
		churchesOpened.forEach(activity -> activity.selectArea("a-home"));
		// Runs the work posted by the destroys and area changes before the next test.
		idle();
	}

	@Test
	public void theAreaListsTheChatsMentionsByNameAndAChatShowsDaysTextsHiddenAndEventRowsItsMembersAndKeepsItsReadMarker() throws Exception {
		final List<Map<String, Object>> stored = stored("g-young");
		// Copied into a LinkedHashMap because a Map.of map cannot be changed once stored. A JOIN
		// event by p2 becomes an event row rather than a text.
		final Map<String, Object> join = new LinkedHashMap<>(Map.of("id", "m-join", "chatId", "g-young", "peopleUserId", "p2", "thubUserId", "u2",
				"createdAt", "2025-06-06T18:15:00Z", "event", Map.of("action", "JOIN", "actionBy", Map.of("peopleUserId", "p2"))));
		// Inserted at m-y4's current index, that is, just before it.
		stored.add(stored.indexOf(message("g-young", "m-y4")), join);
		message("g-young", "m-y3").put("isHidden", true);
		final Map<String, Object> mention = new LinkedHashMap<>(Map.of("id", "m-mention", "chatId", "g-young", "peopleUserId", "p2", "thubUserId", "u2",
				"text", "@{p1} and @{p3}, save me a seat", "createdAt", Instant.now().toString()));
		stored.add(mention);
		final Map<String, Object> reads = reads("g-young");
		// The previous marker is kept so the finally block can restore it.
		final Object read = reads.put("p1", "h-g-young-90"); // twenty and more unread: more than a screen
		try {
			final ChurchActivity activity = signIn();
			// A set, because this check does not depend on which chat comes first.
			assertEquals(Set.of("Young Adults", "Choir"), Set.of(chatTitle(activity, 0), chatTitle(activity, 1)));
			// Picks the Young Adults row by its title and checks its preview line shows the
			// mentions by name.
			assertEquals("@AnnLee and @CaraDiaz, save me a seat", text(((RecyclerView) activity.findViewById(R.id.list)).getChildAt(
					chatTitle(activity, 0).equals("Young Adults") ? 0 : 1), android.R.id.text2));
			final ChatsActivity chats = openChat(activity, "Young Adults");
			assertEquals("Young Adults", ((TextView) chats.findViewById(R.id.title)).getText().toString());
			final RecyclerView messages = chats.findViewById(R.id.messages_list);
			await(() -> row(messages, m -> m.getId().equals("m-mention")) != null); // loaded anew: the room's view model may outlive an earlier test
			// A DAY row is a separator whose id contains the id of the first message of that day.
			assertEquals("June 6, 2025", text(row(messages, m -> m.getMsgType().name().equals("DAY") && m.getId().contains("m-y1")), R.id.day));
			assertEquals("Who's coming on Friday?", text(row(messages, m -> m.getId().equals("m-y1")), R.id.message));
			assertEquals("Ann Lee", text(row(messages, m -> m.getId().equals("m-y2")), R.id.author));
			// The leader badge is shown on m-y2's row.
			assertEquals(View.VISIBLE, row(messages, m -> m.getId().equals("m-y2")).findViewById(R.id.is_leader).getVisibility());
			final View hidden = row(messages, m -> m.getId().equals("m-y3"));
			assertEquals("This message is hidden.", text(hidden, R.id.message));
			assertEquals("Show message", text(hidden, R.id.show_message_button));
			// The JOIN event is shown as a sentence naming the member who joined.
			assertEquals("Ben Okafor joined the group", text(row(messages, m -> m.getId().equals("m-join")), R.id.message));

			// read to the end from the older messages: the rows above only jumped the list, which the room doesn't see
			final LinearLayoutManager layout = (LinearLayoutManager) messages.getLayoutManager();
			// Jumps to the last adapter position, then smooth-scrolls to position 0 and waits
			// until scrolling has stopped with position 0 fully visible. Only then is the read
			// marker expected to reach the mention.
			messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
			idle();
			messages.smoothScrollToPosition(0);
			await(() -> messages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && layout.findFirstCompletelyVisibleItemPosition() == 0);
			await(() -> "m-mention".equals(reads.get("p1")));
			// The room is taken from the fragment in R.id.content, the same view model the screen
			// uses.
			final AbstractChatRoomViewModel room = ((ChatRoomFragment) chats.getSupportFragmentManager().findFragmentById(R.id.content)).getChatViewModel();
			await(room::isChannelSubscribed);
			final String live = (String) Backend.start().post("g-young", "p3", "On my way").get("id"); // then a live message comes
			await(() -> live.equals(reads.get("p1"))); // the list follows it
			// The list stays at position 0 and no unread button appears for the live message.
			assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());
			assertEquals(View.GONE, chats.findViewById(R.id.unread_button).getVisibility());

			// The members panel must have one entry per memberIds element of the stored group.
			final int members = ((List<?>) group("g-young").get("memberIds")).size();
			assertEquals(View.VISIBLE, chats.findViewById(R.id.members_panel).getVisibility());
			assertEquals(members, ((ViewGroup) chats.findViewById(R.id.members_list)).getChildCount());
			chats.findViewById(R.id.drawer_button).performClick();
			final RecyclerView grid = chats.findViewById(R.id.members_grid);
			await(() -> grid.getChildCount() == members);
			// The grid's first cell shows a shortened name.
			assertEquals("Ben O.", text(grid.getChildAt(0), R.id.name_label));
		} finally {
			synchronized (Backend.class) { // the room may still be loading
				// The added maps are removed by identity, and the live post by its text, since its
				// id is made by the Backend.
				stored.removeIf(m -> m == join || m == mention || "On my way".equals(m.get("text")));
				message("g-young", "m-y3").put("isHidden", false);
				reads.put("p1", read);
			}
		}
	}

	@Test
	public void aTypedMessageWithAMentionIsSentAndAPickedPictureGoesWithTheNextOne() throws Exception {
		final ChatsActivity chats = openChat(signIn(), "Choir");
		final RecyclerView messages = chats.findViewById(R.id.messages_list);
		final EditText input = chats.findViewById(R.id.text_input);
		// "@" opens the mentions popup listing every member of the group.
		type(input, "@");
		final RecyclerView mentions = chats.findViewById(R.id.mentions_recycler_view);
		assertEquals(View.VISIBLE, chats.findViewById(R.id.mentions_popup_container).getVisibility());
		assertEquals(((List<?>) group("g-choir").get("memberIds")).size(), mentions.getAdapter().getItemCount());
		type(input, "Ev");
		idle();
		// Typing "Ev" after the "@" filters the list to one member.
		assertEquals(1, mentions.getChildCount());
		assertEquals("Eve Park", ((TextView) mentions.getChildAt(0)).getText().toString());
		mentions.getChildAt(0).performClick();
		type(input, "see you at 7");
		// Clicking the suggestion replaces "@Ev" with the member's display form, and typing
		// continues after it.
		assertEquals("@EvePark see you at 7", input.getText().toString());
		chats.findViewById(R.id.send_button).performClick();
		// The sent text holds the mention token @{p5}, while the row shows the display form.
		await(() -> row(messages, m -> "@{p5} see you at 7".equals(m.getText())) != null);
		assertEquals("@EvePark see you at 7", text(row(messages, m -> "@{p5} see you at 7".equals(m.getText())), R.id.message));
		// The input is cleared once the message is sent.
		assertEquals("", input.getText().toString());

		final File photo = File.createTempFile("choir", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
		pick(chats, Uri.fromFile(photo));
		// A picked picture shows in the draft media list until the next send.
		assertEquals(View.VISIBLE, chats.findViewById(R.id.media_list).getVisibility());
		type(input, "Our new robes");
		chats.findViewById(R.id.send_button).performClick();
		await(() -> row(messages, m -> "Our new robes".equals(m.getText())) != null);
		assertEquals(View.VISIBLE, row(messages, m -> "Our new robes".equals(m.getText())).findViewById(R.id.media).getVisibility());
		assertEquals(View.GONE, chats.findViewById(R.id.media_list).getVisibility()); // the picture is not drafted again
		final Map<String, Object> sent = stored("g-choir").get(stored("g-choir").size() - 1);
		// The last stored message of the chat carries the picture with type image/png.
		assertEquals("image/png", ((Map<?, ?>) ((List<?>) sent.get("media")).get(0)).get("type"));
	}

	@Test
	public void aPictureFromTheGalleryIsStoredAsJpegAndOpensInTheViewerAndAReactionShowsAtOnce() throws Exception {
		final ChatsActivity chats = openChat(signIn(), "Choir");
		final Uri gallery = Uri.parse("content://com.android.providers.media.documents/document/image%3A2024"); // no extension, no type given
		final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The content resolver serves JPEG bytes for this address, so the type must be worked out
		// from the content itself.
		shadowOf(chats.getContentResolver()).registerInputStreamSupplier(gallery, () -> new ByteArrayInputStream(jpeg.toByteArray()));
		pick(chats, gallery);
		type(chats.findViewById(R.id.text_input), "From the gallery");
		chats.findViewById(R.id.send_button).performClick();
		final RecyclerView messages = chats.findViewById(R.id.messages_list);
		final Predicate<ChatMessage> sent = m -> "From the gallery".equals(m.getText());
		await(() -> row(messages, sent) != null);
		final Map<String, Object> last = stored("g-choir").get(stored("g-choir").size() - 1);
		// Stored as image/jpeg even though the address gave no type.
		assertEquals("image/jpeg", ((Map<?, ?>) ((List<?>) last.get("media")).get(0)).get("type"));
		row(messages, sent).findViewById(R.id.media).performClick();
		// Clicking the message's media starts the image viewer.
		assertEquals(ChatImageViewerActivity.class.getName(), shadowOf(chats).getNextStartedActivity().getComponent().getClassName());

		row(messages, sent).performLongClick();
		idle();
		chats.findViewById(R.id.emoji_heart).performClick();
		// Runs one second of main-looper time so the delayed close of the overlay happens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button's bounce, then the overlay closes
		await(() -> ((ViewGroup) row(messages, sent).findViewById(R.id.emoji_container)).getChildCount() == 1); // not scrolled away and back
		// The reaction chip shows the emoji followed by the count 1.
		assertEquals("\u2764\uFE0F 1", ((TextView) ((ViewGroup) row(messages, sent).findViewById(R.id.emoji_container)).getChildAt(0)).getText().toString());
	}

	@Test
	public void aLongPressSelectsTheMessageAndOpensItsOverlay() throws Exception {
		final ChatsActivity chats = openChat(signIn(), "Choir");
		final View row = row(chats.findViewById(R.id.messages_list), m -> m.getId().equals("m-c2"));
		row.performLongClick();
		idle();
		final AbstractChatRoomViewModel room = ((ChatRoomFragment) chats.getSupportFragmentManager().findFragmentById(R.id.content)).getChatViewModel();
		// A long press records the message id as selected and keeps a bitmap of it for the
		// overlay.
		assertEquals("m-c2", room.getSelectedMessage().getValue());
		assertNotNull(room.getSelectedMessageBitmap());
		// The overlay is added to the back stack under this name, and the blur view is shown
		// behind it.
		assertEquals("com.vallenor.library.features.common.chats.OVERLAY", chats.getSupportFragmentManager().getBackStackEntryAt(0).getName());
		assertEquals(View.VISIBLE, chats.findViewById(R.id.group_chat_blur).getVisibility());
	}

	@Test
	public void aChatShownAgainFromTheBackStackShowsItsMessagesAndMembersAndSends() throws Exception {
		final ChatsActivity chats = openChat(signIn(), "Choir");
		// Replacing the chat fragment and popping the back stack makes the room's view anew while
		// its view model stays.
		chats.getSupportFragmentManager().beginTransaction().replace(R.id.content, new Fragment()).addToBackStack(null).commit();
		idle();
		chats.getSupportFragmentManager().popBackStack(); // the room's view is made anew
		await(() -> chats.findViewById(R.id.messages_list) != null && ((RecyclerView) chats.findViewById(R.id.messages_list)).getChildCount() > 0);
		final int members = ((List<?>) group("g-choir").get("memberIds")).size();
		// The members list must be filled again for the new view, and sending must still work.
		await(() -> ((ViewGroup) chats.findViewById(R.id.members_list)).getChildCount() == members);
		final RecyclerView messages = chats.findViewById(R.id.messages_list);
		type(chats.findViewById(R.id.text_input), "Back again");
		chats.findViewById(R.id.send_button).performClick();
		await(() -> row(messages, m -> "Back again".equals(m.getText())) != null);
	}

	@Test
	public void theLiveStreamAreaShowsItsChatAndASignedOutUserTheSignInPrompt() throws Exception {
		final ChurchActivity signedOut = ChurchTestSupport.startChurch();
		churchesOpened.add(signedOut);
		// Logging out after the activity has started makes the live area show the sign-in prompt.
		THubManager.INSTANCE.logout();
		signedOut.selectArea("a-live");
		await(() -> signedOut.findViewById(R.id.no_loged_in) != null && signedOut.findViewById(R.id.no_loged_in).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, signedOut.findViewById(R.id.chat_container).getVisibility());
		// The prompt's button leads to the password field.
		signedOut.findViewById(R.id.sign_in).performClick();
		await(() -> signedOut.findViewById(R.id.password_text) != null);

		final ChurchActivity activity = signIn();
		churchesOpened.add(activity);
		activity.selectArea("a-live");
		await(() -> activity.findViewById(R.id.messages_list) != null
				&& row(activity.findViewById(R.id.messages_list), m -> m.getId().equals("m-l2")) != null);
		assertEquals("Sunday Worship", ((TextView) activity.findViewById(R.id.live_stream_title)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.no_loged_in).getVisibility());
		assertEquals("Welcome to Sunday Worship!", text(row(activity.findViewById(R.id.messages_list), m -> m.getId().equals("m-l1")), R.id.message));
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.members_list)).getChildCount()); // those who wrote
		// The live stream chat offers no media button.
		assertEquals(View.GONE, activity.findViewById(R.id.add_media_button).getVisibility());
		type(activity.findViewById(R.id.text_input), "@");
		// "@" does not open the mentions popup here.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.mentions_popup_container).getVisibility());
	}

	@Test
	public void backClosesTheChatsMembersPanelAndTheOpenMemberSheetFirst() throws Exception {
		final ChurchActivity activity = signIn();
		final ChatsActivity chats = openChat(activity, "Young Adults");
		chats.findViewById(R.id.drawer_button).performClick();
		assertEquals(View.VISIBLE, chats.findViewById(R.id.members_grid).getVisibility());
		// The first back press only closes the members grid; the activity must not finish.
		chats.onBackPressed();
		assertEquals(View.GONE, chats.findViewById(R.id.members_grid).getVisibility());
		assertFalse(chats.isFinishing());

		final PeopleGroupDetailsActivity details = PeopleGroupsTest.openMembers(activity, "Young Adults");
		PeopleGroupsTest.cell(details.findViewById(R.id.members_list), "Ben Okafor").performClick();
		final BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(details.findViewById(R.id.bottom_sheet_member_detail));
		idle();
		assertNotEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
		// In the group details screen, back first hides the open member sheet without finishing.
		details.onBackPressed();
		idle();
		assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
		assertFalse(details.isFinishing());
	}

	/** The title of the groups chat area's row. */
	private static String chatTitle(ChurchActivity activity, int row) throws Exception {
		// Selects the chats area on each call and waits until the list shows exactly two rows.
		activity.selectArea("a-chats");
		await(() -> activity.findViewById(R.id.list) != null && ((RecyclerView) activity.findViewById(R.id.list)).getChildCount() == 2);
		return text(((RecyclerView) activity.findViewById(R.id.list)).getChildAt(row), android.R.id.text1);
	}

	/** Opens the chat from the groups chat area's list. */
	private ChatsActivity openChat(ChurchActivity activity, String title) throws Exception {
		// Checks both rows and clicks the one whose title matches.
		for (int i = 0; i < 2; i++)
			if (title.equals(chatTitle(activity, i)))
				((RecyclerView) activity.findViewById(R.id.list)).getChildAt(i).performClick();
		// Builds ChatsActivity from the intent the church activity started and takes it through
		// setup; the controller is kept for closeScreens.
		chatsOpened.add(Robolectric.buildActivity(ChatsActivity.class, shadowOf(activity).getNextStartedActivity()).setup());
		final ChatsActivity chats = chatsOpened.get(chatsOpened.size() - 1).get();
		await(() -> ((RecyclerView) chats.findViewById(R.id.messages_list)).getChildCount() > 0);
		return chats;
	}

	/** Picks the picture at the address with the chat's media picker. */
	private static void pick(ChatsActivity chats, Uri picture) {
		chats.findViewById(R.id.add_media_button).performClick();
		final Intent pick = shadowOf(chats).getNextStartedActivity();
		final MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick).setup().get();
		// Feeds the picker the chosen address as the result of the activity it started. The
		// picker's own result is then handed back to the chat screen with the intent that started
		// the picker.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
		final ShadowActivity pickerShadow = shadowOf(picker);
		shadowOf(chats).receiveResult(pick, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
		idle();
	}

	/** The row of the first message that matches, scrolled to; null if none. */
	private static View row(RecyclerView messages, Predicate<ChatMessage> match) {
		// Index i in the adapter's current list is also the adapter position scrolled to.
		final List<ChatMessage> shown = ((ChatRoomMessagesAdapter) messages.getAdapter()).getCurrentList();
		for (int i = 0; i < shown.size(); i++)
			if (match.test(shown.get(i))) {
				messages.scrollToPosition(i);
				idle();
				return ((LinearLayoutManager) messages.getLayoutManager()).findViewByPosition(i);
			}
		return null;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Types the text at the cursor. */
	private static void type(EditText input, String text) {
		// Inserts at the cursor so text typed after a picked mention follows it.
		input.getText().insert(input.getSelectionStart(), text);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Map<String, Object> message(String chatId, String id) throws Exception {
		// Throws NoSuchElementException if the chat has no message with that id.
		return stored(chatId).stream().filter(m -> m.get("id").equals(id)).findFirst().orElseThrow();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> stored(String chatId) throws Exception {
		return ((Map<String, List<Map<String, Object>>>) Backend.start().state.get("chatMessages")).get(chatId);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> reads(String chatId) throws Exception {
		return ((Map<String, Map<String, Object>>) Backend.start().state.get("chatReads")).get(chatId);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> group(String id) throws Exception {
		// Finds the stored people group by id, throwing if none matches.
		return ((List<Map<String, Object>>) Backend.start().state.get("peopleGroups")).stream().filter(g -> id.equals(g.get("id"))).findFirst().orElseThrow();
	}
}
