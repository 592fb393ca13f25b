/*
 * Callback that takes a possibly null gaid, logs it and then tells DeviceIdsManager that id
 * retrieval has finished.
 */
package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog

public object GaidReceivedAction : (String?) -> Unit {
    override fun invoke(gaid: String?) {
        DevLog.logD("DeviceIdsManager, onGetGaid: $gaid")
        DeviceIdsManager.onGetIdsFinished()
    }
}
