package com.vallenor.library.model

import java.util.Date

/** A podcast as the church service sends it; the PodCast is built with its church. */
class PodCastJson(
    val id: String,
    val title: String?,
    /** In milliseconds since the epoch. */
    val date: Long?,
    val audioURL: String?,
    val videoURL: String?,
    val authorName: String?,
    val authorEmail: String?
) {
    fun toPodCast(church: Church) = PodCast(church).also {
        it.id = id
        it.title = title
        it.date = date?.let(::Date)
        it.audioURL = audioURL
        it.videoURL = videoURL
        it.authorName = authorName
        it.authorEmail = authorEmail
    }
}
