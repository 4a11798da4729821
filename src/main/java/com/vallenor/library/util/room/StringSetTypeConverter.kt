package com.vallenor.library.util.room

import androidx.room.TypeConverter

/** Stores a set of ids as one comma-separated string; the empty string is the empty set. */
class StringSetTypeConverter {

    @TypeConverter
    fun fromStringSet(set: Set<String>): String = set.joinToString(",")

    @TypeConverter
    fun toStringSet(value: String): Set<String> =
        if (value.isEmpty()) emptySet() else value.split(",").toSet()
}
