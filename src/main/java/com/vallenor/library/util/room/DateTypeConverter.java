package com.vallenor.library.util.room;

import androidx.room.TypeConverter;

import java.util.Calendar;
import java.util.Date;

/**
 * Stores dates as epoch milliseconds. Called statically by the DAO implementations; null stays
 * null both ways.
 */
public final class DateTypeConverter {

	@TypeConverter
	public static Calendar fromTimestamp(Long value) {
		if (value == null)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(value);
		return calendar;
	}

	@TypeConverter
	public static Date dateFromTimestamp(Long value) {
		return value == null ? null : new Date(value);
	}

	@TypeConverter
	public static Long dateToTimestamp(Calendar calendar) {
		return calendar == null ? null : calendar.getTimeInMillis();
	}

	@TypeConverter
	public static Long dateToTimestamp(Date date) {
		return date == null ? null : date.getTime();
	}
}
