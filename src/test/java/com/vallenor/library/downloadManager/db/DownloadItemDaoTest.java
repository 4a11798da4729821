/*
 * Runs the download DAO against the app database on one worker thread: three inserts across two
 * churches, an update of play progress and play time, then lookups by URL, area, status set and
 * last play, and deletes by item and by church.
 */
package com.vallenor.library.downloadManager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tonyodev.fetch2.Status;
import com.vallenor.library.LibApplication;
import com.vallenor.library.LibDatabase;

import java.util.Calendar;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadItemDaoTest {

	@Test
	public void keepsDownloadsAndPlayState() throws Exception {
		LibDatabase db = LibApplication.getInstance().getDatabase();
		DownloadItemDao dao = db.downloadItemDao();
		// Room refuses queries on the main thread, which is the test's thread under Robolectric.
		Executors.newSingleThreadExecutor().submit(() -> {
			DownloadItem a = new DownloadItem("http://x/a.mp3", "church1", "area1", "a", "A");
			DownloadItem b = new DownloadItem("http://x/b.mp3", "church1", "area1", "b", "B");
			a.setDownloadStatus(Status.PAUSED.value);
			dao.insertAll(a, b, new DownloadItem("http://x/c.mp3", "church2", "area1", "c", "C"));

			b.setDownloadStatus(Status.PAUSED.value);
			b.setPlayProgress(5000);
			b.lastPlayUpdate = Calendar.getInstance();
			// Both church1 items are now paused, so the PAUSED/COMPLETED query finds two and the
			// QUEUED count is zero; c in church2 stays out of both.
			dao.updateAll(b);
			DownloadItem read = dao.getByUrl("http://x/b.mp3");
			assertEquals("b", read.itemId);
			assertEquals(5000, read.getPlayProgress());
			assertEquals(b.lastPlayUpdate.getTimeInMillis(), read.lastPlayUpdate.getTimeInMillis());
			// a was never given a last play time, so it reads back null.
			assertNull(dao.getByUrl("http://x/a.mp3").lastPlayUpdate);

			assertEquals(2, dao.getAllByArea("church1", "area1").size());
			assertEquals(2, dao.fetchItemsByAreaWithStatus("church1", "area1", new int[] {Status.PAUSED.value, Status.COMPLETED.value}).size());
			assertEquals(0, dao.countItemsInAreaWithStatus("church1", "area1", new int[] {Status.QUEUED.value}));
			assertEquals("http://x/b.mp3", dao.getLastPlayedItems("church1").get(0).getUrl());
			// Only b has a play time, so it is the only entry.
			assertEquals(1, dao.getLastPlayedItems("church1").size());

			dao.delete(b);
			assertNull(dao.getByUrl("http://x/b.mp3"));
			dao.deleteAllByChurch("church1");
			assertEquals(0, dao.getAllByArea("church1", "area1").size());
			assertEquals(1, dao.getAllByArea("church2", "area1").size());
			return null;
		}).get();
		db.close();
	}
}
