// Stands in for the Moloco SDK's media downloader (its implementation of the shipped MediaDownloader contract): it
// fetches a URL (http or file) into a cache file, reporting to one MediaStreamListener per URL (started, progress,
// complete, or the failure toMediaError maps), with java.net.URL in place of the SDK's own HTTP client.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.MediaStreamListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.MediaStreamStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

class MediaDownloaderImpl(private val cacheDir: File) : MediaDownloader {

    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.IO)
    private val streams = ConcurrentHashMap<String, MediaStreamListener>()

    private fun cacheFile(url: String) = File(cacheDir, Integer.toHexString(url.hashCode()) + ".media")

    private fun listener(url: String) = streams.getOrPut(url) {
        MediaStreamListener(MediaStreamStatus.InProgress(cacheFile(url), MediaStreamStatus.Progress(0, 0)))
    }

    private fun fetch(url: String, listener: MediaStreamListener): MediaStreamStatus {
        val file = cacheFile(url)
        try {
            val connection = URL(url).openConnection()
            val total = connection.contentLengthLong
            cacheDir.mkdirs()
            listener.onStarted(file)
            connection.getInputStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        listener.onProgress(file, MediaStreamStatus.Progress(done, total))
                    }
                }
            }
            listener.onComplete(MediaStreamStatus.Complete(file))
        } catch (e: Exception) {
            listener.onFailure(MediaStreamStatus.Failure(toMediaError(e)))
        }
        return listener.status
    }

    override suspend fun validateDownload(url: String): MediaDownloader.DownloadResult =
        when (val status = download(url, "media")) {
            is MediaStreamStatus.Complete -> MediaDownloader.DownloadResult.DownloadedFile(status.file)
            is MediaStreamStatus.Failure -> status.failure
            else -> MediaDownloader.DownloadResult.DownloadError.ErrorUnknown
        }

    override suspend fun download(url: String, type: String): MediaStreamStatus =
        withContext(Dispatchers.IO) { fetch(url, listener(url)) }

    override fun observeStream(url: String): Flow<MediaStreamStatus> = listener(url).statusFlow

    /** Starts the download in the background on the first call and returns the stream's status so far. */
    override fun openStream(url: String): MediaStreamStatus {
        var started = false
        val listener = streams.getOrPut(url) {
            started = true
            MediaStreamListener(MediaStreamStatus.InProgress(cacheFile(url), MediaStreamStatus.Progress(0, 0)))
        }
        if (started) scope.launch { fetch(url, listener) }
        return listener.status
    }

    override fun getStatus(): Job = job
}
