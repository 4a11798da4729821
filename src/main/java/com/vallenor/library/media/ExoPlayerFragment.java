package com.vallenor.library.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import com.vallenor.library.R;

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
		final View root = inflater.inflate(getLayoutResId(), container, false);
		playerView = root.findViewById(R.id.player_view);
		return root;
	}

	/** The layout shown: its player view has the id player_view. */
	protected @LayoutRes int
	getLayoutResId() {
		return R.layout.fragment_exoplayer;
	}

	/** Where the player reads the media from. */
	protected @NonNull DataSource.Factory
	buildDataSourceFactory() {
		return new DefaultDataSource.Factory(requireContext());
	}

	@Override public void
	onStart() {
		super.onStart();
		player = new ExoPlayer.Builder(requireContext())
				.setMediaSourceFactory(new DefaultMediaSourceFactory(buildDataSourceFactory())).build();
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
