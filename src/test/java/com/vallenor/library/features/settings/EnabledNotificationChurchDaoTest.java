/*
 * Round-trips EnabledNotificationChurch rows through the Room DAO of the application database. It
 * inserts two rows, reads one back by master church, counts them all, then deletes them all and
 * checks that the table is empty.
 */
package com.vallenor.library.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.LibApplication;
import com.vallenor.library.LibDatabase;

import java.util.Set;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnabledNotificationChurchDaoTest {

	@Test
	public void keepsEnabledChurches() throws Exception {
		LibDatabase db = LibApplication.getInstance().getDatabase();
		EnabledNotificationChurchDao dao = db.enabledNotificationChurchDao();
		// Room refuses queries on the main thread, which is the test's thread under Robolectric.
		Executors.newSingleThreadExecutor().submit(() -> {
			// The body runs on a single background thread. get() on the returned future blocks
			// until it ends and rethrows a failed assertion, wrapped in ExecutionException, so
			// failures inside still fail the test.
			dao.insertAll(new EnabledNotificationChurch("master1", 2, Set.of("c1", "c2")),
					new EnabledNotificationChurch("master2", 0, Set.of("c3")));
			EnabledNotificationChurch read = dao.findByMasterChurch("master1");
			assertEquals(2, read.getUsedCounter());
			assertEquals(Set.of("c1", "c2"), read.getEnabledChurches());
			assertEquals(2, dao.getAll().size());

			dao.deleteAll();
			assertTrue(dao.getAll().isEmpty());
			return null;
		}).get();
		db.close();
	}
}
