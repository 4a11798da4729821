package com.vallenor.library.media;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.VideoPlayerActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A playable video or audio, and the classification of video urls into YouTube videos, HTML5
 * web players and plain media files.
 */
public class Media {

	/** youtube.com/watch?v=ID (v may follow other parameters) and youtu.be/ID. */
	private static final Pattern YOUTUBE = Pattern.compile(
	        "^(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/watch\\?(?:[^#]*&)?v=|youtu\\.be/)([\\w-]+)");
	/** A vimeo page, vimeo.com/ID. */
	private static final Pattern VIMEO = Pattern.compile(
	        "^(?:https?://)?(?:www\\.)?vimeo\\.com/(\\d+)");
	/** A web player page: player.vimeo.com/video/ID or an embed url such as youtube.com/embed/ID. */
	private static final Pattern EMBED = Pattern.compile(
	        "^(?:https?://)?(?:player\\.vimeo\\.com/video/|[^/]+/embed/)");

	public @Nullable String url;
	public @Nullable String title;

	public Media(@Nullable String url, @Nullable String title) {
		this.url = url;
		this.title = title;
	}

	/**
	 * Puts the url and title as the extras {@link VideoPlayerActivity} reads.
	 *
	 * @param args The bundle to fill.
	 */
	public void
	addMediaParameters(@NonNull Bundle args) {
		args.putString(VideoPlayerActivity.VIDEO_URL, url);
		args.putString(VideoPlayerActivity.VIDEO_TITLE, title);
	}

	public static boolean
	isYoutubeVideo(@NonNull String url) {
		return YOUTUBE.matcher(url).find();
	}

	/**
	 * @param url A url for which {@link #isYoutubeVideo(String)} is true.
	 * @return The video id, e.g. "abc" for "https://youtu.be/abc".
	 */
	public static @NonNull String
	getYoutubeId(@NonNull String url) {
		final Matcher m = YOUTUBE.matcher(url);
		m.find();
		return m.group(1);
	}

	/**
	 * @return {@literal true} for a vimeo page or a web player page, which play in a web view.
	 */
	public static boolean
	isHTML5Video(@NonNull String url) {
		return VIMEO.matcher(url).find() || EMBED.matcher(url).find();
	}

	/**
	 * @param url A url for which {@link #isHTML5Video(String)} is true.
	 * @return The player page: vimeo.com/ID becomes https://player.vimeo.com/video/ID, a
	 *     player page is returned as it is.
	 */
	public static @NonNull String
	getHTML5PlayerUrl(@NonNull String url) {
		final Matcher m = VIMEO.matcher(url);
		return m.find() ? "https://player.vimeo.com/video/" + m.group(1) : url;
	}

	/**
	 * Implemented by items that carry a video.
	 */
	public interface MediaProvider {

		@Nullable Media getMedia();

		/**
		 * @return The extras to start the player with; the media parameters are added to them.
		 */
		@NonNull Bundle getMediaArguments();
	}
}
