/*
 * Reads and writes ChatSettings rows. All calls are synchronous except findById, whose LiveData
 * Room refreshes when the table changes.
 */
package com.vallenor.library.features.common.chats.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** The ChatSettings table. Implemented by ChatSettingsDao_Impl. */
@Dao
public interface ChatSettingsDao {

	/**
	 * REPLACE makes this an upsert: a row with the same chatClient and chatId is overwritten.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertAll(ChatSettings... objects);

	@Delete
	void delete(ChatSettings... objects);

	@Query("DELETE FROM ChatSettings")
	void deleteAll();

	@Query("SELECT * FROM ChatSettings")
	List<ChatSettings> getAll();

	/**
	 * SQLite's LIKE ignores ASCII case and treats % and _ in the argument as wildcards.
	 */
	@Query("SELECT * FROM ChatSettings WHERE chatClient LIKE :chatClient")
	List<ChatSettings> loadByClient(String chatClient);

	@Query("SELECT * FROM ChatSettings WHERE chatClient LIKE :chatClient AND chatId LIKE :chatId")
	ChatSettings loadById(String chatClient, String chatId);

	@Query("SELECT * FROM ChatSettings WHERE chatClient LIKE :chatClient AND chatId LIKE :chatId")
	LiveData<ChatSettings> findById(String chatClient, String chatId);
}
