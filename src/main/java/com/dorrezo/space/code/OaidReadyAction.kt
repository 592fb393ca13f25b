/*
 * Callback that logs the OAID held by OaidHolder, then tells DeviceIdsManager that id collection
 * has finished.
 */
package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog

object OaidReadyAction : () -> Unit {
    override fun invoke() {
        DevLog.logD("DeviceIdsManager, onGetOaid: ${OaidHolder.oaid}")
        DeviceIdsManager.onGetIdsFinished()
    }
}
