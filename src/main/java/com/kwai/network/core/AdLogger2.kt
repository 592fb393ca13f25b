package com.kwai.network.core

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/**
 * The SDK's tag-based log facade; debug lines are written only when debug is enabled.
 */
object AdLogger2 {
    private const val PREFIX = "KwaiAds_"

    @Volatile
    @JvmStatic
    var debugEnabled = false
        private set

    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) = debug(tag, msg)

    @JvmStatic
    fun d(msg: String?) = debug("AdLog", msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        if (debugEnabled) Log.d(PREFIX + tag, msg ?: "")
    }

    @JvmStatic
    fun debug(t: Throwable) = debug("AdLog", stackTraceOf(t))

    @JvmStatic
    fun i(tag: String?, msg: String?) = info(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        Log.i(PREFIX + tag, msg ?: "")
    }

    @JvmStatic
    fun log(tag: String?, msg: String?) = info(tag, msg)

    @JvmStatic
    fun notice(tag: String?, msg: String?) = info(tag, msg)

    @JvmStatic
    fun w(tag: String?, msg: String?) = warn(tag, msg)

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, msg: String? = null) {
        Log.w(PREFIX + (if (msg == null) "AdLog" else tag), msg ?: tag ?: "")
    }

    @JvmStatic
    fun warn(tag: String?, msg: String?, t: Throwable?) {
        Log.w(PREFIX + tag, msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, t: Throwable? = null) = error(tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String?, t: Throwable? = null) {
        Log.e(PREFIX + tag, msg ?: "", t)
    }

    @JvmStatic
    fun error(t: Throwable?) = error("AdException", t?.message, t)

    @JvmStatic
    fun logError(tag: String?, t: Throwable?) = error(tag, t?.message, t)

    @JvmStatic
    fun logException(t: Throwable?) = error("AdException", t?.message, t)

    @JvmStatic
    fun stackTraceOf(t: Throwable?): String {
        if (t == null) return ""
        val sw = StringWriter()
        t.printStackTrace(PrintWriter(sw))
        return sw.toString()
    }
}
