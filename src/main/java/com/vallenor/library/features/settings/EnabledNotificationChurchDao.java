/*
 * Room data-access interface for the EnabledNotificationChurch table: inserts, updates, deletes
 * and reads of rows keyed by master church id.
 */
package com.vallenor.library.features.settings;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** The EnabledNotificationChurch table. Implemented by EnabledNotificationChurchDao_Impl. */
@Dao
public interface EnabledNotificationChurchDao {

	/**
	 * REPLACE means inserting a row whose master church id is already stored overwrites that row.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertAll(EnabledNotificationChurch... enabledNotificationChurches);

	/**
	 * Room finds the row to delete by its primary key.
	 */
	@Delete
	void delete(EnabledNotificationChurch enabledNotificationChurch);

	@Update
	void update(EnabledNotificationChurch notificationChurch);

	@Query("DELETE FROM EnabledNotificationChurch")
	void deleteAll();

	/**
	 * LIKE treats % and _ in the id as wildcards and, in SQLite, ignores ASCII case; with no match
	 * Room returns null, and with several it returns the first.
	 */
	@Query("SELECT * FROM EnabledNotificationChurch WHERE master_church_id LIKE :masterChurchId")
	EnabledNotificationChurch findByMasterChurch(String masterChurchId);

	@Query("SELECT * FROM EnabledNotificationChurch")
	List<EnabledNotificationChurch> getAll();
}
