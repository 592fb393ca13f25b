// Stands in for a Moloco SDK-internal interface: listener of a media stream's status.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import java.io.File

interface StreamListener {
    val status: MediaStreamStatus
    fun onStarted(file: File)
    fun onProgress(file: File, progress: MediaStreamStatus.Progress)
    fun onComplete(result: MediaStreamStatus.Complete)
    fun onFailure(error: MediaStreamStatus.Failure)
}
