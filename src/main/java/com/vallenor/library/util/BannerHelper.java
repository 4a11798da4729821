package com.vallenor.library.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.vallenor.library.R;

/**
 * Shows an area's banner image in the view's {@code banner} image, or hides it when there is none.
 */
public class BannerHelper {

	private final Activity activity;

	public BannerHelper(@NonNull Activity activity) {
		this.activity = activity;
	}

	public void
	setBanner(@NonNull Fragment fragment, @Nullable View view, @Nullable String url) {
		final ImageView banner = view != null ? view.findViewById(R.id.banner) : null;
		if (banner == null)
			return;
		banner.setVisibility(StringUtils.isNotBlank(url) ? View.VISIBLE : View.GONE);
		if (StringUtils.isNotBlank(url))
			Glide.with(fragment).load(url).into(banner);
		else
			Glide.with(activity).clear(banner);
	}
}
