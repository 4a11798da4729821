package com.vallenor.library.repository

import java.util.Date

/** A loaded part of a list: its items, when it was loaded and how many items there are in all. */
data class ListResult<T>(val items: List<T>, val lastUpdated: Date, val total: Int)
