/*
 * Drives the people-group screens through their views. openMembers selects the church activity's
 * groups area, clicks the group row by title, builds the details activity from the intent that
 * click recorded and opens its members grid. The tests then find member cells by name, act on them
 * through the member sheet and its confirmation dialogs, and check both the grid and the backend's
 * state map. The refresh test reads that map through group and edits it in place. Loads and
 * requests finish asynchronously, so steps idle the main looper or wait with await.
 */
package com.vallenor.library.features.peoplegroups;

import static com.vallenor.library.ChurchTestSupport.await;
import static com.vallenor.library.ChurchTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.vallenor.backend.Backend;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.PeopleGroupDetailsActivity;
import com.vallenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The signed-in user's people groups, from the church activity's groups area, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PeopleGroupsTest {

	@Test
	public void aGroupOpensItsMembersGridWithNamesAvatarsAndLeaders() throws Exception {
		// Cells are read by position, so these assertions depend on the order in which the screen
		// lists the seeded members.
		final RecyclerView grid = openMembers(signIn(), "Young Adults").findViewById(R.id.members_list);
		assertEquals("Ann Lee", name(grid.getChildAt(0)));
		// The leader badge is visible for a leader and gone for everyone else.
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.member_leader).getVisibility());
		assertEquals("Ben Okafor", name(grid.getChildAt(1)));
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.member_leader).getVisibility());
		// This avatar is a GradientDrawable, and its fill is compared through the default colour
		// of its ColorStateList.
		assertEquals(Color.parseColor("#64B5F6"), ((GradientDrawable) avatar(grid.getChildAt(1)).getDrawable()).getColor().getDefaultColor());
		assertEquals("Cara Diaz", name(grid.getChildAt(2)));
		// The avatar becomes a BitmapDrawable only after its image loads, so it is awaited rather
		// than asserted.
		await(() -> avatar(grid.getChildAt(2)).getDrawable() instanceof BitmapDrawable);
		// The invite cell is read through name, so it shares the member_name view with the member
		// cells.
		assertEquals("Invite friends", name(grid.getChildAt(grid.getChildCount() - 1))); // Ann leads the group
	}

	@Test
	public void searchFiltersTheMembersByNameAndPullToRefreshReloadsThem() throws Exception {
		final PeopleGroupDetailsActivity details = openMembers(signIn(), "Choir");
		final RecyclerView grid = details.findViewById(R.id.members_list);
		details.findViewById(R.id.search_button).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.search_box).getVisibility());
		final TextView search = details.findViewById(R.id.search_box_input);
		// Filtering happens asynchronously and matches the query inside the names, so two cells
		// remain once it settles.
		search.setText("ar");
		await(() -> grid.getChildCount() == 2);
		assertEquals("Eve Park", name(grid.getChildAt(0)));
		assertEquals("Cara Diaz", name(grid.getChildAt(1)));
		// An empty query brings back the full list of four members.
		search.setText("");
		await(() -> grid.getChildCount() == 4); // no invite cell: Ann does not lead the choir

		// Edits the backend's group in place so that it has five member ids, and the next load
		// returns one more member.
		group("g-choir").put("memberIds", new ArrayList<>(List.of("p6", "p1", "p5", "p3", "p7")));
		// SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
		// reflection and calling onRefresh runs the same reload a pull gesture would, without
		// simulating touch.
		final Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(details.findViewById(R.id.swipe_refresh))).onRefresh();
		// Waiting for the new member's cell, not just for the count, shows that the reload has
		// finished.
		await(() -> cell(grid, "Gus Hall") != null);
		assertEquals(5, grid.getChildCount());
	}

	@Test
	public void aLeaderRemovesAMemberAndMakesAndUnmakesALeaderAndAMemberCannot() throws Exception {
		final ChurchActivity activity = signIn();
		final PeopleGroupDetailsActivity details = openMembers(activity, "Young Adults");
		final RecyclerView grid = details.findViewById(R.id.members_list);
		// Clicking a cell selects that member into the bottom sheet, and selected_name shows who
		// the actions apply to.
		cell(grid, "Dan Moss").performClick();
		assertEquals("Dan Moss", ((TextView) details.findViewById(R.id.selected_name)).getText().toString());
		// confirm clicks the button and accepts the dialog it opens; the cell disappears once the
		// removal returns.
		confirm(details.findViewById(R.id.remove_member_button));
		await(() -> cell(grid, "Dan Moss") == null);

		// each request shows its progress on the button, not only the first one
		final TextView toggle = details.findViewById(R.id.toggle_leader_button);
		// Records every label the toggle shows, including the in-progress labels that are replaced
		// when a request ends and could not be asserted afterwards.
		final List<String> labels = new ArrayList<>();
		toggle.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void afterTextChanged(Editable s) { labels.add(s.toString()); }
		});
		cell(grid, "Ben Okafor").performClick();
		// The toggle's label follows the selected member's current leader status.
		assertEquals("Make leader", toggle.getText().toString());
		confirm(toggle);
		await(() -> cell(grid, "Ben Okafor").findViewById(R.id.member_leader).getVisibility() == View.VISIBLE);
		assertEquals("Remove as leader", toggle.getText().toString());
		confirm(toggle);
		await(() -> cell(grid, "Ben Okafor").findViewById(R.id.member_leader).getVisibility() == View.GONE);
		// labels.toString() is the failure message, so a failing run prints the whole label
		// sequence.
		assertTrue(labels.toString(), labels.contains("Making leader…") && labels.contains("Removing as leader…"));
		// After the leader is made and then unmade, the backend's group is left with a single
		// leader id.
		assertEquals(List.of("p1"), group("g-young").get("leaderIds"));

		// The same signed-in activity opens a group in which the user is a plain member.
		final PeopleGroupDetailsActivity choir = openMembers(activity, "Choir");
		cell(choir.findViewById(R.id.members_list), "Finn Grant").performClick();
		// In a group the user does not lead, a click selects nobody and the member sheet stays
		// hidden.
		assertEquals("", ((TextView) choir.findViewById(R.id.selected_name)).getText().toString());
		assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(choir.findViewById(R.id.bottom_sheet_member_detail)).getState());
	}

	/** Opens the group from the groups area, then its members from its details. */
	public static PeopleGroupDetailsActivity openMembers(ChurchActivity activity, String title) throws Exception {
		activity.selectArea("a-groups");
		idle();
		// The list is created asynchronously, so both its existence and its count of two group
		// rows are awaited before rows are read.
		await(() -> activity.findViewById(R.id.list) != null && ((RecyclerView) activity.findViewById(R.id.list)).getChildCount() == 2);
		final RecyclerView groups = activity.findViewById(R.id.list);
		// Each row whose title matches is clicked. Under Robolectric the started activity is
		// recorded rather than launched.
		for (int i = 0; i < groups.getChildCount(); i++)
			if (title.equals(((TextView) groups.getChildAt(i).findViewById(R.id.item_title)).getText().toString()))
				groups.getChildAt(i).performClick();
		// getNextStartedActivity takes the recorded intent, and setup() runs the new activity
		// through create, start and resume so its views exist.
		final PeopleGroupDetailsActivity details = Robolectric.buildActivity(PeopleGroupDetailsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// members_button gets its text once the group's details have loaded, so empty text means
		// it is not ready to click.
		await(() -> details.findViewById(R.id.members_button) != null
				&& ((TextView) details.findViewById(R.id.members_button)).getText().length() > 0);
		details.findViewById(R.id.members_button).performClick();
		await(() -> details.findViewById(R.id.members_list) != null
				&& ((RecyclerView) details.findViewById(R.id.members_list)).getChildCount() > 0);
		return details;
	}

	private static void confirm(View button) {
		button.performClick();
		// Idling here lets the confirmation dialog show before its positive button is looked up.
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling again lets the request start and post its results.
		idle();
	}

	public static View cell(RecyclerView grid, String name) {
		// Only the children currently attached to the RecyclerView are searched, so a cell outside
		// the laid-out area reads as null, just as a missing member does.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (name.equals(name(grid.getChildAt(i))))
				return grid.getChildAt(i);
		return null;
	}

	private static String name(View cell) {
		return ((TextView) cell.findViewById(R.id.member_name)).getText().toString();
	}

	private static ImageView avatar(View cell) {
		return cell.findViewById(R.id.member_avatar);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> group(String id) throws Exception {
		// Looks the group up by id in the backend's state. The refresh test relies on edits to the
		// returned map reaching the next request.
		for (Map<String, Object> group : (List<Map<String, Object>>) Backend.start().state.get("peopleGroups"))
			if (id.equals(group.get("id")))
				return group;
		return null;
	}

	private static void idle() {
		// Runs every task queued on the paused main looper, so work posted by clicks finishes
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
