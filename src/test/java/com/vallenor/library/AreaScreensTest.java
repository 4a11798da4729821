/*
 * Robolectric tests that start the church activity, select one area at a time and check what its
 * screen shows and where its taps lead. The screen helper waits until the fragment for that area
 * is resumed, and the entries helper also waits for a given number of list rows. Asynchronous
 * results are polled with the support class's await. The class runs on a 1200 dp tall screen.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.backend.Backend;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.events.EventDetailHolder;
import com.vallenor.library.features.events.EventImageHolder;
import com.vallenor.library.util.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The area screens, each opened from the church activity with its content from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AreaScreensTest {

	/**
	 * The web area loads its page from the test backend and shows the banner. Links to its own
	 * server and to the media host stay in the web view, which returns false. Other hosts are
	 * handed to an outside activity, which returns true, and a churchapp area link switches the
	 * current area instead.
	 */
	@Test
	public void webPageAreaLoadsItsPageAndFollowsLinks() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		final String base = Backend.start().url();
		final WebView web = screen(activity, "a-welcome").findViewById(R.id.webview);
		assertEquals(base + "pages/welcome.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
		final WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, base + "pages/visit.html"));
		assertFalse(client.shouldOverrideUrlLoading(web, "https://media.example/app-pages/demo/pg-7.html"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/x"));
		assertEquals("https://elsewhere.example/x", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "churchapp://area/a-services"));
		assertEquals("a-services", activity.getCurrentArea().getId());
	}

	/**
	 * The service list has two rows. The day label takes a set colour. The first row shows a time
	 * range as start and end, while the second row shows a single time.
	 */
	@Test
	public void serviceTimesShowDayTitleAndTimes() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		final ListView list = screen(activity, "a-services").findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		final View sunday = list.getAdapter().getView(0, null, list);
		assertEquals("SUN", text(sunday, R.id.service_day));
		assertEquals(Color.parseColor("#1B5E20"), ((TextView) sunday.findViewById(R.id.service_day)).getCurrentTextColor());
		assertEquals("Morning Worship", text(sunday, R.id.service_title));
		assertEquals("9:00 - 10:30", text(sunday, R.id.service_start));
		final View wednesday = list.getAdapter().getView(1, null, list);
		assertEquals("WED", text(wednesday, R.id.service_day));
		assertEquals("19:00", text(wednesday, R.id.service_start));
	}

	/**
	 * A list area uses a plain layout with no decoration, and a tap on a row opens its link. A
	 * photo area uses two spans with one decoration, and its first cell's left offset is half of
	 * 16 dp in pixels, truncated by the int cast, over a light grey background.
	 */
	@Test
	public void blogAreasShowTheirEntriesAsListOrGrid() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		final RecyclerView list = entries(activity, "a-blog", 3);
		assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
		assertEquals(0, list.getItemDecorationCount());
		assertEquals("A Season of Thanks", text(list.getChildAt(0), R.id.item_title));
		list.getChildAt(1).performClick();
		assertEquals("https://grace.example/blog/camp", shadowOf(activity).getNextStartedActivity().getDataString());

		final RecyclerView grid = entries(activity, "a-photos", 3);
		assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(1, grid.getItemDecorationCount());
		assertEquals((int) (ThemeHelper.dipToPixels(16) / 2), grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(0)));
		assertEquals(Color.parseColor("#EEEEEE"), ((ColorDrawable) grid.getBackground()).getColor());
	}

	/**
	 * The first two rows are detail holders and the third is an image holder. The registration
	 * button is hidden on the second and fourth rows. Taps on the first and third rows open each
	 * one's own registration address.
	 */
	@Test
	public void eventsShowDateOrImageRowsWithARegisterButtonWhenThereIsAnAddress() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		final RecyclerView list = entries(activity, "a-events", 4);
		assertTrue(list.findViewHolderForAdapterPosition(0) instanceof EventDetailHolder);
		assertTrue(list.findViewHolderForAdapterPosition(1) instanceof EventDetailHolder);
		assertTrue(list.findViewHolderForAdapterPosition(2) instanceof EventImageHolder);
		assertEquals("Family Picnic", text(list.getChildAt(0), R.id.item_title));
		assertFalse(text(list.getChildAt(0), R.id.day).isEmpty());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_registration_button).getVisibility());
		assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.item_registration_button).getVisibility());
		list.getChildAt(0).findViewById(R.id.item_registration_button).performClick();
		assertEquals("https://grace.example/register/picnic", shadowOf(activity).getNextStartedActivity().getDataString());
		list.getChildAt(2).findViewById(R.id.item_registration_button).performClick();
		assertEquals("https://grace.example/register/mission", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/**
	 * The error arrives asynchronously, so the test waits for any toast before it checks the
	 * title.
	 */
	@Test
	public void aFeedTheServerCannotGiveIsToldAsAWarning() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		screen(activity, "a-archive");
		ChurchTestSupport.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.error_loading_entries),
				text(ShadowToast.getLatestToast().getView(), R.id.toastTitle));
	}

	/** Selects the area and waits for its screen's view. */
	private static View screen(ChurchActivity activity, String areaId) throws InterruptedException {
		activity.selectArea(areaId);
		// Checking the area id argument keeps a previously shown fragment, still in the frame,
		// from being taken for the new one.
		ChurchTestSupport.await(() -> {
			final Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			return screen != null && screen.isResumed()
					&& areaId.equals(screen.requireArguments().getString(AbstractFragment.XTRA_AREA_ID));
		});
		// This is only reached once the wait has succeeded, so the fragment is present and resumed
		// and has its view.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
	}

	/** Selects the feed area and waits until its list shows the given number of rows. */
	static RecyclerView entries(ChurchActivity activity, String areaId, int rows) throws InterruptedException {
		final RecyclerView list = screen(activity, areaId).findViewById(R.id.list);
		// The child count covers only the rows laid out on screen, so the tall screen of the class
		// configuration lets every expected row attach.
		ChurchTestSupport.await(() -> list.getChildCount() == rows);
		return list;
	}

	/**
	 * Reads the text of the child with that id, which must be a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
