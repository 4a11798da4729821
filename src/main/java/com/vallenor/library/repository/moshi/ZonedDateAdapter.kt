package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.ZonedDateTime

/** Reads and writes the API's times: ISO-8601 with an offset or zone, e.g. "2026-06-07T09:30:00Z". */
class ZonedDateAdapter {
    @FromJson
    fun fromJson(value: String): ZonedDateTime? = ZonedDateTime.parse(value)

    @ToJson
    fun toJson(value: ZonedDateTime): String = value.toString()
}
