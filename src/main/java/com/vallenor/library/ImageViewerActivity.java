package com.vallenor.library;

import androidx.appcompat.app.ActionBar;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;

/**
 * The base of the full-screen picture screens: a tap on the picture shows or hides the action bar,
 * a tap beside it closes the screen.
 */
public class ImageViewerActivity extends LibAbstractActivity<LibApplication> {

	protected final OnPhotoTapListener mOnPhotoTapListener = (view, x, y) -> {
		final ActionBar bar = getSupportActionBar();
		if (bar != null) {
			if (bar.isShowing())
				bar.hide();
			else
				bar.show();
		}
	};

	protected final OnOutsidePhotoTapListener mOnOutsidePhotoTapListener = imageView -> finish();

	/** Shows the title again: setting up the toolbar for the church's theme clears it. */
	@Override protected void
	applyChurchTheme() {
		super.applyChurchTheme();
		setTitle(title);
	}
}
