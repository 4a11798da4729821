package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallenor.backend.Backend;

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

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void
	await(BooleanSupplier condition) throws InterruptedException {
		final long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
