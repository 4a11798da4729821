/*
 * Room turns each abstract method into SQL on the DownloadItem table, whose rows are keyed by
 * church and area and carry a download status, play progress and a playing flag. Writes and
 * plain-list queries run on the caller's thread, and by default Room refuses them on the main
 * thread. LiveData queries run in the background and emit again whenever the table changes.
 */
package com.vallenor.library.downloadManager.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** The DownloadItem table. Implemented by DownloadItemDao_Impl. */
@Dao
public abstract class DownloadItemDao {

	/**
	 * A row whose primary key already exists is replaced, so this also serves as an upsert.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public abstract void insertAll(DownloadItem... items);

	/**
	 * Rows are matched by primary key, and items with no stored row change nothing.
	 */
	@Update(onConflict = OnConflictStrategy.REPLACE)
	public abstract void updateAll(DownloadItem... items);

	@Delete
	public abstract void delete(DownloadItem... items);

	@Query("DELETE FROM DownloadItem WHERE church_id = :churchId")
	public abstract void deleteAllByChurch(String churchId);

	@Query("DELETE FROM DownloadItem")
	public abstract void deleteAll();

	@Query("SELECT * FROM DownloadItem")
	public abstract LiveData<List<DownloadItem>> getAll();

	/**
	 * Synchronous twin of getItemsByAreaWithStatus. Room expands the array into the IN list, so an
	 * empty array matches no row.
	 */
	@Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:statuses)")
	public abstract List<DownloadItem> fetchItemsByAreaWithStatus(String churchId, String areaId, int[] statuses);

	/**
	 * No church filter: when several rows share the url, SQLite picks which one comes back, and no
	 * row gives null.
	 */
	@Query("SELECT * FROM DownloadItem WHERE url = :url")
	public abstract DownloadItem getByUrl(String url);

	@Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND url = :url")
	public abstract LiveData<DownloadItem> getLiveItemByChurchAndUrl(String churchId, String url);

	@Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:statuses)")
	public abstract LiveData<List<DownloadItem>> getItemsByAreaWithStatus(String churchId, String areaId, int[] statuses);

	/**
	 * Counts the rows fetchItemsByAreaWithStatus would return, without loading them.
	 */
	@Query("SELECT COUNT(*) FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:statuses)")
	public abstract int countItemsInAreaWithStatus(String churchId, String areaId, int[] statuses);

	@Query("SELECT * FROM DownloadItem WHERE church_id = :churchId")
	public abstract LiveData<List<DownloadItem>> loadAllByChurch(String churchId);

	@Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId")
	public abstract List<DownloadItem> getAllByArea(String churchId, String areaId);

	/**
	 * Room binds by name, so areaId comes first here while getAllByArea takes churchId first.
	 */
	@Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId")
	public abstract LiveData<List<DownloadItem>> loadAllByArea(String areaId, String churchId);

	/**
	 * Oldest play first; rows never played or without a play time are left out.
	 */
	@Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update")
	public abstract List<DownloadItem> getPlayedItems(String churchId);

	/**
	 * At most ten of the latest plays, newest first, the same rows loadLastPlayedItems observes.
	 */
	@Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10")
	public abstract List<DownloadItem> getLastPlayedItems(String churchId);

	@Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10")
	public abstract LiveData<List<DownloadItem>> loadLastPlayedItems(String churchId);

	@Query("UPDATE DownloadItem SET is_playing = 0 WHERE is_playing = 1")
	public abstract void resetPlayingItems();
}
