package com.vallenor.library.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.vallenor.library.R;
import com.vallenor.library.util.ColorUtil;

/**
 * Toolbar showing its title centred, as text or as a logo image. Its layout (see
 * include_toolbar.xml) holds the title {@code toolbarTitle}, the logo {@code toolbarLogo}, a
 * container {@code toolbarViews} at the start for extra views, hidden until
 * {@link #showToolbarViews()}, and the progress indicator {@code toolbarIndeterminateProgress}.
 */
public class CenteredToolBar extends Toolbar {

	private TextView  titleView;
	private ImageView logoView;
	private ViewGroup toolbarViews;

	public CenteredToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void
	onFinishInflate() {
		super.onFinishInflate();
		titleView = findViewById(R.id.toolbarTitle);
		logoView = findViewById(R.id.toolbarLogo);
		toolbarViews = findViewById(R.id.toolbarViews);
	}

	/**
	 * Shows the title in the centred text view instead of the toolbar's own title at the start.
	 */
	@Override public void
	setTitle(CharSequence title) {
		// Toolbar's constructor may set a title before the children are inflated.
		if (titleView != null)
			titleView.setText(title);
		else
			super.setTitle(title);
	}

	/** Keeps the title readable: white on a dark background, black on a light one. */
	@Override public void
	setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		if (titleView != null)
			titleView.setTextColor(ColorUtil.isDarkColor(color) ? Color.WHITE : Color.BLACK);
	}

	public void
	showTitleImage() {
		titleView.setVisibility(View.GONE);
		logoView.setVisibility(View.VISIBLE);
	}

	public void
	showTitleText() {
		logoView.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
	}

	/** Loads the logo shown by {@link #showTitleImage()}. */
	public void
	setImageUrl(@Nullable String url) {
		Glide.with(this).load(url).into(logoView);
	}

	/** Adds the view as the first one from the left of the extra views. */
	public void
	addToolbarViews(@NonNull View firstViewLeft, @NonNull ViewGroup.LayoutParams params) {
		toolbarViews.addView(firstViewLeft, 0, params);
	}

	public void
	showToolbarViews() {
		toolbarViews.setVisibility(View.VISIBLE);
	}
}
