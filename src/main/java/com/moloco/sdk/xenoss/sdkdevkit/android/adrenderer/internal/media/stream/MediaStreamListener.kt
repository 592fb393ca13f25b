/*
 * Keeps the latest download status and relays each change to a flow collector. Each of onStarted,
 * onProgress, onComplete and onFailure first updates status. It then forwards the change through a
 * callback field that statusFlow fills only while the flow is being collected.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import java.io.File

class MediaStreamListener(
    initialStatus: MediaStreamStatus
) : StreamListener {
    override var status: MediaStreamStatus = initialStatus
        private set

    private var onStartedCallback: ((File) -> Unit)? = null
    private var onProgressCallback: ((File, MediaStreamStatus.Progress) -> Unit)? = null
    private var onCompleteCallback: ((MediaStreamStatus.Complete) -> Unit)? = null
    private var onErrorCallback: ((MediaStreamStatus.Failure) -> Unit)? = null

    /**
     * The flow is cold and replays nothing. Events before collection show up only through status,
     * and a second collector overwrites the first one's callbacks. The flow never ends by itself
     * after Complete or Failure, so collectors must cancel it.
     */
    val statusFlow: Flow<MediaStreamStatus> = callbackFlow {
        onStartedCallback = { file ->
            trySend(MediaStreamStatus.InProgress(file, MediaStreamStatus.Progress(0, 0)))
        }
        onProgressCallback = { file, progress ->
            trySend(MediaStreamStatus.InProgress(file, progress))
        }
        onCompleteCallback = { complete ->
            trySend(complete)
        }
        onErrorCallback = { error ->
            trySend(error)
        }

        // Clearing the callbacks on cancellation stops later listener calls from reaching a closed
        // channel.
        awaitClose {
            onStartedCallback = null
            onProgressCallback = null
            onCompleteCallback = null
            onErrorCallback = null
        }
    }

    override fun onStarted(file: File) {
        status = MediaStreamStatus.InProgress(file, MediaStreamStatus.Progress(0, 0))
        onStartedCallback?.invoke(file)
    }

    override fun onProgress(file: File, progress: MediaStreamStatus.Progress) {
        status = MediaStreamStatus.InProgress(file, progress)
        onProgressCallback?.invoke(file, progress)
    }

    override fun onComplete(result: MediaStreamStatus.Complete) {
        status = result
        onCompleteCallback?.invoke(result)
    }

    override fun onFailure(error: MediaStreamStatus.Failure) {
        status = error
        onErrorCallback?.invoke(error)
    }
}
