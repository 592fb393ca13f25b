package com.kwai.network.core

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashMap
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** The image loader's settings, as ImageLoaderInitTask fills them. */
class ImageLoaderConfig(builder: ImageLoaderConfigBuilder) {
    @JvmField val context: Context = builder.context
    @JvmField val taskExecutor: Executor? = builder.taskExecutor
    @JvmField val taskExecutorForCachedImages: Executor? = builder.taskExecutorForCachedImages
    @JvmField val taskDistributor: Executor? = builder.taskDistributor
    @JvmField val diskCache: DiskCache? = builder.diskCache
    @JvmField val memoryCache: MemoryCache? = builder.memoryCache
    @JvmField val downloader: HttpDownloader? = builder.downloader
    @JvmField val decoder: ImageDownloaderWrapper? = builder.decoder
    @JvmField val displayer: ImageLoaderOptions? = builder.displayer

    class ImageLoaderConfigBuilder(context: Context) {
        @JvmField val context: Context = context.applicationContext ?: context
        @JvmField var threadPoolSize = 3
        @JvmField var threadPriority = 3
        @JvmField var tasksProcessingOrder = DEFAULT_TASK_PROCESSING_TYPE
        @JvmField var taskExecutor: Executor? = null
        @JvmField var taskExecutorForCachedImages: Executor? = null
        @JvmField var taskDistributor: Executor? = null
        @JvmField var customExecutor = false
        @JvmField var customExecutorForCachedImages = false
        @JvmField var denyCacheImageMultipleSizesInMemory = false
        @JvmField var diskCache: DiskCache? = null
        @JvmField var diskCacheFileNameGenerator: FileNameGenerator? = null
        @JvmField var diskCacheSize = 0
        @JvmField var diskCacheFileCount = 0
        @JvmField var diskCacheDir: String? = null
        @JvmField var memoryCacheSize = 0
        @JvmField var memoryCache: MemoryCache? = null
        @JvmField var downloader: HttpDownloader? = null
        @JvmField var decoder: ImageDownloaderWrapper? = null
        @JvmField var displayer: ImageLoaderOptions? = null
        @JvmField var writeLogs = false

        companion object {
            @JvmField
            val DEFAULT_TASK_PROCESSING_TYPE = QueueProcessingOrder.FIFO
        }
    }
}

enum class QueueProcessingOrder { FIFO, LIFO }

/** The image loader of the SDK: holds the config it was started with. */
class ImageLoaderHolder private constructor() {
    @Volatile
    var config: ImageLoaderConfig? = null
        private set

    @Synchronized
    fun initialize(config: ImageLoaderConfig) {
        if (this.config == null) this.config = config
    }

    companion object {
        private val INSTANCE = ImageLoaderHolder()

        @JvmStatic
        fun getInstance(): ImageLoaderHolder = INSTANCE
    }
}

/** The SDK's thread pools for image work. */
object ExecutorProvider {
    const val TAG = "ExecutorProvider"

    class ExecutorConfig(@JvmField val poolSize: Int = 1, @JvmField val priority: Int = Thread.NORM_PRIORITY)

    private val imageExecutor: ExecutorService by lazy { newExecutor("imageLoader", ExecutorConfig(3)) }
    private val cachedExecutor: ExecutorService by lazy { newExecutor("imageLoaderCached", ExecutorConfig(3)) }

    @JvmStatic
    fun getTaskExecutor(): ExecutorService = imageExecutor

    @JvmStatic
    fun getCachedImageExecutor(): ExecutorService = cachedExecutor

    @JvmStatic
    fun newExecutor(name: String, config: ExecutorConfig): ExecutorService {
        val executor = ThreadPoolExecutor(
            config.poolSize, config.poolSize, 60L, TimeUnit.SECONDS,
            LinkedBlockingQueue(), ThreadFactory2(config.priority, "$name-")
        )
        executor.allowCoreThreadTimeOut(true)
        return executor
    }
}

/** Names threads prefix + number, at the given priority. */
class ThreadFactory2(private val priority: Int, private val prefix: String) : ThreadFactory {
    private val count = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread = Thread(r, prefix + count.getAndIncrement()).also {
        it.isDaemon = false
        it.priority = priority
    }
}

/** Names a cached image's file after its uri. */
open class FileNameGenerator {
    open fun generate(imageUri: String): String = imageUri.hashCode().toString()
}

class DefaultFileNameGenerator : FileNameGenerator()

interface DiskCache {
    fun get(imageUri: String): File?
}

/** Images under cacheDir (reserveCacheDir when cacheDir can't be used), no limit. */
open class UnlimitedDiskCache(
    @JvmField val cacheDir: File,
    @JvmField val reserveCacheDir: File?,
    @JvmField val fileNameGenerator: FileNameGenerator
) : DiskCache {
    override fun get(imageUri: String): File {
        val dir = if (!cacheDir.exists() && !cacheDir.mkdirs() && reserveCacheDir != null) reserveCacheDir else cacheDir
        return File(dir, fileNameGenerator.generate(imageUri))
    }
}

/** The same, kept under a size and a file count. */
class LimitedDiskCache(
    cacheDir: File,
    reserveCacheDir: File?,
    fileNameGenerator: FileNameGenerator,
    @JvmField val maxSize: Long,
    @JvmField val maxFileCount: Int
) : UnlimitedDiskCache(cacheDir, reserveCacheDir, fileNameGenerator)

interface MemoryCache

/** Keeps the most recently used images up to maxSize. */
class LruMemoryCache(@JvmField val maxSize: Int) : MemoryCache {
    @JvmField
    val map = LinkedHashMap<String, Any>(0, 0.75f, true)
}

/** Wraps a memory cache, logging through the logger. */
class MemoryCacheWrapper(@JvmField val cache: MemoryCache?, @JvmField val logger: LoggerHelper) : MemoryCache

class LoggerHelper

class ImageDownloaderWrapper(@JvmField val writeLogs: Boolean)

class ImageLoaderOptions(builder: ImageLoaderOptionsBuilder) {
    class ImageLoaderOptionsBuilder
}

/** Opens the connection for an image uri, with its timeouts. */
open class HttpDownloader @JvmOverloads constructor(
    @JvmField protected val context: Context,
    @JvmField protected val connectTimeout: Int = 5000,
    @JvmField protected val readTimeout: Int = 20000
) {
    open fun openConnection(imageUri: String?, extra: Any?): HttpURLConnection {
        val conn = URL(imageUri).openConnection() as HttpURLConnection
        conn.connectTimeout = connectTimeout
        conn.readTimeout = readTimeout
        return conn
    }
}

/** The image loader as an IoC service. */
interface ImageDownloaderService : com.kuaishou.commercial.utility.ioc.interfaces.Service {
    fun getConfig(): ImageLoaderConfig?
}

class ImageDownloaderServiceImpl : ImageDownloaderService {
    override fun getConfig(): ImageLoaderConfig? = ImageLoaderHolder.getInstance().config
}

/** Threads for the image loader: LIFO order takes the newest task first. */
fun createImageExecutor(poolSize: Int, priority: Int, order: QueueProcessingOrder): Executor {
    val queue: BlockingQueue<Runnable> = if (order == QueueProcessingOrder.LIFO) {
        object : LinkedBlockingDeque<Runnable>() {
            override fun offer(e: Runnable): Boolean = offerFirst(e)
        }
    } else {
        LinkedBlockingQueue()
    }
    return ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue, ThreadFactory2(priority, "uil-pool-"))
}
