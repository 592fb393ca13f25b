/*
 * Preloads videos into one shared Media3 SimpleCache with a 100 MB least-recently-used evictor,
 * which getSimpleCache builds lazily. preloadUrl starts a background thread for each call. Its
 * PreloadRunnable skips URLs that isCached reports as complete; otherwise it downloads the whole
 * resource through CacheWriter. threadsByUrl holds the running thread for each URL, and nothing
 * runs unless MediaCacheSupport.isSupported() is true.
 */
package com.kwai.network.core

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.media3.database.ExoDatabaseProvider
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.ContentMetadata
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.util.concurrent.ConcurrentHashMap

/**
 * 视频预加载
 */
object VideoPreloadCache {

    /**
     * Volatile, so the unlocked null check in getSimpleCache sees a cache that another thread
     * built.
     */
    @SuppressLint("UnsafeOptInUsageError")
    @Volatile
    private var cache: SimpleCache? = null

    /**
     * Holds the latest preload thread for each URL; preloading the same URL again replaces its
     * entry.
     */
    private val threadsByUrl: ConcurrentHashMap<String, Thread> = ConcurrentHashMap()

    @SuppressLint("UnsafeOptInUsageError")
    @JvmStatic
    fun getSimpleCache(context: Context): SimpleCache? {
        // Double-checked locking: the second check inside the lock stops two threads from each
        // building a SimpleCache.
        if (null == cache) {
            synchronized(VideoPreloadCache::class.java) {
                // 100 * 1024 * 1024 is 104,857,600 bytes; the evictor is built on every locked
                // pass but is used only when the cache is created.
                val evictor = LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024)
                if (null == cache) {
                    cache = SimpleCache(
                        getCacheDirectory(context),
                        evictor,
                        ExoDatabaseProvider(context.applicationContext)
                    )
                }
            }
        }
        return cache
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun cacheInBackground(
        cacheDataSource: CacheDataSource,
        dataSpec: DataSpec
    ) {
        try {
            val cacheWriter = CacheWriter(
                cacheDataSource,
                dataSpec,
                null,
                null
            )
            // cache() blocks until the whole DataSpec has been written, so it runs on the preload
            // thread.
            cacheWriter.cache()
        } catch (ex: Throwable) {
            // Any Throwable is logged and swallowed, so the worker thread ends quietly.
            AdLogger2.d("ExoMediaPlayerCache", "预加载有问题${ex.stackTraceToString()}")
            ex.printStackTrace()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun isCached(context: Context, url: String): Boolean {
        if (MediaCacheSupport.isSupported()) {
            if (getSimpleCache(context)!!.keys.contains(url)) {
                // Position 0 with length -1 counts the cached bytes from the start to the end of
                // the resource.
                val cachedLength = getSimpleCache(context)?.getCachedBytes(url, 0, -1)
                val contentLength = getSimpleCache(context)?.getContentMetadata(url)
                    ?.let { ContentMetadata.getContentLength(it) } ?: -1L
                // A URL counts as complete only when both numbers are known, non-zero and equal.
                // For a 5,000,000-byte video, 5,000,000 cached bytes gives true, 2,000,000 gives
                // false, and a missing content length (-1) gives false.
                if ((cachedLength != 0L && cachedLength != -1L)
                    && (contentLength != 0L && contentLength != -1L)
                    && (cachedLength == contentLength)
                ) {
                    return true
                }
            }
        }
        return false
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun preloadUrl(context: Context, url: String?) {
        if (MediaCacheSupport.isSupported()) {
            if (url != null) {
                if (!url.isBlank()) {
                    val dataSpec = DataSpec(Uri.parse(url))
                    // Cross-protocol redirects let an http URL redirect to https and the other
                    // way.
                    val dataSourceFactory = DefaultDataSource.Factory(
                        context,
                        DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
                    )
                    getSimpleCache(context)?.let {
                        val cacheDataSourceFactory = CacheDataSource.Factory()
                            .setCache(it)
                            .setUpstreamDataSourceFactory(dataSourceFactory)

                        // A new thread starts even if one for the same URL is still running; the
                        // runnable's own isCached check is what skips finished downloads.
                        val thread = Thread(
                            PreloadRunnable(
                                cacheDataSourceFactory.createDataSource(),
                                dataSourceFactory,
                                url,
                                dataSpec,
                                context
                            )
                        )
                        threadsByUrl[url] = thread
                        thread.start()
                    }
                }
            }
        }
    }

    internal class PreloadRunnable(
        private val cacheDataSource: CacheDataSource,
        private val dataSourceFactory: DefaultDataSource.Factory,
        private val url: String?,
        private val dataSpec: DataSpec,
        private val context: Context
    ) : Runnable {
        override fun run() {
            try {
                // This check runs again on the worker thread, so a URL that was cached after the
                // call is not downloaded again.
                if (!isCached(context, url ?: "")) {
                    cacheInBackground(cacheDataSource, dataSpec)
                }
            } finally {
                // The two-argument remove deletes the entry only if it still maps to this thread,
                // so a newer preload of the same URL keeps its entry.
                url?.let { threadsByUrl.remove(it, Thread.currentThread()) }
            }
        }
    }

}
