package com.dorrezo.space.utils

import android.content.Context
import android.os.Build
import com.dorrezo.space.AdSize
import com.dorrezo.space.ApiMngr
import com.dorrezo.space.code.AdvertisingIdHelper
import com.dorrezo.space.code.DeviceInfoProvider
import com.dorrezo.space.code.GzipUtils
import com.dorrezo.space.code.HttpRequestUtils
import com.dorrezo.space.code.InstallTimeHelper
import com.dorrezo.space.code.OaidHolder
import com.dorrezo.space.code.PrivacyPermissionChecker
import com.dorrezo.space.code.ReferrerData
import com.dorrezo.space.code.SdkConfig2
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.model.HttpResponse
import org.json.JSONObject
import java.util.Locale

/**
 * Builds the SDK's requests: common headers and device fields, the ad request, click pings, the
 * pages' HTTP proxy and the user id upload.
 */
object RequestHelper {

    fun buildHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["ak"] = SdkConfig2.appKey ?: ""
        headers["sv"] = Constants.SDK_VERSION_NAME
        return headers
    }

    fun getDeviceInfo(): JSONObject {
        val json = JSONObject()
        val app = ContextUtils.getApplication()
        val prefs = app.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
        json.put("ak", SdkConfig2.appKey ?: "")
        json.put("sv", Constants.SDK_VERSION_NAME)
        json.put("pkg", app.packageName)
        json.put("os", "android")
        json.put("osv", Build.VERSION.SDK_INT)
        json.put("brand", DeviceInfoProvider.getDeviceInfo().brand)
        json.put("model", Build.MODEL ?: "")
        json.put("lang", Locale.getDefault().language)
        json.put("sw", app.resources.displayMetrics.widthPixels)
        json.put("sh", app.resources.displayMetrics.heightPixels)
        // The advertising id goes out only when the user or the manifest allows it.
        if (PrivacyPermissionChecker.isAdIdPermitted) {
            json.put("gaid", AdvertisingIdHelper.getAdvertisingInfo(app)?.id ?: "")
            json.put("oaid", OaidHolder.oaid)
        }
        json.put("cdid", prefs.getString(Constants.SP_KEY_CDID, "") ?: "")
        json.put("okid", prefs.getString(Constants.SP_KEY_OKID, "") ?: "")
        json.put("ref", ReferrerData.installReferrer ?: "")
        json.put("fot", InstallTimeHelper.getFirstOpenTime(app))
        return json
    }

    /** POST {host}/ad: the placement, its size, creative id and the caller; plain JSON both ways. */
    fun requestAd(pid: String?, adSize: AdSize?, crsId: Any?, caller: String?): HttpResponse {
        val body = getDeviceInfo()
        body.put("pid", pid)
        body.put("adsize", adSize?.format() ?: "")
        body.put("crid", crsId)
        body.put("caller", caller ?: "")
        return HttpRequestUtils.postRequest(
            ApiMngr.getHost() + "/ad", buildHeaders(), body.toString().toByteArray(Constants.UTF_8)
        )
    }

    /** GET of a tracking url; the answer is not read. */
    fun pingUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        try {
            val conn = HttpRequestUtils.openConnection(url)
            conn.instanceFollowRedirects = true
            DevLog.logD("RequestHelper pingUrl $url: ${conn.responseCode}")
            conn.disconnect()
        } catch (e: Throwable) {
            DevLog.logW("RequestHelper pingUrl failed: ${e.message}")
        }
    }

    /**
     * A page's HTTP call. header is a JSON object of header fields; gzip compresses the body.
     * Returns null when the request cannot be made.
     */
    fun doRequest(
        url: String, method: String, header: String?, body: String?, gzip: Boolean, redirect: Boolean
    ): HttpResponse? {
        return try {
            val conn = HttpRequestUtils.openConnection(url)
            try {
                conn.requestMethod = method.uppercase(Locale.ROOT)
                conn.instanceFollowRedirects = redirect
                if (!header.isNullOrEmpty()) {
                    val headers = JSONObject(header)
                    headers.keys().forEach { conn.addRequestProperty(it, headers.optString(it)) }
                }
                if (!body.isNullOrEmpty() && conn.requestMethod != "GET") {
                    var bytes = body.toByteArray(Constants.UTF_8)
                    if (gzip) {
                        bytes = GzipUtils.compress(bytes)
                        conn.setRequestProperty("Content-Encoding", "gzip")
                    }
                    conn.doOutput = true
                    conn.outputStream.use { it.write(bytes) }
                }
                HttpRequestUtils.readResponse(conn, true)
            } finally {
                conn.disconnect()
            }
        } catch (e: Throwable) {
            DevLog.logW("RequestHelper doRequest failed: ${e.message}")
            null
        }
    }

    /** {"code":http code,"msg":..,"header":{..},"data":body text} for the page. */
    fun responseToJson(response: HttpResponse): JSONObject {
        val json = JSONObject()
        json.put("code", response.code)
        json.put("msg", response.msg ?: "")
        json.put("header", JSONObject((response.header ?: emptyMap<String, String>()) as Map<*, *>))
        json.put("data", response.stringResponse)
        return json
    }

    /** Sends the user id (cdid) once the SDK is initialized and an id is set. */
    fun uploadCdidIfEnabled() {
        if (!SdkConfig2.initialized) return
        val app = ContextUtils.getApplication()
        val cdid = app.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
            .getString(Constants.SP_KEY_CDID, "")
        if (cdid.isNullOrEmpty()) return
        ExecutorManager.getInstance().execute {
            try {
                HttpRequestUtils.postRequest(
                    ApiMngr.getHost() + "/cdid", buildHeaders(),
                    getDeviceInfo().toString().toByteArray(Constants.UTF_8)
                )
            } catch (e: Throwable) {
                DevLog.logW("RequestHelper uploadCdid failed: ${e.message}")
            }
        }
    }
}
