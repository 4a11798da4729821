package com.vallenor.library.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

/**
 * Plays a media file or stream url with ExoPlayer and its standard controls. The player lives
 * from onStart to onStop.
 */
public class ExoPlayerFragment extends Fragment {

	private static final String VIDEO_URL = "ExoPlayerFragment.VIDEO_URL";
	private static final String AUTO_PLAY = "ExoPlayerFragment.AUTO_PLAY";

	private @Nullable PlayerView playerView;
	private @Nullable ExoPlayer player;

	/**
	 * @param url      The media url to play.
	 * @param autoPlay {@literal true} to start playing once ready, else the user taps play.
	 * @return The fragment.
	 */
	public static @NonNull ExoPlayerFragment
	newInstance(@NonNull String url, boolean autoPlay) {
		final ExoPlayerFragment fragment = new ExoPlayerFragment();
		final Bundle args = new Bundle();
		args.putString(VIDEO_URL, url);
		args.putBoolean(AUTO_PLAY, autoPlay);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public @NonNull View
	onCreateView(
	        @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	        @Nullable Bundle savedInstanceState) {
		playerView = new PlayerView(requireContext());
		return playerView;
	}

	@Override public void
	onStart() {
		super.onStart();
		player = new ExoPlayer.Builder(requireContext()).build();
		playerView.setPlayer(player);
		player.setMediaItem(MediaItem.fromUri(requireArguments().getString(VIDEO_URL)));
		player.setPlayWhenReady(requireArguments().getBoolean(AUTO_PLAY));
		player.prepare();
	}

	@Override public void
	onStop() {
		playerView.setPlayer(null);
		player.release();
		player = null;
		super.onStop();
	}

	@Override public void
	onDestroyView() {
		playerView = null;
		super.onDestroyView();
	}
}
