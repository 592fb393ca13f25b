package com.kwai.network.core

import android.view.View
import java.io.InputStream
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/** Hears one image load of the image loader. */
interface ImageListener {
    fun onLoadingStarted(imageUri: String?, view: View?)
    fun onLoadingFailed(imageUri: String?, view: View?, failInfo: ImageFailInfo)
    fun onLoadingComplete(imageUri: String?, view: View?, loadInfo: ImageLoadInfo?)
    fun onLoadingCancelled(imageUri: String?, view: View?)
    fun onLoadingProgress(imageUri: String?, stream: InputStream?, info: ImageLoadInfo?): Boolean
}

/** Why an image load failed. */
class ImageFailInfo(@JvmField val message: String?)

/** What an image load gave. */
class ImageLoadInfo

/** A request to the image loader. */
class ImageLoadRequest {
    class Options
}

/** The image loader service as its callers see it. */
interface ImageLoaderService {
    interface Callback
}

/** A callback that holds the widget's load listener weakly. */
class WeakImageCallback(listener: ImageWidget.LoadListener?) : ImageLoaderService.Callback {
    @JvmField
    val listenerRef: Reference<ImageWidget.LoadListener>? = listener?.let { WeakReference(it) }
}

/** An image view of an ad page. */
class ImageWidget {
    interface LoadListener {
        fun onSuccess()
        fun onError(e: Exception)
    }
}
