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

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertAll(ChurchInfo... notificationChurch);

	@Delete
	void delete(ChurchInfo emailSchedulerTask);

	@Update
	void update(ChurchInfo notificationChurch);

	@Query("DELETE FROM ChurchInfo")
	void deleteAll();

	@Query("SELECT * FROM ChurchInfo WHERE church_id LIKE :masterChurchId")
	ChurchInfo findByChurch(String masterChurchId);

	@Query("SELECT * FROM ChurchInfo")
	List<ChurchInfo> getAll();
}
