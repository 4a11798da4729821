// Stand-in for com.github.chrisbanes:PhotoView (JitPack only, no registry serves it): an ImageView
// without zooming; a tap on it goes to the photo tap listener. The picture fills the view, so no
// tap falls outside it.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PhotoView extends ImageView {

	public PhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void
	setOnPhotoTapListener(@NonNull OnPhotoTapListener listener) {
		setOnClickListener(v -> listener.onPhotoTap(this, 0.5f, 0.5f));
	}

	public void
	setOnOutsidePhotoTapListener(@NonNull OnOutsidePhotoTapListener listener) {
	}
}
