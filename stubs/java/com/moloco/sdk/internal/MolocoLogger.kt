// Stands in for a Moloco SDK-internal logger: MolocoLogger.info(tag, message), printed to logcat.
package com.moloco.sdk.internal

import android.util.Log

object MolocoLogger {
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
