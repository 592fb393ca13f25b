/*
 * Keeps one main-looper Handler. runOnUiThread runs inline when already on the main thread and
 * posts otherwise. The delayed variant always posts, even from the main thread.
 */
package com.dorrezo.space.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    private val handler = Handler(Looper.getMainLooper())

    val mainHandler: Handler get() = handler
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    fun runOnUiThreadDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }
}
