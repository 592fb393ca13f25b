/*
 * Uploads stored report records in batches, allowing only one upload at a time. report claims the
 * reporting flag under the object lock, then fetches up to REPORT_MAX_SIZE records from dbManager
 * and sends them through a RequestCallback. On success the sent keys are deleted, and another
 * round starts if at least a full batch is still stored. On failure, or when nothing is stored,
 * the flag is just cleared.
 */
package com.kwai.network.core

object ApmReporter {
    val dbManager: ReportStore<ReportRecord> = ReportActionDBManager.getInstance()
    @Volatile
    private var reporting: Boolean = false


    fun report(msg: String) {
        AdLogger2.info(TAG, " $msg 触发report 开始上报")
        // The check and the set share one lock, so two callers can't both start an upload. The
        // flag is volatile, so the reset in the callbacks is seen without the lock.
        synchronized(this) {
            if (reporting) {
                AdLogger2.info(TAG, "report 正在上报中，不重复上报")
                return
            }
            reporting = true
        }
        val data = dbManager.fetch(REPORT_MAX_SIZE)
        if (data.isNullOrEmpty()) {
            AdLogger2.warn(TAG, "report 数据为空")
            // Clearing the flag here lets a later call try again.
            reporting = false
            return
        }
        object : RequestCallback(RequestPaths.APM_REPORT) {
            override fun onSuccess() {
                val keys = if (data.isNullOrEmpty()) null else data.map {
                    it.key
                }
                dbManager.delete(keys)
                reporting = false
                val remainCount = dbManager.size()
                AdLogger2.info(TAG, "report 上报成功，本地缓存$remainCount")
                // Example: with 25 stored and 10 sent, 15 remain and another round runs. With 5
                // remaining it stops until the next trigger.
                if (remainCount >= REPORT_MAX_SIZE) {
                    report("netWork")
                }
            }

            override fun onFailure(code: Int, msg: String) {
                reporting = false
            }
        }.execute(data)
    }

    const val TAG = "ApmReporter"
    const val REPORT_MAX_SIZE = 10
}
