/*
 * Debug logging under the Dorrezo.DevLog tag. Every method returns silently when its message or
 * exception is null. It then reads DevLogConfig.isDebugEnabled() on each call, so a change to that
 * switch applies to the next call. Only message text reaches Log; no Throwable is passed on, so
 * stack traces are never printed.
 */
package com.dorrezo.space.log

import android.util.Log
import com.dorrezo.space.code.DevLogConfig

/**
 * 调试日志工具类
 * 仅打印给开发者使用或去mark报错的日志
 */
object DevLog {
    /**
     * Logs under the Dorrezo.DevLog tag only when DevLogConfig.isDebugEnabled() is true. A null
     * message is dropped before the config is checked.
     */
    @JvmStatic
    fun logD(message: String?) {
        if (message != null) {
            if (DevLogConfig.isDebugEnabled()) {
                Log.d(
                    "Dorrezo.DevLog",
                    message
                )
            }
        }
    }

    @JvmStatic
    fun logE(message: String?) {
        if (message != null) {
            if (DevLogConfig.isDebugEnabled()) {
                Log.e(
                    "Dorrezo.DevLog",
                    message
                )
            }
        }
    }

    @JvmStatic
    fun logI(message: String?) {
        if (message != null) {
            if (DevLogConfig.isDebugEnabled()) {
                Log.i(
                    "Dorrezo.DevLog",
                    message
                )
            }
        }
    }

    @JvmStatic
    fun logW(message: String?) {
        if (message != null) {
            if (DevLogConfig.isDebugEnabled()) {
                Log.w(
                    "Dorrezo.DevLog",
                    message
                )
            }
        }
    }

    /**
     * Appends the exception message after ": ". For example, logE("fetch", IOException("timeout"))
     * logs "fetch: timeout", and a null exception or a null message inside it logs "fetch: ".
     */
    @JvmStatic
    fun logE(message: String?, exception: Throwable?) {
        if (message != null) {
            if (DevLogConfig.isDebugEnabled()) {
                Log.e(
                    "Dorrezo.DevLog",
                    message + ": " + (exception?.message ?: "")
                )
            }
        }
    }

    /**
     * Builds the same "message: reason" text as the two-argument logE, at warning level.
     */
    @JvmStatic
    fun logW(message: String?, exception: Throwable?) {
        if (message != null) {
            if (DevLogConfig.isDebugEnabled()) {
                Log.w(
                    "Dorrezo.DevLog",
                    message + ": " + (exception?.message ?: "")
                )
            }
        }
    }

    /**
     * A null exception logs nothing. An exception with a null message still logs "exception: ".
     */
    @JvmStatic
    fun logE(exception: Throwable?) {
        if (exception != null) {
            if (DevLogConfig.isDebugEnabled()) {
                Log.e(
                        "Dorrezo.DevLog",
                        "exception: " + (exception.message ?: "")
                )
            }
        }
    }
}
