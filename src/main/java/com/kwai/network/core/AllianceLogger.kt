/*
 * Forwards info, debug and error messages to AdLogger2 under the subclass's tag, appending the
 * given trackId after a comma in each message.
 */
package com.kwai.network.core

abstract class AllianceLogger {
  abstract fun getTag(): String

  fun logInfo(trackId: String?, msg: String?) {
    AdLogger2.info(getTag(), "$msg, trackId: $trackId")
  }

  fun logDebug(trackId: String?, msg: String?) {
    AdLogger2.debug(getTag(), "$msg, trackId: $trackId")
  }

  fun logError(trackId: String?, msg: String?, throwable: Throwable) {
    AdLogger2.error(getTag(), "$msg, trackId: $trackId", throwable)
  }
}
