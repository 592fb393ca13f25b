/*
 * Static wrappers over android.util.Log; all except error return Log's int result.
 */
package app.core2

import android.util.Log

object Logger {
    /**
     * Returns the object itself for callers that need an instance reference.
     */
    val instance: Logger
        get() = this

    @JvmStatic
    fun log(tag: String, message: String): Int {
        return Log.d(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String): Int {
        return Log.d(tag, message)
    }

    @JvmStatic
    fun info(tag: String, message: String): Int {
        return Log.i(tag, message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, throwable: Throwable? = null) {
        if (throwable != null) Log.e(tag, message, throwable) else Log.e(tag, message)
    }
}
