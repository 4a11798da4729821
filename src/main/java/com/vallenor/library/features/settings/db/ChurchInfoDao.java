/*
 * A Room DAO over the ChurchInfo table. It writes whole entities, matched on the church_id key,
 * and reads either one church's row or every row.
 */
package com.vallenor.library.features.settings.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** The ChurchInfo table. Implemented by ChurchInfoDao_Impl. */
@Dao
public interface ChurchInfoDao {

	/**
	 * A row whose church_id already exists replaces the stored one, so this insert also updates
	 * existing rows.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertAll(ChurchInfo... churchInfos);

	@Delete
	void delete(ChurchInfo churchInfo);

	@Update
	void update(ChurchInfo churchInfo);

	@Query("DELETE FROM ChurchInfo")
	void deleteAll();

	/**
	 * Room returns null for this single-row query when no row matches.
	 */
	@Query("SELECT * FROM ChurchInfo WHERE church_id LIKE :churchId")
	ChurchInfo findByChurch(String churchId);

	@Query("SELECT * FROM ChurchInfo")
	List<ChurchInfo> getAll();
}
