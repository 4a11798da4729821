/*
 * Opens the podcast area's two-row list through ChurchTestSupport and AreaScreensTest and drives
 * its buttons. The play test checks the intent each row starts and builds the audio player from
 * its intent, so Robolectric's ShadowMediaPlayer can report the player's source and state. The
 * download test polls the download table until the first podcast's item completes, then checks the
 * row, the model and the saved file.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tonyodev.fetch2.Status;
import com.vallenor.backend.Backend;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.model.PodCast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The podcast area, opened from the church activity with its podcasts from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PodCastTest {

	@Test
	public void aPodcastPlaysItsAudioInTheAudioPlayerOrItsVideoInTheVideoPlayer() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		// The first row offers only audio and the second only video, which is why each row is
		// clicked for that kind below.
		final RecyclerView list = AreaScreensTest.entries(activity, "a-podcasts", 2);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_play_video).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_play_audio).getVisibility());

		list.getChildAt(0).findViewById(R.id.item_play_audio).performClick();
		final Intent audio = shadowOf(activity).getNextStartedActivity();
		assertEquals(PodCastAudioPlayerActivity.class.getName(), audio.getComponent().getClassName());
		// ShadowMediaPlayer prepares only sources registered with media info; this one gets a 100
		// ms duration and no preparation delay, so the player can reach STARTED.
		final DataSource url = DataSource.toDataSource(Backend.start().url() + "media/hope-that-holds.wav");
		ShadowMediaPlayer.addMediaInfo(url, new ShadowMediaPlayer.MediaInfo(100, 0));
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The listener runs when the activity creates its player; the one-slot array carries the
		// shadow out of the lambda.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
		Robolectric.buildActivity(PodCastAudioPlayerActivity.class, audio).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, player[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

		list.getChildAt(1).findViewById(R.id.item_play_video).performClick();
		final Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("https://grace.example/media/easter-worship.mp4", video.getStringExtra(VideoPlayerActivity.VIDEO_URL));
	}

	@Test
	public void aPodcastsAudioDownloadsAndItsRowTurnsCompleted() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		final View download = AreaScreensTest.entries(activity, "a-podcasts", 2).getChildAt(0).findViewById(R.id.item_download);
		final PodCast podCast = ((PodCastsArea) activity.getCurrentArea()).getEntries().get(0);
		assertFalse(podCast.hasFileDownload());
		assertTrue(download.isEnabled());

		download.performClick();
		// Room refuses queries on the main thread, which is the test's thread under Robolectric.
		final ExecutorService db = Executors.newSingleThreadExecutor();
		final DownloadItem[] item = new DownloadItem[1];
		// Each poll runs the query on the executor and blocks for its result, while await idles
		// the main looper between polls so the download's main-thread callbacks keep running.
		ChurchTestSupport.await(() -> {
			try {
				item[0] = db.submit(() -> LibApplication.getInstance().getDatabase().downloadItemDao()
						.getByUrl(podCast.getAudioURL())).get();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return item[0] != null && item[0].getDownloadStatus() == Status.COMPLETED.value;
		});
		// The button turns disabled only after the status is stored, so it needs its own wait.
		ChurchTestSupport.await(() -> !download.isEnabled());
		assertTrue(podCast.hasFileDownload());
		assertEquals("demo", item[0].getChurchId());
		assertEquals("a-podcasts", item[0].getAreaId());
		// The stored size must equal the number of bytes written to the podcasts folder.
		assertEquals(844, item[0].getSize());
		assertEquals(844, new File(activity.getFilesDir(), "podcasts/hope-that-holds.wav").length());
	}
}
