// Stand-in for com.github.chrisbanes:PhotoView's listener of a tap on the photo (see PhotoView).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
	void onPhotoTap(ImageView view, float x, float y);
}
