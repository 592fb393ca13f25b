/*
 * Lets a WebView page pick an image through the system picker and hands the result back to the
 * page. onShowFileChooser saves the page's callback and starts a single-image pick activity from
 * the weakly held activity. The hosting activity must then forward its result to onActivityResult,
 * which converts it with UploadImageUtil and answers the callback. activityRef must be set before
 * the page asks for a file. filePathCallback is shared state that is cleared once it is answered
 * or once the pick cannot start.
 */
package com.dorrezo.space.code

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dorrezo.space.log.DevLog
import com.safedk.android.utils.Logger
import java.lang.ref.WeakReference

class FileChooserClient : WebChromeClient() {
    var filePathCallback: ValueCallback<Array<Uri?>?>? = null
    var activityRef: WeakReference<Activity?>? = null

    /**
     * Ignores results when no request is pending, and passes requestCode and data straight to
     * UploadImageUtil.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {
        if (filePathCallback != null) {
            val result = try {
                UploadImageUtil.getSelectedImages(requestCode, data)
            } catch (e: Throwable) {
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
                throw e
            }
            filePathCallback!!.onReceiveValue(result)
            // Clearing it here turns a repeated result into a no-op.
            filePathCallback = null
        }
    }

    override fun onShowFileChooser(
        webView: WebView, filePathCallback: ValueCallback<Array<Uri?>?>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        this.filePathCallback = filePathCallback

        // With no activity there is nothing to start the picker from, so the saved callback is
        // dropped and false goes back to the WebView.
        if (activityRef == null) {
            DevLog.logE("x1" + " openImageChooserActivity failed: No Activity")
            this.filePathCallback = null
            return false
        }

        val activity = activityRef!!.get()
        if (activity != null) {
            val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            safeStartActivityForResult(
                activity,
                Intent.createChooser(i, null),
                10000002
            )
        } else {
            // The activity has already been collected, so this ends the same way as having none.
            this.filePathCallback = null
            return false
        }
        return true
    }

    companion object {
        // Logs the call before starting the activity; a null intent is ignored
        @JvmStatic
        fun safeStartActivityForResult(activity: Activity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
