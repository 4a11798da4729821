package com.vallenor.library.navigation;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Shows and hides the bottom menu of the church activity.
 */
public class BottomMenuHelper {

	private final BottomNavigationView menu;

	public BottomMenuHelper(@NonNull BottomNavigationView menu) {
		this.menu = menu;
	}

	public void
	showMenu(Boolean visible) {
		menu.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE);
	}
}
