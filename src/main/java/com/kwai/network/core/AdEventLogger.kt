/*
 * Routes a custom SDK event, given as a log type and content pair, into one of two reporting
 * paths: APM logs are queued in a local database cache and flushed in batches, while error logs
 * are sent at once as an error report request. Events with a null or empty part, or whose
 * ReportItem is invalid, are dropped after logging.
 */
package com.kwai.network.core

class AdEventLogger : EventLogger {

    override fun logCustomSdkAdEvent(eventKeyPrefix: String?, eventKeySuffix: String?) {
        AdLogger2.debug("CustomLoggerImpl", "logCustomSdkAdEvent tryReportEvent Json:$eventKeyPrefix :$eventKeySuffix")
        if (eventKeyPrefix.isNullOrEmpty() || eventKeySuffix.isNullOrEmpty()) {
            return
        }
        ReportItem(eventKeyPrefix, eventKeySuffix).run {
            if (this.isInvalid()) {
                AdLogger2.warn("KwaiLogReporter", "reportItem not valid:$logType$content")
                return
            }
            when (logType) {
                "ad_client_apm_log" -> {
                    ApmReporter.apply {
                        val dbCache = this.dbManager
                        val size = dbCache.size()
                        AdLogger2.debug("ApmReporter", "report local cache size:$size")
                        // size is read before this item is added, so a cache already holding 1000
                        // entries is wiped and restarts with just the new item.
                        if (size >= 1000) {
                            dbCache.clear()
                        }
                        dbCache.add(this@run)
                        // This also uses the pre-add size: with 9 stored items the add makes 10
                        // and triggers a batch report tagged "cache".
                        if (size >= 9) {
                            this.report("cache")
                        }
                    }
                }
                "ad_client_error_log" -> {
                    val errorReporter = ErrorReporter()
                    val errorCache = ErrorReporter.dbManager
                    // Drop the stored error items once the cache is full
                    if (errorCache.size() >= 100L) {
                        AdLogger2.warn("ReErrorReport", "report \u50a8\u5b58\u6ea2\u51fa\uff1a100")
                        errorCache.clear()
                    }
                    if (this.isInvalid()) {
                        AdLogger2.warn("ReErrorReport", "report \u6570\u636e\u4e0d\u5408\u6cd5")
                        return
                    }
                    val request: ReportRequest = ErrorReportRequest(errorReporter, RewardRequestType.ERROR_REPORT, this)
                    request.items.put(this.data)
                    request.execute()
                }
            }
        }
    }
}
