package app.core2

import android.util.Log

object Logger {
    fun debug(tag: String, message: String): Int {
        return Log.d(tag, message)
    }

    fun info(tag: String, message: String): Int {
        return Log.i(tag, message)
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        if (throwable != null) Log.e(tag, message, throwable) else Log.e(tag, message)
    }
}
