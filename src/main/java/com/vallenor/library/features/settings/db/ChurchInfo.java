/*
 * A Room entity with one row per church, holding the time of the church's last notification, the
 * time of its last photo update and its set of enabled groups. All four fields are final and set
 * only in the constructor, so an instance never changes. To change a value, build a new instance
 * and write it through ChurchInfoDao.
 */
package com.vallenor.library.features.settings.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.Set;

/** What the app keeps locally about one church: its last notification and photo update, and its enabled groups. */
@Entity
public class ChurchInfo {

	/**
	 * The church id is the primary key, so the table holds at most one row per church.
	 */
	@PrimaryKey
	@ColumnInfo(name = "church_id")
	@NonNull
	public final String churchId;

	/**
	 * Null when no notification has been recorded for the church.
	 */
	@ColumnInfo(name = "last_notification")
	@Nullable
	private final Date lastNotification;

	@ColumnInfo(name = "enabled_groups")
	@NonNull
	private final Set<String> enabledGroups;

	@ColumnInfo(name = "last_photo_update")
	@Nullable
	private final Date lastPhotoUpdate;

	/**
	 * Room builds rows through this constructor because the fields are final, so each parameter
	 * name must keep matching its field name.
	 */
	public ChurchInfo(@NonNull String churchId, @Nullable Date lastNotification,
			@NonNull Set<String> enabledGroups, @Nullable Date lastPhotoUpdate) {
		this.churchId = churchId;
		this.lastNotification = lastNotification;
		this.enabledGroups = enabledGroups;
		this.lastPhotoUpdate = lastPhotoUpdate;
	}

	@Nullable public Date getLastNotification() {
		return lastNotification;
	}

	@NonNull public Set<String> getEnabledGroups() {
		return enabledGroups;
	}

	@Nullable public Date getLastPhotoUpdate() {
		return lastPhotoUpdate;
	}
}
