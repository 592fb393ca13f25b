package logging

import app.core2.Logger as AppLogger

/** The log calls of the bridge, the ad limits and the start screens, written to [app.core2.Logger]. */
object EventLogger {
    private const val TAG = "EventLogger"

    @JvmStatic
    fun log(message: String) {
        AppLogger.debug(TAG, message)
    }

    @JvmStatic
    fun log(tag: String, message: String) {
        AppLogger.debug(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        AppLogger.debug(tag, message)
    }

    @JvmStatic
    fun logWithTag(tag: String, message: String) {
        AppLogger.debug(tag, message)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        AppLogger.info(tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        AppLogger.error(tag, message)
    }

    object Logger {
        @JvmStatic
        fun log(tag: String, message: String) {
            AppLogger.debug(tag, message)
        }
    }
}
