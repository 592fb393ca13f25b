/*
 * An init task that configures and installs the shared image loader. onInit first fills an
 * ImageLoaderConfigBuilder with executors from ExecutorProvider, a file-name generator, a 50 MB
 * disk cache limit, LIFO ordering, the cache directory and an HTTP downloader. A second pass fills
 * any part still null with defaults and builds disk and memory caches. It then builds the config,
 * initializes the ImageLoaderHolder singleton and registers the image downloader service. The
 * steps must run in this order, because the second pass reads what the first one set.
 */
package com.kwai.network.core

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.sdk.api.TaskPriority
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

@InitPriority(TaskPriority.MAX)
class ImageLoaderInitTask : BaseInitTask() {

    override fun getVersion(): Int {
        return 1002002
    }

    override fun getName(): String {
        return "ImageInitTask"
    }

    /**
     * Uses the throwable's toString in the failure text, or an empty string when t is null.
     */
    override fun getErrorMessage(t: Throwable?): String {
        return "图片库初始化失败。t = ${t?.toString() ?: ""}"
    }

    override fun onInit(context: Context) {
        val builder = ImageLoaderConfig.ImageLoaderConfigBuilder(context.applicationContext)
        val taskExecutor = ExecutorProvider.getTaskExecutor()
        if (builder.threadPoolSize != 3 || builder.threadPriority != 3 ||
            builder.tasksProcessingOrder != ImageLoaderConfig.ImageLoaderConfigBuilder.DEFAULT_TASK_PROCESSING_TYPE
        ) {
            AdLogger2.warn("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.")
        }
        builder.taskExecutor = taskExecutor

        val taskExecutor2 = ExecutorProvider.getCachedImageExecutor()
        if (builder.threadPoolSize != 3 || builder.threadPriority != 3 ||
            builder.tasksProcessingOrder != ImageLoaderConfig.ImageLoaderConfigBuilder.DEFAULT_TASK_PROCESSING_TYPE
        ) {
            AdLogger2.warn("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.")
        }
        builder.taskExecutorForCachedImages = taskExecutor2
        AdLogger2.debug(ExecutorProvider.TAG, "forKsImageLoaderTaskDistributor")
        val taskDistributor =
            ExecutorProvider.newExecutor("imageLoaderDistributor", ExecutorProvider.ExecutorConfig())
        builder.taskDistributor = taskDistributor

        // Because this is true, the memory cache built below is wrapped in MemoryCacheWrapper.
        builder.denyCacheImageMultipleSizesInMemory = true

        val fileNameGenerator: FileNameGenerator = FileNameGenerator()
        if (builder.diskCache != null) {
            AdLogger2.warn("diskCache() and diskCacheFileNameGenerator() calls overlap each other")
        }
        builder.diskCacheFileNameGenerator = fileNameGenerator

        if (builder.diskCache != null) {
            AdLogger2.warn("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other")
        }
        // The limit is 52,428,800 bytes; being above zero, it makes the disk-cache block below
        // choose LimitedDiskCache unless that constructor throws IOException.
        builder.diskCacheSize = 50 * 1024 * 1024

        // Last in, first out: the most recently queued image tasks are taken first.
        val processingOrder = QueueProcessingOrder.LIFO
        if (builder.taskExecutor != null || builder.taskExecutorForCachedImages != null) {
            AdLogger2.warn("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.")
        }
        builder.tasksProcessingOrder = processingOrder

        val diskCacheDir = getCacheDirectory(context).path
        builder.diskCacheDir = diskCacheDir

        builder.downloader = object : HttpDownloader(context) {
            override fun openConnection(
                imageUri: String?,
                extra: Any?
            ): HttpURLConnection {
                // Uri.encode percent-escapes every character outside letters, digits and this
                // list; for example, a space becomes %20, and '%' is listed so existing escapes
                // are not escaped twice.
                val newImageUrl =
                    Uri.encode(imageUri, "@#&=*+-_.,:!?()/~'%")
                val conn = URL(newImageUrl).openConnection() as HttpURLConnection
                conn.applyTrustManager()
                conn.connectTimeout = this.connectTimeout
                conn.readTimeout = this.readTimeout
                return conn
            }
        }

        val holder = ImageLoaderHolder.getInstance()
        // Second pass: only parts still null get defaults. An executor supplied above is flagged
        // custom; a missing one is built from the pool size, priority and processing order.
        if (builder.taskExecutor == null) {
            builder.taskExecutor =
                AppContextHolder.createExecutor(builder.threadPoolSize, builder.threadPriority, builder.tasksProcessingOrder)
        } else {
            builder.customExecutor = true
        }
        if (builder.taskExecutorForCachedImages == null) {
            builder.taskExecutorForCachedImages =
                AppContextHolder.createExecutor(builder.threadPoolSize, builder.threadPriority, builder.tasksProcessingOrder)
        } else {
            builder.customExecutorForCachedImages = true
        }
        if (builder.taskDistributor == null) {
            builder.taskDistributor = Executors.newCachedThreadPool(ThreadFactory2(5, "uil-pool-d-"))
        }
        // Images go in a "ksad-images" subfolder of the cache directory, or in the directory
        // itself when that subfolder cannot be created.
        if (builder.diskCache == null) {
            if (builder.diskCacheFileNameGenerator == null) {
                builder.diskCacheFileNameGenerator = DefaultFileNameGenerator()
            }
            if (builder.diskCacheDir == null) {
                builder.diskCacheDir = builder.context.externalCacheDir!!.path
            }
            val fileNameGenerator = builder.diskCacheFileNameGenerator
            val diskCacheSize = builder.diskCacheSize
            val diskCacheFileCount = builder.diskCacheFileCount
            val diskCacheDir = builder.diskCacheDir
            var reserveCacheDir: File
            reserveCacheDir = File(diskCacheDir!!)
            reserveCacheDir = File(reserveCacheDir, "ksad-images")
            if (!reserveCacheDir.exists()) {
                if (!reserveCacheDir.mkdir()) {
                    reserveCacheDir = File(diskCacheDir)
                }
            }
            var diskCache: DiskCache
            // A positive size or file count selects LimitedDiskCache; if it throws IOException,
            // the code falls back to UnlimitedDiskCache rooted at diskCacheDir.
            diskCache = if (diskCacheSize > 0 || diskCacheFileCount > 0) {
                var cacheDir: File
                cacheDir = File(diskCacheDir)
                cacheDir = File(cacheDir, "ksad-images")
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdir()) {
                        cacheDir = File(diskCacheDir)
                    }
                }
                try {
                    LimitedDiskCache(cacheDir, reserveCacheDir, fileNameGenerator!!, diskCacheSize.toLong(), diskCacheFileCount)
                } catch (e: IOException) {
                    AdLogger2.error(e)
                    val fallbackCacheDir = File(diskCacheDir)
                    UnlimitedDiskCache(fallbackCacheDir, reserveCacheDir, fileNameGenerator!!)
                }
            } else {
                val unlimitedCacheDir = File(diskCacheDir)
                UnlimitedDiskCache(unlimitedCacheDir, reserveCacheDir, fileNameGenerator!!)
            }
            builder.diskCache = diskCache
        }
        if (builder.memoryCache == null) {
            var memoryCacheSize = builder.memoryCacheSize
            // For example, a 256 MB large-heap class gives 256 * 1024 * 1024 / 8 = 33,554,432
            // bytes.
            if (memoryCacheSize == 0) {
                val am = builder.context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryClass = am.memoryClass
                val heapClass =
                    if ((builder.context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) am.largeMemoryClass else memoryClass
                // 默认使用可用堆内存的1/8
                memoryCacheSize = heapClass * 1024 * 1024 / 8
            }
            builder.memoryCache = LruMemoryCache(memoryCacheSize)
        }
        if (builder.denyCacheImageMultipleSizesInMemory) {
            // The wrapper takes the LRU or preset cache together with a LoggerHelper.
            builder.memoryCache = MemoryCacheWrapper(builder.memoryCache, LoggerHelper())
        }
        if (builder.downloader == null) {
            builder.downloader = HttpDownloader(builder.context, 5000, 20000)
        }
        if (builder.decoder == null) {
            builder.decoder = ImageDownloaderWrapper(builder.writeLogs)
        }
        if (builder.displayer == null) {
            builder.displayer = ImageLoaderOptions(ImageLoaderOptions.ImageLoaderOptionsBuilder())
        }
        val config = ImageLoaderConfig(builder)
        // The holder is initialized before the downloader service is registered.
        holder.initialize(config)

        ServiceManager.register(ImageDownloaderService::class.java, ImageDownloaderServiceImpl())

    }


}
