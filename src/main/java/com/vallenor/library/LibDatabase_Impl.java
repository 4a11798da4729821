/*
 * Gives Room the concrete database. createOpenHelper says how to build the schema on a new file,
 * how to drop it and how to open it, and Room calls it and createInvalidationTracker while it sets
 * itself up. clearAllTables empties every table in one transaction. Each DAO getter lazily builds
 * one DAO bound to this database and may be called from any thread.
 */
package com.vallenor.library;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.downloadManager.db.DownloadItemDao_Impl;
import com.vallenor.library.features.common.chats.db.ChatSettingsDao;
import com.vallenor.library.features.common.chats.db.ChatSettingsDao_Impl;
import com.vallenor.library.features.settings.EnabledNotificationChurchDao;
import com.vallenor.library.features.settings.EnabledNotificationChurchDao_Impl;
import com.vallenor.library.features.settings.db.ChurchInfoDao;
import com.vallenor.library.features.settings.db.ChurchInfoDao_Impl;

import java.util.HashMap;

/**
 * What room-compiler would generate for LibDatabase, written by hand; Room.databaseBuilder finds
 * it by name. The tables are those the DAO implementations read and write.
 */
@SuppressWarnings("deprecation")
public final class LibDatabase_Impl extends LibDatabase {

	/**
	 * Read by dropAllTables, clearAllTables and the invalidation tracker; a new table needs its
	 * name here and its CREATE statement in createAllTables.
	 */
	private static final String[] TABLES = {"DownloadItem", "EnabledNotificationChurch", "ChurchInfo", "ChatSettings"};
	/**
	 * Stored in room_master_table when the schema is created; on later opens RoomOpenHelper
	 * compares the stored value with this one and fails if they differ.
	 */
	private static final String IDENTITY_HASH = "lib-db-1";

	/**
	 * Volatile, so a thread that sees a non-null DAO also sees it fully built by the thread that
	 * set it under the lock.
	 */
	private volatile DownloadItemDao downloadItemDao;
	private volatile EnabledNotificationChurchDao enabledNotificationChurchDao;
	private volatile ChurchInfoDao churchInfoDao;
	private volatile ChatSettingsDao chatSettingsDao;

	@NonNull
	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
		// The 1 must equal the version in the @Database annotation on LibDatabase.
		RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(@NonNull SupportSQLiteDatabase db) {
				// One row per url, its primary key; last_play_update is the only column that may
				// be null.
				db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER, PRIMARY KEY(`url`))");
				db.execSQL("CREATE TABLE IF NOT EXISTS `EnabledNotificationChurch` (`master_church_id` TEXT NOT NULL, `used_counter` INTEGER NOT NULL, `enabled_churches` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))");
				db.execSQL("CREATE TABLE IF NOT EXISTS `ChurchInfo` (`church_id` TEXT NOT NULL, `last_notification` INTEGER, `enabled_groups` TEXT NOT NULL, `last_photo_update` INTEGER, PRIMARY KEY(`church_id`))");
				// The two-column key keeps one settings row per chat of each chat client.
				db.execSQL("CREATE TABLE IF NOT EXISTS `ChatSettings` (`chatClient` TEXT NOT NULL, `chatId` TEXT NOT NULL, `organizationId` TEXT NOT NULL, `churchId` TEXT NOT NULL, `mutedFor` INTEGER NOT NULL, `mutedUntil` TEXT, `allowMentions` INTEGER NOT NULL, PRIMARY KEY(`chatClient`, `chatId`))");
				db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Row 42 holds the hash that RoomOpenHelper reads back on each later open.
				db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
			}

			@Override
			public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
				// Only the tables in TABLES are dropped; room_master_table stays.
				for (String table : TABLES)
					db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
			}

			@Override
			public void onCreate(@NonNull SupportSQLiteDatabase db) {
			}

			@Override
			public void onOpen(@NonNull SupportSQLiteDatabase db) {
				// mDatabase must be set before the tracker starts, since the tracker sets itself
				// up on this connection.
				mDatabase = db;
				internalInitInvalidationTracker(db);
			}

			@NonNull
			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
				// Validation passes whatever the columns are, so the schema check rests on the
				// identity hash alone.
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		};
		SupportSQLiteOpenHelper.Configuration c = SupportSQLiteOpenHelper.Configuration.builder(config.context)
				.name(config.name).callback(new RoomOpenHelper(config, delegate, IDENTITY_HASH, IDENTITY_HASH)).build();
		return config.sqliteOpenHelperFactory.create(c);
	}

	@NonNull
	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// The empty maps mean no shadow tables and no views, so the tracker watches just the names
		// in TABLES.
		return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), TABLES);
	}

	@Override
	public void clearAllTables() {
		// Throws when called on the main thread unless the builder allowed main-thread queries.
		assertNotMainThread();
		SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
		// All rows go or none do: endTransaction in finally rolls back if a DELETE throws.
		beginTransaction();
		try {
			for (String table : TABLES)
				db.execSQL("DELETE FROM `" + table + "`");
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	@Override
	public DownloadItemDao downloadItemDao() {
		// Double-checked locking: the unlocked check skips the lock once the DAO exists, and the
		// second check stops two threads that both saw null from building two DAOs.
		if (downloadItemDao == null) {
			synchronized (this) {
				if (downloadItemDao == null)
					downloadItemDao = new DownloadItemDao_Impl(this);
			}
		}
		return downloadItemDao;
	}

	@Override
	public EnabledNotificationChurchDao enabledNotificationChurchDao() {
		if (enabledNotificationChurchDao == null) {
			synchronized (this) {
				if (enabledNotificationChurchDao == null)
					enabledNotificationChurchDao = new EnabledNotificationChurchDao_Impl(this);
			}
		}
		return enabledNotificationChurchDao;
	}

	@Override
	public ChurchInfoDao churchInfoDao() {
		if (churchInfoDao == null) {
			synchronized (this) {
				if (churchInfoDao == null)
					churchInfoDao = new ChurchInfoDao_Impl(this);
			}
		}
		return churchInfoDao;
	}

	@Override
	public ChatSettingsDao chatSettingsDao() {
		if (chatSettingsDao == null) {
			synchronized (this) {
				if (chatSettingsDao == null)
					chatSettingsDao = new ChatSettingsDao_Impl(this);
			}
		}
		return chatSettingsDao;
	}
}
