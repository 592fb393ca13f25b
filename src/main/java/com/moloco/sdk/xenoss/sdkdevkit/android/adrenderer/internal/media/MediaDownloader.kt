/*
 * Declares how media is fetched by URL and what comes back. validateDownload yields a
 * DownloadResult: either a downloaded file or one error case. download, openStream and
 * observeStream report stream status values instead.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import kotlinx.coroutines.Job
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.MediaStreamStatus
import kotlinx.coroutines.flow.Flow
import java.io.File

interface MediaDownloader {
    suspend fun validateDownload(url: String): DownloadResult
    suspend fun download(url: String, type: String): MediaStreamStatus
    fun observeStream(url: String): Flow<MediaStreamStatus>
    fun openStream(url: String): MediaStreamStatus
    fun getStatus(): Job

    /**
     * DownloadResult and DownloadError are both sealed, so a when expression can cover every case
     * without an else branch.
     */
    sealed class DownloadResult {
        class DownloadedFile(val file : File) : DownloadResult()
        sealed class DownloadError : DownloadResult() {
            /**
             * Each error is a singleton object with no cause or message, so compare it by
             * identity. toMediaError yields only some of these cases; for example, it never yields
             * ErrorTimeout.
             */
            object ErrorTimeout : DownloadError()
            object ErrorCache : DownloadError()
            object ErrorStorage : DownloadError()
            object ErrorDecode : DownloadError()
            object ErrorRange : DownloadError()
            object ErrorIo : DownloadError()
            object ErrorPermission : DownloadError()
            object ErrorRedirect : DownloadError()
            object ErrorConnection : DownloadError()
            object ErrorTls : DownloadError()
            object ErrorHttp : DownloadError()
            object ErrorParse : DownloadError()
            object ErrorCustom : DownloadError()
            object ErrorEmpty : DownloadError()
            object ErrorInterrupted : DownloadError()
            object ErrorExpired : DownloadError()
            object ErrorHostNotFound : DownloadError()
            object ErrorUnknown : DownloadError()
        }
    }
}
