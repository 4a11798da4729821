/*
 * Shows a YouTube video by loading YouTube's embed page for the id passed to newInstance. The page
 * loads in a WebView that the fragment creates as its whole view, and the WebView is destroyed
 * along with the view.
 */
package com.vallenor.library.media;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Plays a YouTube video in YouTube's embedded web player.
 */
public class YoutubeFragment extends Fragment {

	private static final String YOUTUBE_ID = "YoutubeFragment.YOUTUBE_ID";
	private static final String EMBED_URL = "https://www.youtube.com/embed/";

	public static @NonNull YoutubeFragment
	newInstance(@NonNull String youtubeId) {
		final YoutubeFragment fragment = new YoutubeFragment();
		final Bundle args = new Bundle();
		args.putString(YOUTUBE_ID, youtubeId);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override public @NonNull View
	onCreateView(
	        @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	        @Nullable Bundle savedInstanceState) {
		final WebView webView = new WebView(requireContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(EMBED_URL + requireArguments().getString(YOUTUBE_ID));
		return webView;
	}

	/**
	 * requireView() is the WebView that onCreateView returned, so the cast holds. Destroying it
	 * releases the page and its player before the fragment drops the view.
	 */
	@Override public void
	onDestroyView() {
		((WebView) requireView()).destroy();
		super.onDestroyView();
	}
}
