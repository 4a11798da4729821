package com.vallenor.library.util.room

import androidx.room.TypeConverter
import java.time.ZonedDateTime

/** Stores a [ZonedDateTime] as its ISO-8601 text, zone id included; null stays null. */
class ZonedDateTimeConverter {

    @TypeConverter
    fun toDateString(date: ZonedDateTime?): String? = date?.toString()

    @TypeConverter
    fun toDate(value: String?): ZonedDateTime? = value?.let { ZonedDateTime.parse(it) }
}
