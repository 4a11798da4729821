/*
 * Round-trips one ChurchInfo row through its Room DAO on a background thread. The row is inserted
 * with a null last photo update, updated for the same church with new dates and an empty group
 * set, then deleted and checked to be gone.
 */
package com.vallenor.library.features.settings.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.LibApplication;
import com.vallenor.library.LibDatabase;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChurchInfoDaoTest {

	@Test
	public void keepsChurchInfo() throws Exception {
		LibDatabase db = LibApplication.getInstance().getDatabase();
		ChurchInfoDao dao = db.churchInfoDao();
		// Room refuses queries on the main thread, which is the test's thread under Robolectric.
		Executors.newSingleThreadExecutor().submit(() -> {
			// The block's future is joined with get(), which rethrows any assertion that fails on
			// the worker thread.
			dao.insertAll(new ChurchInfo("church1", new Date(1000), Set.of("g1", "g2"), null));
			assertEquals(Set.of("g1", "g2"), dao.findByChurch("church1").getEnabledGroups());
			// A null Date is stored and read back as null, not as some default.
			assertNull(dao.findByChurch("church1").getLastPhotoUpdate());

			// The update carries the same church id, and the count below stays at one, so it
			// replaces the row rather than adding a second one.
			dao.update(new ChurchInfo("church1", new Date(2000), Set.of(), new Date(3000)));
			ChurchInfo read = dao.findByChurch("church1");
			assertEquals(new Date(2000), read.getLastNotification());
			// An empty set round-trips as an empty set, not as null.
			assertEquals(Set.of(), read.getEnabledGroups());
			assertEquals(new Date(3000), read.getLastPhotoUpdate());
			assertEquals(1, dao.getAll().size());

			// Deletes the row just read back, then checks both lookup by church and the full list.
			dao.delete(read);
			assertNull(dao.findByChurch("church1"));
			assertTrue(dao.getAll().isEmpty());
			return null;
		}).get();
		db.close();
	}
}
