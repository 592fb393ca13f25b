package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kuaishou.commercial.utility.ioc.interfaces.Service
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** Takes the SDK's custom log events (AdEventLogger). */
interface EventLogger : Service {
    fun logCustomSdkAdEvent(eventKeyPrefix: String?, eventKeySuffix: String?)
}

/**
 * The SDK's analytics events: each becomes an APM log item, errors an error log item, both handed
 * to the registered EventLogger.
 */
open class AnalyticsReporter {
    private fun send(logType: String, key: String, params: Any?) {
        val content = JSONObject()
        content.put("key", key)
        content.put("value", params?.toString() ?: "")
        content.put("client_time", System.currentTimeMillis())
        ServiceManager.get(EventLogger::class.java)?.logCustomSdkAdEvent(logType, content.toString())
    }

    open fun report(key: String, params: Any?) = send(ReportItem.APM_LOG, key, params)

    fun reportEmpty(key: String, params: Any?) = send(ReportItem.APM_LOG, key, params)

    fun reportEvent(key: String, params: Any?) = send(ReportItem.APM_LOG, key, params)

    fun reportRealJsonTimed(key: String, params: Any?) = send(ReportItem.APM_LOG, key, params)

    fun track(key: String, params: Any?) = send(ReportItem.APM_LOG, key, params)

    fun reportError(key: String, params: Any?) = send(ReportItem.ERROR_LOG, key, params)

    fun trackError(key: String, params: Any?) = send(ReportItem.ERROR_LOG, key, params)

    companion object {
        @JvmStatic
        val instance: AnalyticsReporter get() = TrackerHolder

        @JvmStatic
        val errorReporter: AnalyticsReporter get() = TrackerHolder

        @JvmStatic
        val eventReporter: AnalyticsReporter get() = TrackerHolder
    }
}

/** The one reporter every part of the SDK reports through. */
object TrackerHolder : AnalyticsReporter() {
    @Volatile
    @JvmStatic
    var initialized = false
        private set

    @JvmStatic
    fun init() {
        initialized = true
    }

    val reporter: AnalyticsReporter get() = this
    val tracker: AnalyticsReporter get() = this
    val primary: AnalyticsReporter get() = this
    val secondary: AnalyticsReporter get() = this
    val requestTracker: AnalyticsReporter get() = this
    val clickReporter: AnalyticsReporter get() = this
    val earnedReporter: AnalyticsReporter get() = this
    val neoReporter: AnalyticsReporter get() = this
    val neoTracker: AnalyticsReporter get() = this
    val adLogReporter: AnalyticsReporter get() = this
    val adTrackReporter: AnalyticsReporter get() = this
    val networkReporter: AnalyticsReporter get() = this
}

/** A stored log line waiting for upload. */
open class ReportRecord(@JvmField val key: String, @JvmField val data: JSONObject)

/** One custom log event: its log type and JSON content. */
class ReportItem(@JvmField val logType: String, @JvmField val content: String) :
    ReportRecord(UUID.randomUUID().toString(), JSONObject()) {
    init {
        data.put("log_type", logType)
        data.put("content", content)
    }

    fun isInvalid(): Boolean = logType.isEmpty() || runCatching { JSONObject(content) }.isFailure

    companion object {
        const val APM_LOG = "ad_client_apm_log"
        const val ERROR_LOG = "ad_client_error_log"
    }
}

/** A store of records waiting for upload. */
interface ReportStore<T : ReportRecord> {
    fun size(): Int
    fun clear()
    fun add(record: T)
    fun fetch(max: Int): List<T>?
    fun delete(keys: List<String>?)
}

/** The in-memory store of the APM log lines. */
class ReportActionDBManager : ReportStore<ReportRecord> {
    private val records = CopyOnWriteArrayList<ReportRecord>()

    override fun size(): Int = records.size
    override fun clear() = records.clear()
    override fun add(record: ReportRecord) {
        records.add(record)
    }

    override fun fetch(max: Int): List<ReportRecord>? = records.take(max)
    override fun delete(keys: List<String>?) {
        if (keys != null) records.removeAll { it.key in keys }
    }

    companion object {
        private val instance = ReportActionDBManager()

        @JvmStatic
        fun getInstance(): ReportActionDBManager = instance
    }
}

object RequestPaths {
    @JvmField
    val APM_REPORT = RewardRequestType.APM_REPORT.path
}

/** Uploads records to one API path; tells the outcome through onSuccess / onFailure. */
abstract class RequestCallback(private val path: String) {
    abstract fun onSuccess()
    abstract fun onFailure(code: Int, msg: String)

    fun execute(records: List<ReportRecord>?) {
        val request = RewardRequestImpl()
        request.path = path
        request.isSignRequired = false
        request.params["items"] = JSONArray().also { arr -> records?.forEach { arr.put(it.data) } }
        ServiceManager.get(NetworkService::class.java)?.requestAd(request, object : NetworkService.JsonResponseHandler(String::class.java) {
            override fun onSuccess(request: NetworkService.NetworkRequest?, responseObj: Any?, responseData: NetworkService.ResponseCallback.ResponseData) =
                this@RequestCallback.onSuccess()

            override fun onFailure(request: NetworkService.NetworkRequest?, e: Exception?, httpResponse: NetworkService.ResponseCallback.ResponseData) =
                this@RequestCallback.onFailure(httpResponse.code, httpResponse.message ?: e?.message ?: "")
        }) ?: onFailure(-1, "no network service")
    }
}

/** Sends the error log items, which are not kept for batching. */
class ErrorReporter {
    companion object {
        @JvmField
        val dbManager = ReportActionDBManager()
    }
}

/** A log upload request: its items go out in one call. */
open class ReportRequest(private val type: RewardRequestType) {
    @JvmField
    val items = JSONArray()

    fun execute() {
        val request = RewardRequestImpl()
        request.requestType = type
        request.isSignRequired = false
        request.params["items"] = items
        ServiceManager.get(NetworkService::class.java)?.requestAd<Any>(request, null)
    }
}

class ErrorReportRequest(val reporter: ErrorReporter, type: RewardRequestType, val item: ReportItem) : ReportRequest(type)

/** Load outcome events of the interstitial loader. */
class InterstitialStats {
    fun recordResult(trackId: String?, creativeId: Long, success: Boolean, hasRiaid: Boolean, msg: String?) {
        TrackerHolder.report("alliance_request_finish", JSONObject().apply {
            put("success", if (success) 1 else 0)
            put("has_riaid", if (hasRiaid) 1 else 0)
            put("msg", msg)
            put("track_id", trackId)
            put("creative_id", creativeId)
        })
    }

    fun recordPreload(trackId: String?, creativeId: Long, url: String?, error: String?) {
        TrackerHolder.report("alliance_preload_video_status", JSONObject().apply {
            put("track_id", trackId)
            put("creative_id", creativeId)
            put("url", url)
            put("success", if (error.isNullOrEmpty()) 1 else 0)
            put("msg", error)
        })
    }

    companion object {
        @JvmStatic
        val instance = InterstitialStats()
    }
}

/** Load results of a loader. */
class LoadResultReporter {
    fun report(trackId: String?, creativeId: Long, success: Boolean, hasRiaid: Boolean, msg: String?) =
        InterstitialStats.instance.recordResult(trackId, creativeId, success, hasRiaid, msg)

    companion object {
        @JvmStatic
        val instance = LoadResultReporter()
    }
}

/** Set once a response with a render model has arrived. */
object AdLoadState {
    @Volatile
    @JvmField
    var loaded = false
}

/** One tracking URL hit. */
class TrackModel(@JvmField val url: String?) {
    fun url(): String? = url
}

/** Outcome of one tracking URL hit. */
interface TrackListener {
    fun onSuccess(errorTimes: Int, errorCode: Int, trackModel: TrackModel)
    fun onFailure(errorTimes: Int, errorCode: Int, trackModel: TrackModel, e: Exception)
}

/** Fires tracking URLs (GET, up to three tries) on the SDK's worker threads. */
object TrackSender {
    const val MAX_TRIES = 3

    fun send(model: TrackModel, params: Map<String, String>?, listener: TrackListener?) {
        ThreadManager.executor.execute {
            var tries = 0
            var code = -1
            var last: Exception = IllegalStateException("no url")
            while (tries < MAX_TRIES && !model.url.isNullOrEmpty()) {
                try {
                    val conn = URL(model.url).openConnection() as HttpURLConnection
                    conn.connectTimeout = 10000
                    conn.readTimeout = 10000
                    params?.forEach { (k, v) -> conn.setRequestProperty(k, v) }
                    code = conn.responseCode
                    conn.disconnect()
                    if (code in 200..399) {
                        listener?.onSuccess(tries, code, model)
                        return@execute
                    }
                    last = IllegalStateException("http $code")
                } catch (e: Exception) {
                    last = e
                }
                tries++
            }
            listener?.onFailure(tries, code, model, last)
        }
    }
}
