/*
 * Checks Media's URL helpers and its player extras: YouTube ids come from the v parameter wherever
 * it sits or from the youtu.be path, a Vimeo page maps to its player URL, a YouTube embed link
 * counts as HTML5 video, and a plain file link counts as neither. The extras test checks that
 * addMediaParameters stores the URL and title under the keys VideoPlayerActivity reads.
 */
package com.vallenor.library.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.vallenor.library.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@Test
	public void classifiesUrls() {
		// The id ends where the next parameter starts, so "&t=5" is dropped, while underscores and
		// hyphens stay part of it.
		assertEquals("abc_1-2", Media.getYoutubeId("https://www.youtube.com/watch?v=abc_1-2&t=5"));
		assertEquals("xyz", Media.getYoutubeId("https://m.youtube.com/watch?feature=share&v=xyz"));
		assertEquals("xyz", Media.getYoutubeId("https://youtu.be/xyz?si=1"));
		assertEquals("https://player.vimeo.com/video/42", Media.getHTML5PlayerUrl("https://vimeo.com/42"));
		String embed = "https://www.youtube.com/embed/abc";
		assertTrue(Media.isHTML5Video(embed));
		// An embed link is HTML5 video but not a YouTube video, and its player URL is the link
		// itself.
		assertFalse(Media.isYoutubeVideo(embed));
		assertEquals(embed, Media.getHTML5PlayerUrl(embed));
		String file = "https://cdn.example.org/sermon.mp4";
		assertFalse(Media.isYoutubeVideo(file));
		assertFalse(Media.isHTML5Video(file));
	}

	@Test
	public void addsTheExtrasThePlayerReads() {
		Bundle args = new Bundle();
		new Media("https://youtu.be/xyz", "Sermon").addMediaParameters(args);
		assertEquals("https://youtu.be/xyz", args.getString(VideoPlayerActivity.VIDEO_URL));
		assertEquals("Sermon", args.getString(VideoPlayerActivity.VIDEO_TITLE));
	}
}
