package com.vallenor.library.media.exoplayer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

/** The media download cache, as in media3's demo app: one for the process. */
public final class DemoUtil {

	private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

	private static @Nullable Cache downloadCache;

	private DemoUtil() {}

	/** The cache in the app's (external, else internal) files folder, made on first use. */
	public static synchronized @NonNull Cache
	getDownloadCache(Context context) {
		if (downloadCache == null) {
			final File files = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
			downloadCache = new SimpleCache(new File(files, DOWNLOAD_CONTENT_DIRECTORY), new NoOpCacheEvictor(),
					new StandaloneDatabaseProvider(context));
		}
		return downloadCache;
	}

	/** Reads what the cache holds and the rest from upstream, without writing to the cache. */
	public static @NonNull CacheDataSource.Factory
	buildReadOnlyCacheDataSource(@NonNull DataSource.Factory upstreamFactory, @NonNull Cache cache) {
		return new CacheDataSource.Factory()
				.setCache(cache)
				.setUpstreamDataSourceFactory(upstreamFactory)
				.setCacheWriteDataSinkFactory(null)
				.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
	}
}
