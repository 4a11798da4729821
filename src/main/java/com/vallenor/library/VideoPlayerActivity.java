/*
 * Shows one video full screen in landscape, taking its title and URL from intent extras. On a
 * fresh start it inspects the URL to choose a player fragment: a YouTube player given the video
 * id, an HTML5 web player, or an ExoPlayer stream as the fallback. It then places that fragment
 * into the videoPanel container. After recreation it looks up the fragment the fragment manager
 * restored instead of building a new one. The player field follows the current fragment and is
 * cleared on back press and on stop.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.media3.common.util.UnstableApi;

import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.media.YoutubeFragment;
import com.vallenor.library.util.StringUtils;

public class VideoPlayerActivity extends LibAbstractActivity<LibApplication> {

    private static final String TAG = "VideoPlayerActivity";
    private static final boolean DEBUG = false;
    public static final String VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE";
    public static final String VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL";
    /**
     * Null when no fragment is shown, for example when the URL extra is blank on first creation or
     * after onStop or back press.
     */
    public Fragment player;

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The reference is dropped before finishing; super.onBackPressed is not called, so back
        // always closes the activity.
        player = null;
        finish();
    }

    @Override
    @SuppressLint({"NewApi", "MissingSuperCall"})
    @UnstableApi
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the activity with the action bar drawn over the content so the video can use the
        // whole screen.
        super.setupActivityWithFeature(savedInstanceState, true, Window.FEATURE_ACTION_BAR_OVERLAY);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        setTitle(getIntent().getStringExtra(VIDEO_TITLE));

        final String videoUrl = getIntent().getStringExtra(VIDEO_URL);
        // On recreation the fragment manager has already re-added the old player, so only a fresh
        // start builds one; building it again would replace the restored player.
        if (savedInstanceState == null) {
            // A missing or blank URL leaves the panel empty and player null.
            if (StringUtils.isNotBlank(videoUrl)) {
                // The checks run in order: YouTube first, then HTML5, and any other URL goes to
                // ExoPlayer.
                player = Media.isYoutubeVideo(videoUrl) ? YoutubeFragment.newInstance(Media.getYoutubeId(videoUrl)) :
                        Media.isHTML5Video(videoUrl) ? HTML5VideoFragment.Companion.newInstance(Media.getHTML5PlayerUrl(videoUrl), Color.TRANSPARENT, false) :
                                ExoPlayerFragment.newInstance(videoUrl, false);
                getSupportFragmentManager().beginTransaction().replace(R.id.videoPanel, player).commit();
            }
        } else {
            player = getSupportFragmentManager().findFragmentById(R.id.videoPanel);
        }
    }

    @Override
    protected void onStop() {
        // The reference is cleared before super.onStop, so player is null after every stop until
        // the activity is created again.
        player = null;
        super.onStop();
    }
}
