/*
 * Logging under a second tag that mirrors DevLog's null checks and per-call switch check. Unlike
 * DevLog, it has no two-argument logW, so warnings with an exception must be formatted by the
 * caller.
 */
package com.dorrezo.space.log

import android.util.Log
import com.dorrezo.space.code.DevLogConfig

/**
 * Same shape as DevLog, but tagged Dorrezo.Log and gated by DevLogConfig.isEnabled() rather than
 * isDebugEnabled(), so it follows a separate switch.
 */
object SLog {
    @JvmStatic
    fun logD(message: String?) {
        if (message != null) {
            if (DevLogConfig.isEnabled()) {
                Log.d(
                    "Dorrezo.Log",
                    message
                )
            }
        }
    }

    @JvmStatic
    fun logE(message: String?) {
        if (message != null) {
            if (DevLogConfig.isEnabled()) {
                Log.e(
                    "Dorrezo.Log",
                    message
                )
            }
        }
    }

    @JvmStatic
    fun logI(message: String?) {
        if (message != null) {
            if (DevLogConfig.isEnabled()) {
                Log.i(
                    "Dorrezo.Log",
                    message
                )
            }
        }
    }

    @JvmStatic
    fun logW(message: String?) {
        if (message != null) {
            if (DevLogConfig.isEnabled()) {
                Log.w(
                    "Dorrezo.Log",
                    message
                )
            }
        }
    }

    /**
     * For example, logE("init", null) logs "init: ", and only the exception's message text is
     * written, never its stack trace.
     */
    @JvmStatic
    fun logE(message: String?, exception: Throwable?) {
        if (message != null) {
            if (DevLogConfig.isEnabled()) {
                Log.e(
                    "Dorrezo.Log",
                    message + ": " + (exception?.message ?: "")
                )
            }
        }
    }

    /**
     * Does nothing for a null exception, and prefixes "exception: " otherwise.
     */
    @JvmStatic
    fun logE(exception: Throwable?) {
        if (exception != null) {
            if (DevLogConfig.isEnabled()) {
                Log.e(
                        "Dorrezo.Log",
                        "exception: " + (exception.message ?: "")
                )
            }
        }
    }
}
