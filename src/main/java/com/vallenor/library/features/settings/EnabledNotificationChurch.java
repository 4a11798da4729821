/*
 * Room entity holding one row per master church: its id, a use counter and the ids of the churches
 * whose notifications are enabled. The fields are final and set only by the constructor, so a
 * changed row is stored as a new object.
 */
package com.vallenor.library.features.settings;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Set;

/** For a master church, the ids of the churches whose notifications are enabled. */
@Entity
public class EnabledNotificationChurch {

	/**
	 * Primary key, so a master church has at most one row.
	 */
	@PrimaryKey
	@ColumnInfo(name = "master_church_id")
	@NonNull
	private final String masterChurchId;

	@ColumnInfo(name = "used_counter")
	private final int usedCounter;

	/**
	 * Room cannot store a Set directly, so the database needs a type converter for this column.
	 */
	@ColumnInfo(name = "enabled_churches")
	@NonNull
	private final Set<String> enabledChurches;

	/**
	 * Room builds rows through this constructor, matching its parameter names to the fields.
	 */
	public EnabledNotificationChurch(@NonNull String masterChurchId, int usedCounter,
			@NonNull Set<String> enabledChurches) {
		this.masterChurchId = masterChurchId;
		this.usedCounter = usedCounter;
		this.enabledChurches = enabledChurches;
	}

	@NonNull public String getMasterChurchId() {
		return masterChurchId;
	}

	public int getUsedCounter() {
		return usedCounter;
	}

	@NonNull public Set<String> getEnabledChurches() {
		return enabledChurches;
	}
}
