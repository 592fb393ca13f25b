/*
 * Runs SDK initialisation. It waits until device IDs are ready, then dispatches an init task off
 * the main thread, and can schedule one later re-init after the configured number of minutes.
 * fetchInitConfig posts gzip-compressed, AES-GCM-encrypted device info to the host's /init path,
 * reverses both steps on the reply and parses it into an InitConfig2 with placements keyed by id
 * and a set of event names. Failures set initState to 2 and go through reportInitFailed.
 */
package com.dorrezo.space.code

import android.content.Context
import android.text.TextUtils
import com.dorrezo.space.DorrezoError
import com.dorrezo.space.core.EventManager
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.model.HttpResponse
import com.dorrezo.space.model.Placement
import com.dorrezo.space.utils.Constants
import com.dorrezo.space.utils.ContextUtils
import com.dorrezo.space.utils.ErrorUtils
import com.dorrezo.space.utils.ExecutorManager
import com.dorrezo.space.utils.RequestHelper
import com.dorrezo.space.utils.ThreadUtils
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object InitManager {
    /**
     * Volatile so that a write made on an executor thread is seen by readers on other threads.
     */
    @Volatile
    @JvmField
    var initState: Int = -1

    @Volatile
    @JvmField
    var initializing: Boolean = false

    @JvmStatic
    fun scheduleReInit(
        context: Context,
        config: InitConfig2,
        init: () -> Unit,
        callback: ((DorrezoError) -> Unit)?,
    ) {
        val refreshTime = config.refreshTime
        // Zero or less turns re-init off; the delay is in minutes, so 30 schedules one re-init
        // half an hour later.
        if (refreshTime > 0) {
            ExecutorManager.getInstance().schedule(Runnable { reInit(refreshTime, context, init, callback) },
                refreshTime.toLong(), TimeUnit.MINUTES)
        }
    }

    private fun reInit(
        refreshTime: Int,
        context: Context,
        init: () -> Unit,
        callback: ((DorrezoError) -> Unit)?,
    ) {
        DevLog.logD("InitManager InitManager ReInit SDK, refreshTime = $refreshTime")
        // Re-init passes background = true, while the first init passes false.
        initDispatch(context, true, init, callback)
    }

    @JvmStatic
    fun initAsync(init: () -> Unit, callback: ((DorrezoError) -> Unit)?) {
        ExecutorManager.getInstance().execute { initImp(init, callback) }
    }

    @JvmStatic
    fun initImp(init: () -> Unit, callback: ((DorrezoError) -> Unit)?) {
        try {
            val app = ContextUtils.getApplication()
            InstallTimeHelper.getFirstOpenTime(app)
            // IDs count as ready once readyCount reaches 2; otherwise prepareIds gets an
            // InitTaskRunner built from the same app, init and callback.
            val ready = DeviceIdsManager.readyCount.get() >= 2
            DevLog.logD("DeviceIdsManager, isReady: $ready")
            if (ready) {
                initDispatch(app, false, init, callback)
                return
            }
            DeviceIdsManager.prepareIds(app, InitTaskRunner(app, init, callback))
        } catch (t: Throwable) {
            DevLog.logW("InitManager Init initImp failed: ${t.stackTraceToString()}")
            initState = 2
            reportInitFailed(callback, ErrorUtils.getInitUnknownError(), null as HttpResponse?)
        }
    }

    @JvmStatic
    fun reportInitFailed(
        callback: ((DorrezoError) -> Unit)?,
        error: DorrezoError,
        resp: HttpResponse?,
    ) {
        // The callback runs before the event is sent; extra stays null when there is no response
        // or building the JSON fails.
        callback?.invoke(error)
        var extra: JSONObject? = null
        resp?.let { r ->
            try {
                val ex = JSONObject()
                ex.put("hcode", r.code)
                ex.put("hmsg", r.msg)
                extra = ex
            } catch (_: Exception) {
            }
        }
        EventManager.reportErrorEvent("onInitFailed", error, extra)
    }

    @JvmStatic
    fun initDispatch(
        context: Context,
        background: Boolean,
        init: () -> Unit,
        callback: ((DorrezoError) -> Unit)?,
    ) {
        val task: () -> Unit? =
            InitTask(context, background, init, callback)
        // On the main thread the task moves to the executor so it does not block the UI; on any
        // other thread it runs synchronously in the caller.
        if (ThreadUtils.isMainThread()) {
            ExecutorManager.getInstance().execute { runInitTask(task) }
        } else {
            task.invoke()
        }
    }

    private fun runInitTask(t: () -> Any?) {
        t.invoke()
    }

    @JvmStatic
    @Throws(Exception::class)
    fun fetchInitConfig(silent: Boolean, callback: ((DorrezoError) -> Unit)?): InitConfig2? {
        // An empty host setting falls back to the built-in default host.
        val host =
            (if (TextUtils.isEmpty(HostConfig.host)) "https://s.sdkhost.example" else HostConfig.host)
        val headers = RequestHelper.buildHeaders()
        val body = RequestHelper.getDeviceInfo()
        body.put("reward", 0)
        if (!TextUtils.isEmpty(HostConfig.ms)) {
            body.put("ms", HostConfig.buildMs())
        }
        val json = body.toString()
        val url = "$host/init"
        // The body is gzipped and then encrypted; the reply is decrypted and then decompressed,
        // the reverse order.
        val gzipped = GzipUtils.compress(json.toByteArray(Constants.UTF_8))
        val encrypted = AesGcmCipher.encrypt(gzipped)
        val resp = HttpRequestUtils.postRequest(url, headers, encrypted)
        // The HTTP code is stored before the check, so it is kept for failed responses too.
        SdkConfig2.httpCode = resp.code
        // When silent is true, a failure changes no state and calls no callback, but null is still
        // returned.
        ErrorUtils.checkInitResponse(resp)?.let { err ->
            if (!silent) {
                initState = 2
                reportInitFailed(callback, err, resp)
            }
            return null
        }
        val decrypted = AesGcmCipher.decrypt(resp.response)
        val plain = GzipUtils.decompress(decrypted)
        // A null decompression result becomes an empty string, which is rejected just below.
        val dataStr = plain?.let { String(it, Charsets.UTF_8) } ?: ""
        if (TextUtils.isEmpty(dataStr)) {
            throw Exception("Init response data error.")
        }
        val jo = JSONObject(dataStr)
        // optInt yields 0 for a missing key, so absent d, ca or ri read as 0, and 0 for ri turns
        // off scheduled re-init.
        val reportInit = jo.optInt("d")
        val ca = jo.optInt("ca")
        val refresh = jo.optInt("ri")
        // Array entries that are not objects are skipped; with duplicate ids, associate keeps the
        // last one; a missing pls array gives an empty map.
        val placements: Map<String, Placement> = jo.optJSONArray("pls")?.let { arr ->
            (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
                .associate { it1 ->
                    val id = it1.optString("id")
                    val pl = Placement()
                        .setId(it1.optString("id"))
                        .setType(it1.optInt("type"))
                        .setModel(it1.optInt("model"))
                        .setLink(it1.optString("link"))
                        .setImpr(it1.optString("impr"))
                        .setClick(it1.optString("click"))
                        .setTml(it1.optString("tml"))
                        .setFi(it1.optInt("fi"))
                        .setFc(it1.optInt("fc"))
                        .setFu(it1.optInt("fu"))
                    val agb = it1.optInt("agb", 0)
                    // Only agb equal to 1 allows back; a missing or any other value gives false.
                    val allowBack = (agb == 1)
                    id to pl.setAllowBack(allowBack).setPt(it1.optInt("pt")).setOriginalData(it1.toString())
                }
        } ?: emptyMap()

        // Repeated event names collapse into one entry in the set.
        val events: Set<String> = jo.optJSONArray("events")?.let { arr ->
            (0 until arr.length()).mapNotNull { arr.optString(it) }.toSet()
        } ?: setOf()

        // An empty okid is stored as null.
        val okid = jo.optString("okid").takeIf { it.length > 0 }
        val config = InitConfig2(
            reportInit,
            ca,
            refresh,
            placements,
            events,
            okid
        )
        // The parsed config is validated and discarded on error, with the same silent rule as the
        // response check.
        ErrorUtils.checkInitConfig(config)?.let { err ->
            if (!silent) {
                initState = 2
                reportInitFailed(callback, err, null as HttpResponse?)
            }
            return null
        }
        return config
    }
}
