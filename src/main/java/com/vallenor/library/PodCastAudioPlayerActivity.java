package com.vallenor.library;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.RecentEntry;

import java.io.IOException;

/**
 * Plays a podcast's audio from its address with the framework's media player, from when it is
 * prepared until the screen closes. The podcast comes in the extras, under RecentEntry.XTRA_ENTRY.
 */
public class PodCastAudioPlayerActivity extends AppCompatActivity {

	private static final String TAG = PodCastAudioPlayerActivity.class.getSimpleName();

	private final MediaPlayer player = new MediaPlayer();

	@Override protected void
	onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final PodCast podCast = getIntent().getParcelableExtra(RecentEntry.XTRA_ENTRY);
		setTitle(podCast.getTitle());
		try {
			player.setDataSource(podCast.getAudioURL());
		} catch (IOException e) {
			Log.w(TAG, e);
			finish();
			return;
		}
		player.setOnPreparedListener(MediaPlayer::start);
		player.prepareAsync();
	}

	@Override protected void
	onDestroy() {
		player.release();
		super.onDestroy();
	}
}
