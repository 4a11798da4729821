package com.vallenor.library.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * Back and up navigation of an activity: first through its fragment back stack, then back through
 * the areas shown before.
 */
public class NavigationManager {

	/** The enter and exit animations of a fragment transaction. */
	public enum FRAGMENT_ANIMATION {
		RIGHT(R.anim.slide_in_right, R.anim.fade_out);

		private final int enter;
		private final int exit;

		FRAGMENT_ANIMATION(int enter, int exit) {
			this.enter = enter;
			this.exit = exit;
		}

		public void
		setCustomAnimations(@NonNull FragmentTransaction transaction) {
			transaction.setCustomAnimations(enter, exit);
		}
	}

	private static final String STATE_AREA_HISTORY = "com.vallenor.NavigationManager.AREA_HISTORY";

	private final LibAbstractActivity<?> activity;
	/** The ids of the areas shown, the current one first. */
	private final Deque<String>          areaHistory = new ArrayDeque<>();

	public NavigationManager(@NonNull LibAbstractActivity<?> activity, @Nullable Bundle savedInstanceState) {
		this.activity = activity;
		if (savedInstanceState != null) {
			final ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_AREA_HISTORY);
			if (saved != null)
				areaHistory.addAll(saved);
		}
	}

	/** Records that the given area is now shown. */
	public void
	areaShown(@NonNull String areaId) {
		if (!areaId.equals(areaHistory.peek()))
			areaHistory.push(areaId);
	}

	public void
	registerOnBackStackChangedListener() {
		activity.getSupportFragmentManager().addOnBackStackChangedListener(
				() -> activity.setUpIndicator(shouldDisplayHomeUp()));
	}

	public void
	onSaveInstanceState(@NonNull Bundle outState) {
		outState.putStringArrayList(STATE_AREA_HISTORY, new ArrayList<>(areaHistory));
	}

	/**
	 * Goes one step back.
	 *
	 * @return {@literal true} if there is nothing to go back to here, so the activity handles it.
	 */
	public boolean
	onBackPressed() {
		final FragmentManager fragmentManager = activity.getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
			return false;
		}
		if (areaHistory.size() > 1) {
			areaHistory.pop();
			activity.selectArea(areaHistory.peek());
			return false;
		}
		return true;
	}

	public boolean
	shouldDisplayHomeUp() {
		return activity.getSupportFragmentManager().getBackStackEntryCount() > 0 || areaHistory.size() > 1;
	}
}
