/*
 * Checks that ChatSettingsDao stores rows, reads them back by client and by client and chat id,
 * and updates its LiveData query when a row is deleted. All direct DAO calls run on the io thread
 * through io(). The LiveData is observed on the main looper, which idleUntil advances until the
 * expected value appears. The database is closed at the end.
 */
package com.vallenor.library.features.common.chats.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.LibDatabase;

import java.time.ZonedDateTime;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingsDaoTest {

	// Room refuses queries on the main thread, which is the test's thread under Robolectric.
	private final ExecutorService io = Executors.newSingleThreadExecutor();

	@Test
	public void keepsChatSettings() throws Exception {
		LibDatabase db = LibApplication.getInstance().getDatabase();
		ChatSettingsDao dao = db.chatSettingsDao();
		ZonedDateTime until = ZonedDateTime.parse("2030-01-02T10:00+01:00[Europe/Paris]");
		ChatSettings muted = new ChatSettings("tcm", "chat1", "org", "church1", 60, until, false);
		// Three rows, two for client "tcm" and one for "apps", so loadByClient("tcm") must return
		// exactly 2.
		io(() -> { dao.insertAll(muted, new ChatSettings("tcm", "chat2", "org", "church1", 0, null, true),
				new ChatSettings("apps", "chat1", "org", "church1", 0, null, true)); return null; });

		assertEquals(2, io(() -> dao.loadByClient("tcm")).size());
		ChatSettings read = io(() -> dao.loadById("tcm", "chat1"));
		// The muted-until time and the muted-for value of 60 must come back unchanged.
		assertEquals(until, read.getMutedUntil());
		assertEquals(60, read.getMutedFor());

		LiveData<ChatSettings> live = dao.findById("tcm", "chat1");
		// Room's LiveData runs its query only while observed.
		live.observeForever(value -> { });
		idleUntil(() -> live.getValue() != null);
		assertEquals(until, live.getValue().getMutedUntil());

		io(() -> { dao.delete(muted); return null; });
		// After the delete, the same key reads back as null both directly and through the
		// LiveData.
		assertNull(io(() -> dao.loadById("tcm", "chat1")));
		idleUntil(() -> live.getValue() == null);
		assertNull(live.getValue());
		db.close();
	}

	private <T> T io(Callable<T> work) throws Exception {
		// Blocks until the work has run on the single io thread. A failure inside comes back
		// wrapped in an ExecutionException from Future.get.
		return io.submit(work).get();
	}

	/** Lets Room's query thread post to the main looper until done (at most 5 s). */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms. It returns without failing if done never holds, leaving the
		// assertion that follows to report it.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
