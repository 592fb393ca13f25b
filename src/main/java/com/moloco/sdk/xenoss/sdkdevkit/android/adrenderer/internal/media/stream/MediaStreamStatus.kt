/*
 * The states a media stream can report: in progress with byte counts, complete with its file, or
 * failed with a download error.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaDownloader
import java.io.File

sealed class MediaStreamStatus {
    /**
     * Progress is a plain value, not a status subtype. onStarted uses Progress(0, 0) before any
     * byte counts are known.
     */
    data class Progress(val bytesDownloaded: Long, val totalBytes: Long)
    data class InProgress(val file: File, val progress: Progress) : MediaStreamStatus()
    data class Complete(val file: File) : MediaStreamStatus()
    data class Failure(val failure: MediaDownloader.DownloadResult.DownloadError) : MediaStreamStatus()
}
