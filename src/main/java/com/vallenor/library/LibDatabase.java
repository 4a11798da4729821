/*
 * Declares the app's Room database of four tables (downloads, notification churches, church info
 * and chat settings) with converters for dates, string sets and zoned date-times. The create
 * method builds it over the file "lib.db", and each abstract getter hands out the DAO of one
 * table, all implemented by LibDatabase_Impl.
 */
package com.vallenor.library;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.features.common.chats.db.ChatSettings;
import com.vallenor.library.features.common.chats.db.ChatSettingsDao;
import com.vallenor.library.features.settings.EnabledNotificationChurch;
import com.vallenor.library.features.settings.EnabledNotificationChurchDao;
import com.vallenor.library.features.settings.db.ChurchInfo;
import com.vallenor.library.features.settings.db.ChurchInfoDao;
import com.vallenor.library.util.room.DateTypeConverter;
import com.vallenor.library.util.room.StringSetTypeConverter;
import com.vallenor.library.util.room.ZonedDateTimeConverter;

/**
 * The app's local database: downloads and local settings. Opened once by the application;
 * queries must run off the main thread. LibDatabase_Impl is hand-written (no room-compiler).
 */
@Database(entities = {DownloadItem.class, EnabledNotificationChurch.class, ChurchInfo.class, ChatSettings.class},
		version = 1, exportSchema = false)
@TypeConverters({DateTypeConverter.class, StringSetTypeConverter.class, ZonedDateTimeConverter.class})
public abstract class LibDatabase extends RoomDatabase {

	// Builds a new instance on each call, so callers use the one LibApplication keeps instead of
	// calling this again.
	public static LibDatabase create(Context context) {
		return Room.databaseBuilder(context, LibDatabase.class, "lib.db").build();
	}

	// Each getter returns the same DAO for the life of the instance, built on its first call.
	public abstract DownloadItemDao downloadItemDao();

	public abstract EnabledNotificationChurchDao enabledNotificationChurchDao();

	public abstract ChurchInfoDao churchInfoDao();

	public abstract ChatSettingsDao chatSettingsDao();
}
