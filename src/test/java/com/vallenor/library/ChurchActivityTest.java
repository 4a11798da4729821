/*
 * Robolectric tests of the church activity: what it shows on start, how the bottom menu and the up
 * navigation switch areas, and where handleClick sends each kind of target. Further tests cover
 * the drawer's contact buttons, the scrolling of the drawer's area list and the text of dialogs
 * and toasts. Most checks read the next intent the activity started through its shadow. That call
 * takes intents one at a time in order, so each assertion looks at the intent started by the step
 * just before it.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.ClickTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChurchActivityTest {

	/**
	 * The title comes from the first area. The bottom menu holds five items, and the third of them
	 * is News.
	 */
	@Test
	public void startOpensTheDemoChurch() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		assertEquals("Grace Community Church", activity.getChurch().getName());
		assertEquals("Service times", activity.getTitle().toString());
		assertEquals(Color.parseColor("#2E7D32"), activity.getMenuBackColor());
		assertTrue(activity.getWindow().getStatusBarColor() != 0);
		final Menu menu = ((BottomNavigationView) activity.findViewById(R.id.menu)).getMenu();
		assertEquals(5, menu.size());
		assertEquals("News", menu.getItem(2).getTitle().toString());
	}

	/**
	 * Menu item id 2 selects the news area. Going up returns to the first area and hides the up
	 * arrow again.
	 */
	@Test
	public void menuSelectsAnAreaAndBackReturns() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		final BottomNavigationView menu = activity.findViewById(R.id.menu);
		menu.setSelectedItemId(2);
		assertEquals("a-news", activity.getCurrentArea().getId());
		assertEquals("News", activity.getTitle().toString());
		assertTrue(activity.shouldDisplayHomeUp());
		activity.onSupportNavigateUp();
		assertEquals("a-services", activity.getCurrentArea().getId());
		assertFalse(activity.shouldDisplayHomeUp());
		// Selecting this item starts a dial intent but leaves the current area unchanged.
		menu.setSelectedItemId(3); // "Call us": a link area, followed, not selected
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("a-services", activity.getCurrentArea().getId());
	}

	/**
	 * Deferred targets map each scheme to its own action and data, and an sms address is rewritten
	 * to the smsto scheme. A custom scheme whose app is not installed opens that app's store page
	 * instead.
	 */
	@Test
	public void handleClickSendsEachTargetWhereItBelongs() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		assertStarts(activity, "https://grace.example/x", Intent.ACTION_VIEW, "https://grace.example/x");
		assertStarts(activity, "mailto:a@b.example", Intent.ACTION_SENDTO, "mailto:a@b.example");
		assertStarts(activity, "tel:+1555", Intent.ACTION_DIAL, "tel:+1555");
		assertStarts(activity, "sms:+1556", Intent.ACTION_SENDTO, "smsto:+1556");
		// the church's app for the URL, not installed here: its store page
		assertStarts(activity, "biblereader://today", Intent.ACTION_VIEW, "market://details?id=org.bible.reader");
		// An area target selects its area, and a link area whose link points at another area
		// selects that area too.
		activity.handleClick(new BasicClickTarget.AreaClickTarget(activity, activity.getChurch().getAreaById("a-news")));
		assertEquals("a-news", activity.getCurrentArea().getId());
		activity.handleClick((LinkArea) activity.getChurch().getAreaById("a-to-home")); // churchapp://area/a-home
		assertEquals("a-home", activity.getCurrentArea().getId());
		// A video target starts the player activity and passes the media address as an extra.
		activity.handleClick(new VideoTarget("https://media.example/v.mp4"));
		final Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("https://media.example/v.mp4", video.getStringExtra(VideoPlayerActivity.VIDEO_URL));
	}

	/**
	 * Each contact button in the drawer builds its intent from the church's phone, e-mail and
	 * website. The directions button opens the map activity instead.
	 */
	@Test
	public void theDrawersContactButtonsUseTheChurchData() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		activity.findViewById(R.id.drawer_call_church).performClick();
		assertEquals("tel:+15550100", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.drawer_email_church).performClick();
		assertEquals("mailto:office@grace.example", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.drawer_church_website).performClick();
		assertEquals("https://grace.example", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.drawer_church_directions).performClick();
		final Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChurchMapActivity.class.getName(), map.getComponent().getClassName());
	}

	/**
	 * On a phone-sized screen, the last area's row starts out of view and becomes fully visible
	 * once a scroll to it is requested.
	 */
	@Test
	@Config(qualifiers = "w411dp-h731dp")
	public void theDrawersListScrollsToItsLastAreaOnAPhone() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		final List<AbstractArea> areas = activity.getChurch().getAreas();
		final AbstractArea last = areas.get(areas.size() - 1);
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		// The drawer opens without animation, and idling the main looper lets the layout finish
		// before the rows are searched.
		shadowOf(Looper.getMainLooper()).idle();
		final ArrayList<View> found = new ArrayList<>();
		activity.findViewById(R.id.left_drawer_pager).findViewsWithText(found, last.getTitle(), View.FIND_VIEWS_WITH_TEXT);
		final View row = found.get(0);
		final Rect shown = new Rect();
		assertFalse(row.getGlobalVisibleRect(shown)); // more areas than fit
		// The final true asks for an immediate scroll, and idling again applies it.
		row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row.getGlobalVisibleRect(shown));
		// A visible height equal to the full row height shows the row is not clipped by the drawer
		// edge.
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.drawer_row_height), shown.height());
		row.performClick();
		assertEquals(last.getId(), activity.getCurrentArea().getId());
	}

	/**
	 * Idling the looper lets the dialog appear. Each toast's title view holds the text it was
	 * given, whether as a string or as a resource id.
	 */
	@Test
	public void dialogsAndToastsShowTheirText() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		activity.showNoConnectivityDialog();
		shadowOf(Looper.getMainLooper()).idle();
		final TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(activity.getString(R.string.error_no_connection), message.getText().toString());
		activity.warningToast("Careful");
		assertEquals("Careful", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTitle)).getText().toString());
		activity.infoToast(R.string.app_name);
		assertEquals("Church", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTitle)).getText().toString());
	}

	/**
	 * Builds a deferred target for the URL in the web area and checks the next started intent. The
	 * URL serves as the failure message when nothing was started.
	 */
	private static void assertStarts(ChurchActivity activity, String url, String action, String data) {
		activity.handleClick(new BasicClickTarget(ClickTarget.GOTOITEMTYPE.DEFER_TYPE, url, "a-web", null));
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(url, intent);
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	/** A tapped video. */
	private static class VideoTarget extends BasicClickTarget implements Media.MediaProvider {
		/**
		 * Builds a video-type target that also provides media. Each call to getMedia returns a new
		 * Media with the sermon title, and the media arguments are an empty bundle.
		 */
		private final String url;

		VideoTarget(String url) {
			super(GOTOITEMTYPE.Video, url, null, null);
			this.url = url;
		}

		@Nullable @Override public Media getMedia() {
			return new Media(url, "Sermon");
		}

		@Override public Bundle getMediaArguments() {
			return new Bundle();
		}
	}
}
