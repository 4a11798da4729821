package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.vallenor.backend.Backend;
import com.vallenor.library.features.thub.THubManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Starts the backend stand-in and the church activity, and waits for what the app loads. */
public final class ChurchTestSupport {

	private ChurchTestSupport() {}

	public static ChurchActivity
	startChurch() throws Exception {
		Backend.start();
		final ActivityController<ChurchActivity> controller =
				Robolectric.buildActivity(ChurchActivity.class).setup();
		final ChurchActivity activity = controller.get();
		await(() -> activity.getChurch() != null);
		return activity;
	}

	/** The church activity with Ann signed in through the profile area's sign-in. */
	public static ChurchActivity
	signIn() throws Exception {
		final ChurchActivity activity = startChurch();
		THubManager.INSTANCE.logout();
		activity.selectArea("a-profile");
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.sign_in).performClick();
		await(() -> activity.findViewById(R.id.password_text) != null);
		((TextView) activity.findViewById(R.id.email_text)).setText("ann@grace.example");
		((TextView) activity.findViewById(R.id.password_text)).setText("grace123");
		((TextView) activity.findViewById(R.id.password_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		await(() -> THubManager.INSTANCE.getUser() != null);
		return activity;
	}

	/**
	 * Runs the main looper until the condition holds; fails after thirty seconds. The condition is
	 * checked holding the backend's lock, as it may read the backend's state while requests change it.
	 */
	public static void
	await(BooleanSupplier condition) throws InterruptedException {
		final long end = System.currentTimeMillis() + 30_000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static boolean
	holds(BooleanSupplier condition) {
		synchronized (Backend.class) {
			return condition.getAsBoolean();
		}
	}
}
