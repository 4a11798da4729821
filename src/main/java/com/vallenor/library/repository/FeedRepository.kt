package com.vallenor.library.repository

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException
import java.util.Date
import java.util.function.Consumer

/** Where the entries of a feed area come from. */
interface FeedRepository<A, T> {
    /** The area's first entries, or why they could not be loaded. */
    suspend fun loadInitial(area: A, lastUpdated: Date?): Either<ErrorResult, ListResult<T>>

    /** The area's entries of the given page; only a feed with pages has them. */
    suspend fun loadPage(area: A, page: Int): Either<ErrorResult, ListResult<T>> =
        throw UnsupportedOperationException("no pages")

    /** Loads the area's first entries in the background and hands the result to [done] on the main thread. */
    fun loadInitialAsync(area: A, done: Consumer<Either<ErrorResult, ListResult<T>>>) {
        MainScope().launch { done.accept(loadInitial(area, null)) }
    }
}

/** Runs a request for a feed's entries: the entries, or the error it ended with. */
internal suspend fun <T> loadFeed(request: suspend () -> List<T>): Either<ErrorResult, ListResult<T>> =
    try {
        val items = request()
        ListResult(items, Date(), items.size).right()
    } catch (e: IOException) {
        ErrorResult("Connection Error", e.message).left()
    } catch (e: HttpException) {
        ErrorResult("Connection Error", e.message()).left()
    }
