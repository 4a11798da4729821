/*
 * Checks that VideoPlayerActivity picks its player fragment from the URL it is given: a short
 * video-site link, a video page on another site and a direct .mp4 file each give a different
 * fragment type.
 */
package com.vallenor.library;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.vallenor.backend.Backend;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.YoutubeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	/**
	 * Builds and sets up a fresh activity for each URL, then returns whatever fragment sits in the
	 * videoPanel container.
	 */
	private Fragment playerFor(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
				.putExtra(VideoPlayerActivity.VIDEO_URL, url);
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		return activity.getSupportFragmentManager().findFragmentById(R.id.videoPanel);
	}

	@Test
	public void showsThePlayerForTheKindOfUrl() throws Exception {
		Backend.start();
		assertTrue(playerFor("https://youtu.be/xyz") instanceof YoutubeFragment);
		assertTrue(playerFor("https://vimeo.com/42") instanceof HTML5VideoFragment);
		assertTrue(playerFor("https://cdn.example.org/sermon.mp4") instanceof ExoPlayerFragment);
	}
}
