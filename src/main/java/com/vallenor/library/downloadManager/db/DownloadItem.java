/*
 * Room entity for one stored podcast file, holding ids for the file, its church, area and item,
 * plus download and playback fields that callers change through setters. The constructor fixes the
 * identifying strings, which stay final, and stamps both dates with the current time. Everything
 * else starts at Java defaults (0, false, null) until set. DownloadManager builds rows with a
 * status value and, once the file is stored, fills in the size and downloaded bytes.
 */
package com.vallenor.library.downloadManager.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Calendar;

/**
 * A podcast file of a church area: its download state (a Fetch2 status value) and how far it
 * was played. Rows are keyed by url.
 */
@Entity
public class DownloadItem {

	/**
	 * As primary key, the url alone identifies a row, so two podcasts sharing an audio url share
	 * one row.
	 */
	@PrimaryKey
	@NonNull
	private final String url;

	@ColumnInfo(name = "church_id")
	@NonNull
	private final String churchId;

	@ColumnInfo(name = "area_id")
	@NonNull
	private final String areaId;

	@ColumnInfo(name = "item_id")
	@NonNull
	public final String itemId;

	@NonNull
	private final String title;

	/**
	 * Room cannot store a Calendar by itself, so the database needs a type converter for this and
	 * the other Calendar fields.
	 */
	@ColumnInfo(name = "added_date")
	@NonNull
	private Calendar addedDate;

	@ColumnInfo(name = "download_manager_id")
	private int downloadManagerId;

	@ColumnInfo(name = "download_status")
	private int downloadStatus;

	/**
	 * In bytes: postDownloadPodcasts sets it to the stored file's length, and it stays 0 until
	 * then.
	 */
	private long size;

	/**
	 * Set equal to size when the row is recorded as COMPLETED, so a finished item has
	 * downloadedBytes == size.
	 */
	@ColumnInfo(name = "downloaded_bytes")
	private long downloadedBytes;

	@ColumnInfo(name = "last_update")
	@NonNull
	private Calendar lastUpdate;

	private int errorCode;

	@ColumnInfo(name = "is_playing")
	private boolean playing;

	@ColumnInfo(name = "play_duration")
	private long playDuration;

	@ColumnInfo(name = "play_progress")
	private long playProgress;

	/** When playback last moved; null until the item is played. */
	@ColumnInfo(name = "last_play_update")
	public Calendar lastPlayUpdate;

	/** The added and last-update dates start at now. */
	public DownloadItem(@NonNull String url, @NonNull String churchId, @NonNull String areaId,
			@NonNull String itemId, @NonNull String title) {
		this.url = url;
		this.churchId = churchId;
		this.areaId = areaId;
		this.itemId = itemId;
		this.title = title;
		// Two getInstance calls give separate Calendar objects, so changing one date through its
		// setter does not move the other.
		this.addedDate = Calendar.getInstance();
		this.lastUpdate = Calendar.getInstance();
	}

	@NonNull public String getUrl() {
		return url;
	}

	@NonNull public String getChurchId() {
		return churchId;
	}

	@NonNull public String getAreaId() {
		return areaId;
	}

	@NonNull public String getTitle() {
		return title;
	}

	@NonNull public Calendar getAddedDate() {
		return addedDate;
	}

	public void setAddedDate(@NonNull Calendar addedDate) {
		this.addedDate = addedDate;
	}

	public int getDownloadManagerId() {
		return downloadManagerId;
	}

	public void setDownloadManagerId(int downloadManagerId) {
		this.downloadManagerId = downloadManagerId;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	@NonNull public Calendar getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(@NonNull Calendar lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public long getPlayDuration() {
		return playDuration;
	}

	public void setPlayDuration(long playDuration) {
		this.playDuration = playDuration;
	}

	public long getPlayProgress() {
		return playProgress;
	}

	public void setPlayProgress(long playProgress) {
		this.playProgress = playProgress;
	}
}
