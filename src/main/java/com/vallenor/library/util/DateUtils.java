package com.vallenor.library.util;

import android.content.Context;

import androidx.annotation.NonNull;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * Dates as the chat shows them.
 */
public final class DateUtils {

	private DateUtils() {}

	/** The day, as "June 6" (with the year when not this year). */
	@NonNull public static String
	formatMonthDay(@NonNull Context context, @NonNull LocalDate date) {
		return android.text.format.DateUtils.formatDateTime(context,
		        date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
		        android.text.format.DateUtils.FORMAT_SHOW_DATE);
	}

	/** How long ago the time is, as "5 minutes ago" or, a week on, the date with the time. */
	@NonNull public static String
	getRelativeZonedDateTimeString(@NonNull Context context, @NonNull ZonedDateTime time) {
		return android.text.format.DateUtils.getRelativeDateTimeString(context, time.toInstant().toEpochMilli(),
		        android.text.format.DateUtils.MINUTE_IN_MILLIS, android.text.format.DateUtils.WEEK_IN_MILLIS, 0).toString();
	}
}
