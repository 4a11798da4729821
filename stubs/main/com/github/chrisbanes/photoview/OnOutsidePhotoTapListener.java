// Stand-in for com.github.chrisbanes:PhotoView's listener of a tap beside the photo (see PhotoView).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
	void onOutsidePhotoTap(ImageView imageView);
}
