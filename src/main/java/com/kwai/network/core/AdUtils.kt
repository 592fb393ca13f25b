/*
 * Gathers shared SDK helpers: null-tolerant JSON writers, version comparison, crash-report
 * building and filtering, landing-page intent launching, ROM and device probing, cache-directory
 * lookup, and a reflective text dump of proto messages. Crash data goes from reportCaughtException
 * through buildExceptionEvent, which also calls buildCommonPackage, into sendCrashReports.
 * hasFilteredStack and shouldFilterStack decide from the configured filter and exclude tags
 * whether a throwable's stack matches. Top-level vars such as romName, cacheDirectory, cpuAbi and
 * systemPropertiesClass act as lazily filled caches shared by every caller, so the first computed
 * value is reused. getKwadExDirectory needs appContext set first unless customDirectoryPath is
 * non-empty.
 */
@file:JvmName("AdUtils")

package com.kwai.network.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.LinearLayout
import androidx.annotation.IntRange
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adRequest.info.DeviceInfo
import com.kwai.network.library.crash.model.message.CaughtExceptionMessage
import com.kwai.network.library.crash.model.message.ExceptionMessage
import com.kwai.network.library.crash.report.ReportEvent
import com.kwai.network.sdk.api.SdkConfig
import com.kwai.network.sdk.impl.R
import com.safedk.android.utils.Logger
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException
import java.net.URLConnection
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@JvmField
var sdkSettings: AdSdkSettings? = null

/**
 * Read by isPhoneStateRestricted; while it is null, phone state counts as not restricted.
 */
@JvmField
var sdkConfig: SdkConfig? = null

@JvmField
var isLocationReady = false

@JvmField
var location: Location? = null

/**
 * Filled on the first isArm64Device call and reused afterwards.
 */
@JvmField
var cpuAbi: CpuAbi? = null

/**
 * Set by the first isRom call; later calls only run a substring test against it.
 */
@JvmField
var romName: String? = null

/**
 * Overwritten by each property probe in isRom, so it ends with the last value written: the
 * matching probe's value, Build.DISPLAY for FLYME, the empty result of the last probe on the
 * SAMSUNG path, or "unknown".
 */
@JvmField
var romVersion: String? = null

@JvmField
var romDisplayVersion: String? = null

/**
 * Holds the result of getCacheDirectory; once it is set, the context passed in later calls is
 * ignored.
 */
@JvmField
var cacheDirectory: File? = null

/**
 * Reflected android.os.SystemProperties class, loaded once by getSystemProperty and reused.
 */
@JvmField
var systemPropertiesClass: Class<*>? = null

/**
 * Must be set before getKwadExDirectory runs without a customDirectoryPath, because that path
 * dereferences it with !!.
 */
@JvmField
var appContext: Context? = null

/**
 * Hands a NullPointerException to AdLogger2.error instead of throwing it here, then returns the
 * argument unchanged, so callers can still receive null.
 */
fun <T> checkNotNullArgument(argument: T?, message: String?): T? {
    if (argument == null) {
        AdLogger2.error(NullPointerException("Argument cannot be null $message"))
    }
    return argument
}

/**
 * Same pattern for strings: both null and "" trigger the logged exception, and the input is
 * returned as is.
 */
fun checkNotEmptyArgument(argument: String?, message: String?): String? {
    if (TextUtils.isEmpty(argument)) {
        AdLogger2.error(NullPointerException("Argument cannot be null $message"))
    }
    return argument
}

/**
 * Returns default when the key is absent; when the key is present, getString turns non-string
 * values into text, and any exception is logged at debug level and also yields default.
 */
fun optStringOrDefault(
    inputJson: JSONObject,
    key: String?,
    default: String?
): String? {
    return try {
        if (inputJson.has(key)) inputJson.getString(key) else default
    } catch (e: Exception) {
        AdLogger2.debug(e)
        default
    }
}

/**
 * Wraps one caught throwable as a single-event crash report with a fresh random totalKey and sends
 * it without a latch, so nothing waits for the upload.
 */
fun reportCaughtException(e: Throwable) {
    val message: ExceptionMessage = CaughtExceptionMessage()
    message.totalKey = UUID.randomUUID().toString()
    message.throwName = e.toString()
    message.plateForm = 1
    CrashCollector.fillThrowableInfo(e, message, SdkContext.Holder.INSTANCE.appId)
    CrashCollector.fillExtraInfo(message, 2)
    AdLogger2.info("AdExceptionCollector", "upload msg=$message")
    val reportEvents = ArrayList<ReportEvent>(1)
    reportEvents.add(buildExceptionEvent(message))
    sendCrashReports(reportEvents, null)
}

/**
 * Copies the message timestamp, assigns a persisted sequence number, derives pageId from JSON in
 * taskGroupId, attaches the common package, and stores the serialized message as the exception
 * detail.
 */
fun buildExceptionEvent(message: ExceptionMessage): ReportEvent {
    val r = ReportEvent()
    r.clientTsMs = message.time

    val context = AppContextHolder.context
    val preferences: SharedPreferences? = context?.getSharedPreferences("ksadsdk_crashseq", Context.MODE_PRIVATE)
    // The stored counter starts at 1, and each call reports the stored value and then writes
    // value+1, so the first call reports 1 and stores 2. Without a context the read yields 0 and
    // nothing is written back.
    val seq = preferences?.getLong("crashseq", 1L) ?: 0L
    val nextSeq = 1L + seq
    AppContextHolder.context?.let {
        val editor = it.getSharedPreferences("ksadsdk_crashseq", Context.MODE_PRIVATE).edit()
        editor.putLong("crashseq", nextSeq)
        // commit is synchronous, so the incremented counter is on disk before the event is
        // returned.
        editor.commit()
    }
    r.seq = seq

    val m = "Unknown"
    // pageId falls back to "Unknown" when taskGroupId is empty, is the literal Unknown, is not
    // parseable JSON, or lacks a non-empty page id entry.
    r.pageId = if (!TextUtils.isEmpty(message.taskGroupId) && m != message.taskGroupId) {
        try {
            JSONObject(message.taskGroupId).optString(ExtraKeys.PAGE_ID).let {
                if (it.isNullOrEmpty()) m else it
            }
        } catch (e: Exception) {
            AdLogger2.debug(e)
            m
        }
    } else {
        m
    }

    // The common package reflects DeviceInfo at the moment the event is built, not at the moment
    // the exception occurred.
    r.commonPackage = buildCommonPackage()

    val packageE = ReportEvent.StatPackage()
    val exceptionE = ReportEvent.ExceptionEvent()
    packageE.exceptionEvent = exceptionE
    exceptionE.typeId = message.typeId
    exceptionE.detail = message.toJson().toString()

    // An empty UrlPackage is attached, so the exception event always carries one.
    val u = ReportEvent.UrlPackage()
    exceptionE.urlPackage = u

    r.statPackage = packageE

    return r
}

/**
 * Returns false for a null or empty trace and true when no filter tags are configured. Otherwise
 * it returns true only if some frame's class name contains a filter tag and no frame contains any
 * exclude tag. Matching is a case-sensitive substring test.
 */
fun shouldFilterStack(elements: Array<StackTraceElement>?): Boolean {
    if (elements.isNullOrEmpty()) {
        return false
    }
    val sdkContext = SdkContext.Holder.INSTANCE
    val filterTags = sdkContext.config.filter.filterTags()
    if (filterTags.isNullOrEmpty()) {
        return true
    }
    var filter = false
    // step1 filter
    for (tag in filterTags) {
        for (element in elements) {
            val className = element.className
            if (!TextUtils.isEmpty(className) && className.contains(tag)) {
                // has filter tag, hit
                AdLogger2.info(
                    "AdExceptionCollector",
                    "CrashFilter filterTags element className=$className filter tag=$tag"
                )
                filter = true
                break
            }
        }
        if (filter) {
            break
        }
    }
    if (filter) {
        // step2 exclude
        for (tag in sdkContext.config.filter.excludeTags()) {
            for (element in elements) {
                val className = element.className
                if (!TextUtils.isEmpty(className) && className.contains(tag)) {
                    // has exclude tag, not hit
                    AdLogger2.info(
                        "AdExceptionCollector",
                        "CrashFilter excludeTags element className=$className exclude tag=$tag"
                    )
                    return false
                }
            }
        }
    }
    return filter
}

/**
 * Does nothing for a null or empty list or when no NetworkService is registered. The latch is only
 * passed to ReportCallback and is never counted down inside this method.
 */
fun sendCrashReports(reqList: List<ReportEvent>?, latch: CountDownLatch?) {
    AdLogger2.info("AdExceptionCollector", "CrashReportRequestManager request")
    reqList?.let {
        if (it.size > 0) {
            val networkService = ServiceManager.get(NetworkService::class.java)
            if (networkService != null) {
                val request = CrashReportRequest(it)
                networkService.send(
                    CrashReportRequest(it),
                    ReportCallback(
                        String::class.java,
                        request,
                        it,
                        latch
                    )
                )
            }
        }
    }
}

/**
 * Collects the throwable's own trace plus those of up to four causes, five at most, and returns
 * true as soon as any single trace passes shouldFilterStack. A chain A caused by B caused by C
 * yields three traces.
 */
fun hasFilteredStack(throwable: Throwable): Boolean {
    val stackTraces = ArrayList<Array<StackTraceElement>>(5)
    var current: Throwable = throwable

    // 最多搜索 5 层 Cause
    for (i in 0 until 5) {
        stackTraces.add(current.stackTrace)
        // Stops when cause is null; a cyclic cause chain is still bounded by the five-iteration
        // loop.
        current = current.cause ?: break
    }

    for (stackTrace in stackTraces) {
        if (shouldFilterStack(stackTrace)) {
            return true
        }
    }

    return false
}

/**
 * Skips a null json, a null value or an empty key; any error from put is swallowed, so callers get
 * no signal of failure.
 */
fun putJsonObjectSafely(json: JSONObject?, key: String?, value: JSONObject?) {
    if (null == json || value == null || TextUtils.isEmpty(key)) {
        return
    }

    try {
        json.put(key, value)
    } catch (e: Throwable) {
        // ignore
    }
}

/**
 * Like putJsonObjectSafely, but also skips an empty array, so an empty list never produces a key.
 */
fun putJsonArraySafely(json: JSONObject?, key: String?, value: JSONArray?) {
    if (null == json || value == null || value.length() == 0 || TextUtils.isEmpty(key)) {
        return
    }

    try {
        json.put(key, value)
    } catch (e: Throwable) {
        // ignore
    }
}

/**
 * Serializes element by element: JsonSerializable items through toJson, JSON-native values as they
 * are, and Floats widened to Double. The first element of any other type, including null, stops
 * the loop and keeps only earlier elements, e.g. ["a", 2, Any(), "b"] writes ["a",2]. If nothing
 * was added, no key is written.
 */
fun putListSafely(json: JSONObject?, key: String?, value: List<*>?) {
    if (null == json || value == null) {
        return
    }
    val array = JSONArray()
    var isArrFill = false
    for (item in value) {
        if (item is JsonSerializable) {
            array.put(item.toJson())
            isArrFill = true
        } else if (item is String
                || item is Int
                || item is Long
                || item is JSONObject
                || item is JSONArray
                || item is Double
                || item is Boolean) {
            array.put(item)
            isArrFill = true
        } else if (item is Float) {
            try {
                // JSONArray.put(double) throws for NaN or infinity; that element is dropped and
                // the loop continues.
                array.put(item.toDouble())
                isArrFill = true
            } catch (e: JSONException) {
                // ignore
            }
        } else {
            break
        }
    }
    if (isArrFill) {
        putJsonArraySafely(json, key, array)
    }
}

/**
 * Unlike some typed putters, this one passes null keys and values straight to JSONObject.put, and
 * anything put throws is swallowed.
 */
fun putObjectSafely(json: JSONObject?, key: String?, value: Any?) {
    if (null == json) {
        return
    }
    try {
        json.put(key, value)
    } catch (e: Throwable) {
        // ignore
    }
}

fun putLongSafely(json: JSONObject?, key: String?, value: Long) {
    if (null == json) {
        return
    }
    try {
        json.put(key, value)
    } catch (e: Throwable) {
        // ignore
    }
}

fun putIntSafely(json: JSONObject?, key: String?, value: Int) {
    if (null == json) {
        return
    }
    try {
        json.put(key, value)
    } catch (e: Throwable) {
        // ignore
    }
}

/**
 * A NaN or infinite value makes put throw; the exception is swallowed and the key is left
 * untouched.
 */
fun putDoubleSafely(json: JSONObject?, key: String?, value: Double) {
    if (null == json) {
        return
    }
    try {
        json.put(key, value)
    } catch (e: Throwable) {
        // ignore
    }
}

/**
 * With org.json, a null value removes any existing entry for the key rather than storing a null.
 */
fun putStringSafely(json: JSONObject?, key: String?, value: String?) {
    if (null == json) {
        return
    }
    try {
        json.put(key, value)
    } catch (e: Throwable) {
        // ignore
    }
}

/**
 * Copies every entry into a new object; unlike mapToJson, exceptions from put reach the caller.
 */
fun Map<String, JSONObject>.toJSONObject(): JSONObject {
    val json = JSONObject()
    for (value in entries) {
        json.put(value.key, value.value)
    }
    return json
}

/**
 * Returns an empty object for null or empty input. If a put throws partway, for example on a NaN
 * Double value, entries written before it are kept and the rest are dropped.
 */
fun <T> mapToJson(map: Map<String, T>?): JSONObject {
    val json = JSONObject()
    try {
        if (map.isNullOrEmpty()) {
            return json
        }
        for (entry in map.entries) {
            json.put(entry.key, entry.value)
        }
    } catch (e: Exception) {
        // ignore
    }
    return json
}

/**
 * An empty map still writes an empty object under key, unlike putJsonArraySafely, which skips
 * empty arrays.
 */
fun <T> putMapSafely(json: JSONObject?, key: String?, value: Map<String, T>?) {
    if (null == json || value == null) {
        return
    }
    try {
        json.put(key, mapToJson(value))
    } catch (e: JSONException) {
        // ignore
    }
}

/**
 * Only JSONException is caught, so other exceptions thrown by toJson reach the caller.
 */
fun putJsonSafely(json: JSONObject?, key: String?, value: JsonSerializable?) {
    if (null == json || value == null) {
        return
    }
    try {
        json.put(key, value.toJson())
    } catch (e: JSONException) {
        // ignore
    }
}

/**
 * Also skips an empty key, which the other scalar putters pass through to put.
 */
fun putBooleanSafely(json: JSONObject?, key: String?, value: Boolean) {
    if (null == json || TextUtils.isEmpty(key)) {
        return
    }
    try {
        json.put(key, value)
    } catch (e: Throwable) {
        // ignore
    }
}

/**
 * Numeric form reported as sdkVersionCode in buildCommonPackage.
 */
const val INNER_SDK_VERSION_NUMBER = 10221

/**
 * Dotted name used by the version checks below and reported as sdkVersion.
 */
const val INNER_SDK_VERSION_NAME = "1.2.21"

/**
 * 比较版本号大小
 */
fun compareVersions(versionName1: String, versionName2: String): Int {
    // Returns 1 when either side is empty, even when both are, so an empty name is never reported
    // as equal.
    if (versionName1.isEmpty() || versionName2.isEmpty()) {
        return 1
    }
    // Segments are compared numerically from left to right. Missing trailing segments and
    // non-numeric ones count as 0, e.g. 1.2.21 against 1.2.3 compares 21 with 3 and returns 1,
    // while 1.2 against 1.2.0 returns 0.
    val versionSegments1 = versionName1.split(".")
    val versionSegments2 = versionName2.split(".")
    val maxLength = max(versionSegments1.size, versionSegments2.size)

    for (i in 0 until maxLength) {
        val segment1 = if (i < versionSegments1.size) parseIntOrZero(versionSegments1[i]) else 0
        val segment2 = if (i < versionSegments2.size) parseIntOrZero(versionSegments2[i]) else 0

        if (segment1 == segment2) {
            continue
        }

        return when {
            segment1 > segment2 -> 1
            else -> -1
        }
    }
    return 0
}

/**
 * Converts a camelCase string into snake_case
 */
fun String.toSnakeCase(): String {
    // The first character is only lowercased; each later uppercase letter becomes an underscore
    // plus its lowercase form, so adUnitId gives ad_unit_id and URL gives u_r_l.
    val stringBuffer = StringBuffer()
    for (i in indices) {
        var c = this[i]
        if (i != 0 && Character.isUpperCase(c)) {
            stringBuffer.append('_')
            c = Character.toLowerCase(c)
        } else if (i == 0) {
            c = Character.toLowerCase(c)
        }
        stringBuffer.append(c)
    }
    return stringBuffer.toString()
}

/**
 * getRealSize includes the system bars and follows the current rotation, so this is the full
 * display height in the present orientation.
 */
fun getScreenHeight(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val metrics = Point()
    display.getRealSize(metrics)
    return metrics.y
}

/**
 * Width counterpart of getScreenHeight, with the same real-size and rotation behaviour.
 */
fun getScreenWidth(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val metrics = Point()
    display.getRealSize(metrics)
    return metrics.x
}

/**
 * Looks up the framework status_bar_height dimension by name; if the resource is absent, the
 * result is 0.
 */
fun getStatusBarHeight(context: Context): Int {
    val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        context.resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

/**
 * Returns the status bar height when the system shows a navigation bar, else 0
 */
fun getStatusBarHeightWithNavigationBar(context: Context): Int {
    val resources = context.resources
    // Reads the framework config_showNavigationBar flag; a missing resource counts as no
    // navigation bar.
    val resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
    val hasNavigationBar = if (resourceId != 0) resources.getBoolean(resourceId) else false
    return if (hasNavigationBar) {
        getStatusBarHeight(context)
    } else {
        0
    }
}

fun isEqualToLocalVersion(versionName: String): Boolean {
    val result = compareVersions(versionName, INNER_SDK_VERSION_NAME) == 0
    AdLogger2.info("SDKVersion", "isEqualLocalVersion $result:$versionName,$INNER_SDK_VERSION_NAME")
    return result
}

/**
 * True when versionName is equal to or older than the local version; an empty versionName compares
 * as 1 and therefore gives false.
 */
fun isLowerThanLocalVersion(versionName: String): Boolean {
    val result = compareVersions(versionName, INNER_SDK_VERSION_NAME) <= 0
    AdLogger2.info("SDKVersion", "isLowThanLocalVersion $result:$versionName,$INNER_SDK_VERSION_NAME")
    return result
}

/**
 * Any version name containing the substring 888 counts as a test build; the current name 1.2.21
 * does not contain it.
 */
fun isTestVersion(): Boolean = INNER_SDK_VERSION_NAME.contains("888")

fun isTestSdk(): Boolean = isTestVersion()

/**
 * 获取广告进程特殊tag
 *
 * @receiver 广告进程tag前缀
 * @return 完整的广告进程tag
 */
fun String.adProcessTagPrefix(): String {
    return "AdProcess-$this"
}

/**
 * Tries the deep link first and then the URL, each only if some activity resolves it. If neither
 * resolves, it retries both without that check and reports the outcome with isShowPage true. A
 * null context fails at once with isShowPage false.
 */
fun openLandPage(context: Context?, params: LandPageParams): Boolean {
    val url = params.url
    val deepLink = params.deepLink
    val callback = params.callback
    AdLogger2.debug("LandPageUtil", "openLandPage url:$url deepLink:$deepLink")
    if (context == null) {
        AdLogger2.warn("LandPageUtil", "openLandPage failed context is null")
        callback?.onFailure(false, null, "context is null")
        return false
    }

    // The Elvis order makes the deep link win whenever it resolves; the URL intent is built only
    // when the deep link is empty, malformed or unhandled.
    val intent = buildViewIntent(context, deepLink, false) ?: buildViewIntent(context, url, false)
    if (intent == null) {
        AdLogger2.notice("LandPageUtil", "openLandPage failed url and deepLink is invalid")
        // Retry without checking for a matching activity
        val deepLinkIntent = buildViewIntent(context, deepLink, true)
        val urlIntent = buildViewIntent(context, url, true)
        // || short-circuits, so the URL is started only when the deep-link intent was null or
        // failed. The callback can therefore see onFailure for the deep link followed by an
        // outcome for the URL.
        return startActivityWithCallback(context, deepLinkIntent, callback, true) ||
                startActivityWithCallback(context, urlIntent, callback, true)
    }
    return startActivityWithCallback(context, intent, callback, false)
}

/**
 * Any throwable from the start, such as ActivityNotFoundException, becomes onFailure with its
 * message. An exception thrown by onSuccess is caught the same way, so onFailure can follow
 * onSuccess.
 */
fun startActivityWithCallback(context: Context, intent: Intent?, callback: ActivityCallback?, isShowPage: Boolean): Boolean {
    if (intent == null) {
        return false
    }
    try {
        startActivityWithLog(context, intent)
        callback?.onSuccess(isShowPage, intent.dataString)
        return true
    } catch (t: Throwable) {
        callback?.onFailure(isShowPage, intent.dataString, t.message)
        return false
    }
}

/**
 * Writes a fixed marker line through Logger before delegating; a null intent is logged but not
 * started.
 */
fun startActivityWithLog(context: Context, intent: Intent?) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
    if (intent == null) {
        return
    }
    context.startActivity(intent)
}

/**
 * Returns an ACTION_VIEW intent for any string that parses to a URI with a scheme. When skipScheme
 * is false, at least one default-category activity must also resolve it. Non-activity contexts get
 * FLAG_ACTIVITY_NEW_TASK, which startActivity requires outside an activity.
 */
fun buildViewIntent(context: Context, url: String?, skipScheme: Boolean): Intent? {
    if (TextUtils.isEmpty(url)) {
        return null
    }
    try {
        val uri = Uri.parse(url)
        if (uri != null && uri.scheme != null) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (!skipScheme) {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    AdLogger2.notice("LandPageUtil", "PackageManager is null")
                    return null
                }
                val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (list == null || list.size <= 0) {
                    AdLogger2.debug("LandPageUtil", " matched intent list size <= 0")
                    return null
                }
            }
            return intent
        } else {
            AdLogger2.notice("LandPageUtil", "Invalid URL format: $url")
        }
    } catch (t: Throwable) {
        AdLogger2.error("LandPageUtil", "bulidUrlIntent failed :", t)
    }

    return null
}

/**
 * Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException to the caller.
 */
fun base64Decode(base64Model: String?): ByteArray? {
    return if (base64Model == null) {
        null
    } else Base64.decode(base64Model, 0)
}

// region SystemProp
fun getSystemProperty(propName: String?): String? {
    val args = arrayOf<Any?>(propName)
    var result: String? = null
    val value: Any? = try {
        if (systemPropertiesClass == null) {
            systemPropertiesClass = Class.forName("android.os.SystemProperties")
        }
        ReflectUtil.invokeStaticMethod(systemPropertiesClass, "get", args)
    } catch (t: Throwable) {
        AdLogger2.error(t)
        null
    }
    if (value is String) {
        return value
    }
    try {
        // The command is one string that exec splits on whitespace, and a null name becomes the
        // literal text null.
        val pro = Runtime.getRuntime().exec("getprop $propName")
        result = StreamUtil.readString(pro.inputStream)
    } catch (e: IOException) {
        AdLogger2.error(e)
    }
    return result
}

// endregion

fun isRom(rom: String): Boolean {
    val cachedName = romName
    if (cachedName != null) {
        return cachedName.contains(rom)
    }
    val name: String
    // Each also block stores the probe's value in romVersion before it is tested, so the first
    // non-empty probe decides both name and version.
    if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom").also { romVersion = it })) {
        name = "OPPO"
    } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version").also { romVersion = it })) {
        name = "VIVO"
    } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui").also { romVersion = it })) {
        name = "EMUI"
    } else if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name").also { romVersion = it })) {
        name = "MIUI"
    } else if (!TextUtils.isEmpty(getSystemProperty("ro.product.system.manufacturer").also { romVersion = it })) {
        name = "OnePlus"
    } else if (!TextUtils.isEmpty(getSystemProperty("ro.smartisan.version").also { romVersion = it })) {
        name = "SMARTISAN"
    } else {
        // A manufacturer not containing SAMSUNG falls through to a FLYME check on Build.DISPLAY
        // and finally to the uppercased Build.MANUFACTURER as the name.
        val manufacturer = getSystemProperty("ro.product.manufacturer")!!.uppercase(Locale.getDefault())
        if (manufacturer.contains("SAMSUNG")) {
            name = "SAMSUNG"
        } else {
            val display = Build.DISPLAY
            romVersion = display
            if (display.uppercase(Locale.getDefault()).contains("FLYME")) {
                name = "FLYME"
            } else {
                romVersion = "unknown"
                name = Build.MANUFACTURER.uppercase(Locale.getDefault())
            }
        }
    }
    romName = name
    return name.contains(rom)
}

/**
 * Restricted only when a custom controller exists and refuses phone state; no config, no
 * controller, or any exception all give false.
 */
fun isPhoneStateRestricted(): Boolean {
    return kotlin.runCatching {
        sdkConfig?.mKwaiCustomController?.let { customController ->
            !customController.canUsePhoneState()
        } ?: false
    }.getOrDefault(false)
}

/**
 * True when external storage is mounted or is non-removable, so built-in storage reports true
 * whatever its state; any exception gives false.
 */
fun isExternalStorageAvailable(): Boolean {
    return kotlin.runCatching {
        Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()
    }.onFailure {
        AdLogger2.debug(it)
    }.getOrDefault(false)
}

/**
 * Resolves once and then returns the cached File: it prefers the external app cache when storage
 * is available and yields a path, otherwise the internal cache, and appends kwaiadsdk.
 */
fun getCacheDirectory(context: Context): File {
    cacheDirectory?.let {
        return it
    }

    var appCacheDir: String? = null
    if (isExternalStorageAvailable()) {
        appCacheDir = try {
            // externalCacheDir can be null when external storage is unavailable; that case and any
            // exception fall back to the internal cache directory.
            context.externalCacheDir?.path
        } catch (e: Exception) {
            AdLogger2.error(e)
            null
        }
    }
    if (appCacheDir.isNullOrEmpty()) {
        appCacheDir = context.cacheDir.path
    }

    val cacheDir = File(appCacheDir + File.separator + "kwaiadsdk")
    // The directory is cached before mkdirs runs, so later calls return it without checking that
    // it exists.
    cacheDirectory = cacheDir
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    return cacheDir
}

@JvmField
var customDirectoryPath: String? = null

/**
 * Uses customDirectoryPath when non-empty. Otherwise it builds kwad_ex under the app-specific
 * external files directory on API 29 and up, or under the app data directory below that. Nothing
 * is cached, and mkdir creates only the last path level.
 */
fun getKwadExDirectory(): File {
    val file: File
    if (!TextUtils.isEmpty(customDirectoryPath)) {
        file = File(customDirectoryPath!!)
    } else {
        val context = appContext!!
        val baseDir: File
        if (Build.VERSION.SDK_INT >= 29) {
            baseDir = File(context.getExternalFilesDir(null)!!.absolutePath)
        } else {
            var dataDir: File? = context.dataDir
            if (dataDir == null) {
                // If dataDir is null, this tries the data path built from Environment first, and
                // then the fixed /data/data path when the first does not exist.
                dataDir = File(Environment.getDataDirectory().path + "/data/" + context.packageName)
                if (!dataDir.exists()) {
                    dataDir = File("/data/data/" + context.packageName)
                }
            }
            baseDir = dataDir
        }
        file = File(baseDir, "kwad_ex")
    }
    if (!file.exists()) {
        file.mkdir()
    }
    return file
}

/**
 * Returns "" rather than null for an empty, non-http(s) or malformed URL; a well-formed URL
 * without a host returns URI.host, which is null.
 */
fun getUrlHost(url: String?): String? {
    return if (url.isNullOrEmpty() || !URLUtil.isNetworkUrl(url)) {
        ""
    } else {
        try {
            URI(url).host
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            ""
        }
    }
}

/**
 * Decides from whether the current process runs as 64-bit, not from the ABIs the device supports,
 * and stores the answer in cpuAbi.
 */
fun isArm64Device(context: Context?): Boolean {
    if (cpuAbi == null) {
        cpuAbi = if (android.os.Process.is64Bit()) {
            CpuAbi.ARM64_V8A
        } else {
            CpuAbi.ARMEABI_V7A
        }
    }
    return cpuAbi == CpuAbi.ARM64_V8A
}

/**
 * On the first call, adds a black overlay as tall as the status bar to the content view. Later
 * calls find it by id, make it visible again if it is GONE, and only update its alpha, so repeated
 * calls never stack overlays. An alpha of 0 is transparent and 255 is opaque.
 */
fun Activity.setStatusBarTranslucent(@IntRange(from = 0L, to = 0xFF) alpha: Int) = findViewById<ViewGroup>(android.R.id.content).run {
    when (val existView = findViewById<View>(R.id.kwai_network_status_bar_translucent_view)) {
        null -> addView(createStatusBarView(this@setStatusBarTranslucent, Color.BLACK, alpha))
        else -> {
            if (existView.visibility == View.GONE) {
                existView.visibility = View.VISIBLE
            }
            existView.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
        }
    }
}

/**
 * Keeps only the RGB of color and substitutes alpha, e.g. BLACK with alpha 128 gives 0x80000000.
 * The id set here is how setStatusBarTranslucent finds the view again.
 */
fun createStatusBarView(activity: Activity, color: Int, alpha: Int): View {
    val statusBarView1 = View(activity)
    val params = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        getStatusBarHeight(activity)
    )
    statusBarView1.layoutParams = params
    statusBarView1.setBackgroundColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)))
    statusBarView1.id = R.id.kwai_network_status_bar_translucent_view
    return statusBarView1
}

/**
 * Returns UNKNOWN for a null or finishing activity or on error; otherwise it maps the
 * configuration orientation constant to its name.
 */
fun getOrientationName(activity: Activity?): String {
    var orientationName = "UNKNOWN"
    if (activity == null || activity.isFinishing) {
        return orientationName
    }
    try {
        orientationName = when (activity.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> "PORTRAIT"
            Configuration.ORIENTATION_LANDSCAPE -> "LANDSCAPE"
            Configuration.ORIENTATION_UNDEFINED -> "UNDEFINED"
            else -> "UNKNOWN"
        }
    } catch (e: Exception) {
        AdLogger2.error("DisplayUtil", "getOrientationStr error", e)
    }
    return orientationName
}

/**
 * Same contract as getOrientationName, but maps the default display's rotation; any exception is
 * logged and the current name, UNKNOWN, is returned.
 */
fun getRotationName(activity: Activity?): String {
    var rotationName = "UNKNOWN"
    if (activity == null || activity.isFinishing) {
        return rotationName
    }
    return try {
        rotationName = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> {
                "ROTATION_0"
            }
            Surface.ROTATION_90 -> {
                "ROTATION_90"
            }
            Surface.ROTATION_180 -> {
                "ROTATION_180"
            }
            Surface.ROTATION_270 -> {
                "ROTATION_270"
            }
            else -> "UNKNOWN"
        }
        rotationName
    } catch (e: Exception) {
        AdLogger2.error("DisplayUtil", "getRotationStr error", e)
        rotationName

    }
}

/**
 * Valid only when the model exists, its key is non-empty and the key starts with the given prefix;
 * each failure logs its own warning. With key "ad", a model key "ad_banner" passes and "banner"
 * fails.
 */
fun isRiaidModelValid(key: String, riaidModel: RiaidInfo?): Boolean {
    val warnMsg = if (riaidModel == null) {
        "riaidModelValid riaidModelModel is null"
    } else if (TextUtils.isEmpty(riaidModel.key)) {
        "riaidModelValid riaidModelModel.key is empty"
    } else if (!riaidModel.key.startsWith(key)) {
        "riaidModelValid riaidModelModel.key not start with $key"
    } else {
        AdLogger2.debug("AllianceRiaidUtil", "riaidModelValid is valid")
        return true
    }
    AdLogger2.warn("AllianceRiaidUtil", warnMsg)
    return false
}

/**
 * Decodes Base64, parses the bytes into a RiaidInfo, and requires the reader's last tag to be 0.
 * Exceptions that reach the outer handler, including bad Base64 and the RuntimeException that
 * wraps an IOException, are printed and yield null.
 */
fun parseBase64Model(model: String?): RiaidInfo? {
    if (!TextUtils.isEmpty(model)) {
        try {
            val bytes = base64Decode(model)
            if (bytes != null) {
                val riaidInfo = RiaidInfo()
                try {
                    val reader = ProtoByteReader(bytes, 0, bytes.size)
                    riaidInfo.mergeFrom(reader)
                    reader.checkLastTagWas(0)
                    return riaidInfo
                } catch (e: InvalidProtoException) {
                    throw e
                } catch (e: IOException) {
                    throw RuntimeException("Reading from a byte array threw an IOException (should never happen).")
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    return null
}

fun isCollectionEmpty(collection: Collection<*>?): Boolean {
    return collection == null || collection.isEmpty()
}

/**
 * Null, non-numeric or out-of-range input gives 0; e.g. "12a" and "3000000000" both give 0.
 */
fun parseIntOrZero(string: String?): Int {
    return try {
        string?.toInt() ?: 0
    } catch (e: Exception) {
        0
    }
}

/**
 * Same fallback for Long with a caller-chosen radix; an invalid radix also throws inside and
 * yields default.
 */
fun parseLongOrDefault(string: String?, default: Long, radix: Int): Long {
    return try {
        string?.toLong(radix) ?: default
    } catch (e: Exception) {
        default
    }
}

/**
 * Returns "" when the package lookup throws, but can return null when the package info carries no
 * versionName.
 */
fun getAppVersionName(context: Context): String? {
    try {
        val packageInfo = context.applicationContext.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        if (packageInfo != null) {
            return packageInfo.versionName
        }
    } catch (e: Exception) {
        // ignore
    }
    return ""
}

/**
 * Builds a cold-start launch event stamped with the current time and a random pageId; launch type
 * and launch source are fixed at 0.
 */
fun buildLaunchEvent(): ReportEvent {
    val r = ReportEvent()
    r.clientTsMs = System.currentTimeMillis()
    r.pageId = "" + UUID.randomUUID()
    r.commonPackage = buildCommonPackage()

    val packageE = ReportEvent.StatPackage()
    val launchE = ReportEvent.LaunchEvent()
    packageE.launchEvent = launchE
    launchE.launchType = 0
    launchE.coldStart = true
    launchE.launchSource = 0

    r.statPackage = packageE

    return r
}

/**
 * Fills app fields from constants and the rest from DeviceInfo, turning null or empty strings into
 * "". A new package is built on every call.
 */
fun buildCommonPackage(): ReportEvent.CommonPackage {
    val deviceInfo = DeviceInfo.getInstance()
    val r = ReportEvent.CommonPackage()

    val identityPackage = ReportEvent.IdentityPackage()
    identityPackage.userId = if (TextUtils.isEmpty(deviceInfo.userId)) "" else deviceInfo.userId
    r.identityPackage = identityPackage

    val appPackage = ReportEvent.AppPackage()
    appPackage.platform = 1
    appPackage.appId = if (TextUtils.isEmpty(deviceInfo.appId)) "" else deviceInfo.appId
    appPackage.version = "nomal"
    appPackage.sdkVersion = INNER_SDK_VERSION_NAME
    appPackage.sdkVersionCode = INNER_SDK_VERSION_NUMBER
    appPackage.packageName = "com.kwai.network"
    appPackage.appName = "KwaiAdSDK"
    r.appPackage = appPackage

    val devicePackage = ReportEvent.DevicePackage()
    devicePackage.deviceId = if (TextUtils.isEmpty(deviceInfo.deviceId)) "" else deviceInfo.deviceId
    devicePackage.model = if (TextUtils.isEmpty(deviceInfo.model)) "" else deviceInfo.model
    devicePackage.osVersion = if (TextUtils.isEmpty(deviceInfo.osVersion)) "" else deviceInfo.osVersion

    r.devicePackage = devicePackage

    val networkPackage = ReportEvent.NetworkPackage()
    // Translates DeviceInfo networkType codes to report codes through this fixed table; unlisted
    // codes, such as 1, map to 0.
    networkPackage.networkType = when (deviceInfo.networkType) {
        100 -> 2
        2 -> 5
        3 -> 4
        4 -> 3
        5 -> 7
        else -> 0
    }
    networkPackage.operatorId = if (TextUtils.isEmpty(deviceInfo.operatorId)) "" else deviceInfo.operatorId

    r.networkPackage = networkPackage

    val locationPackage = ReportEvent.LocationPackage()
    val l = deviceInfo.geoInfo
    if (l != null) {
        // Only countryId gets the empty-string fallback, while province and city ids are copied as
        // they are; without geo info the location package is sent empty.
        locationPackage.countryId = if (TextUtils.isEmpty(l.countryId)) "" else deviceInfo.geoInfo.countryId
        locationPackage.provinceId = l.provinceId
        locationPackage.cityId = l.cityId
    }
    r.locationPackage = locationPackage

    r.mediaPackageList = ArrayList()
    r.sdkVersion = INNER_SDK_VERSION_NAME
    r.bundleId = ""
    return r
}

/**
 * Any throwable from close, including Errors, is swallowed.
 */
fun closeQuietly(closeable: Closeable?) {
    if (closeable != null) {
        try {
            closeable.close()
        } catch (e: Throwable) {
            // ignore
        }
    }
}

/**
 * Runs a command, reads at most maxNum lines of stdout and then waits for it to exit. A non-zero
 * exit code, or no lines when maxNum > 0, throws IOException, and an interrupt is rethrown as
 * IOException. Streams are closed and the process destroyed on every path.
 */
@Throws(IOException::class)
fun execAndReadLines(commandLine: Array<String>, maxNum: Int): List<String> {
    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null
    var inputErrorStream: InputStream? = null
    var process: Process? = null
    var bufferedReader: BufferedReader? = null
    val result: MutableList<String> = ArrayList(20)

    try {
        process = Runtime.getRuntime().exec(commandLine)
        inputStream = process.inputStream
        outputStream = process.outputStream
        inputErrorStream = process.errorStream
        bufferedReader = BufferedReader(InputStreamReader(inputStream))
        while (true) {
            val line = bufferedReader.readLine()
            // The limit is checked after readLine, so reaching it reads and discards one extra
            // line. With maxNum 0 the call returns an empty list without error once the process
            // exits successfully.
            if (line == null || result.size >= maxNum) {
                break
            }
            result.add(line)
        }

        process.waitFor()
        if (process.exitValue() != 0) {
            throw IOException("Command line returned OS error code '${process.exitValue()}' for command ${commandLine.asList()}")
        }

        if (maxNum > 0 && result.isEmpty()) {
            throw IOException("Command line did not return any info for command ${commandLine.asList()}")
        }
        return result
    } catch (e: InterruptedException) {
        throw IOException("Command line threw an InterruptedException for command ${commandLine.asList()}", e)
    } finally {
        closeQuietly(inputStream)
        closeQuietly(outputStream)
        closeQuietly(inputErrorStream)
        closeQuietly(bufferedReader)
        process?.destroy()
    }
}

/**
 * No-op for a null connection or header map; setRequestProperty replaces any value already set for
 * the same key instead of adding a second header.
 */
fun HttpURLConnection?.setRequestHeaders(extraHeaders: Map<String, String>?) {
    if (null == extraHeaders || null == this) {
        return
    }

    val entries = extraHeaders.entries
    for ((key, value) in entries) {
        this.setRequestProperty(key, value)
    }
}

/**
 * For HTTPS connections only, builds a TLS socket factory from the platform's default trust
 * manager and installs it. Anything other than exactly one X509TrustManager makes check throw
 * IllegalStateException, which is not caught here. A GeneralSecurityException in either step
 * leaves the connection's factory unchanged.
 */
fun URLConnection?.applyTrustManager() {
    if (this !is HttpsURLConnection) {
        return
    }
    var x509TrustManager: X509TrustManager? = null
    var sslSocketFactory: SSLSocketFactory? = null
    try {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trusted CA set.
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers
        check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) { "Unexpected default trust managers:" + trustManagers.contentToString() }
        x509TrustManager = trustManagers[0] as X509TrustManager
    } catch (e: GeneralSecurityException) {
    }
    if (x509TrustManager != null) {
        try {
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(x509TrustManager), null)
            sslSocketFactory = sslContext.socketFactory
        } catch (e: GeneralSecurityException) {
        }
    }
    if (sslSocketFactory != null) {
        this.sslSocketFactory = sslSocketFactory
    }
}

/**
 * Disconnects only HttpURLConnection instances; other connection types and null are ignored.
 */
fun URLConnection?.disconnectConnection() {
    (this as? HttpURLConnection)?.disconnect()
}

/**
 * The runnable is silently dropped when no TaskExecutor or executor is available.
 */
fun runOnExecutor(runnable: Runnable) {
    ServiceManager.get(TaskExecutor::class.java)?.getExecutor()?.execute(runnable)
}

/**
 * Appends a readable dump of [value] to [json], indenting nested entries with [prefix]
 */
@Throws(IllegalAccessException::class, InvocationTargetException::class)
fun appendObjectDump(name: String?, value: Any?, prefix: StringBuffer, json: StringBuffer) {
    // Null values, including unset fields, produce no output at all.
    if (value == null) {
        return
    }

    // A message opens a "name <" block and indents its children by two spaces; a null name, as in
    // the top-level call, dumps the fields without a wrapping block.
    if (value is ProtoMessage) {
        val prefixLength = prefix.length
        if (name != null) {
            json.append(prefix).append(name.toSnakeCase()).append(" <\n")
            prefix.append("  ")
        }

        val clazz: Class<*> = value.javaClass
        for (f in clazz.fields) {
            val modifiers = f.modifiers
            val fieldName = f.name
            // Only public instance fields are dumped, skipping cachedSize and any name that starts
            // or ends with an underscore.
            if ("cachedSize" != fieldName &&
                (modifiers and Modifier.PUBLIC) == Modifier.PUBLIC && (modifiers and Modifier.STATIC) != Modifier.STATIC && !fieldName.startsWith("_") && !fieldName.endsWith("_")
            ) {
                val type = f.type
                val fieldValue = f[value]
                // Arrays other than byte[] are repeated fields, and each element is dumped under
                // the same field name; a null array dumps nothing, and byte[] is written as one
                // value.
                if (type.isArray && type.componentType != Byte::class.javaPrimitiveType) {
                    // Repeated fields
                    val len = if (fieldValue == null) 0 else java.lang.reflect.Array.getLength(fieldValue)
                    for (i in 0 until len) {
                        appendObjectDump(fieldName, java.lang.reflect.Array.get(fieldValue, i), prefix, json)
                    }
                } else {
                    appendObjectDump(fieldName, fieldValue, prefix, json)
                }
            }
        }

        // Optional fields
        for (method in clazz.methods) {
            // Optional fields are found by pairing each setX method with hasX and getX; X is
            // dumped only when hasX returns true, and a missing has or get method just skips it.
            val methodName = method.name
            // Find the setter
            if (methodName.startsWith("set")) {
                val optionalName = methodName.substring(3)
                try {
                    // Find the has method
                    val hasMethod = clazz.getMethod("has$optionalName")
                    if (hasMethod.invoke(value) as Boolean) {
                        // If the object has the optional field, call the getter
                        val getMethod = clazz.getMethod("get$optionalName")
                        appendObjectDump(optionalName, getMethod.invoke(value), prefix, json)
                    }
                } catch (e: NoSuchMethodException) {
                    // Class did not have this optional field
                }
            }
        }
        if (name != null) {
            // Restores the indent saved before the block, so sibling entries line up with this
            // message.
            prefix.setLength(prefixLength)
            json.append(prefix).append(">\n")
        }
    } else if (value is Map<*, *>) {
        // Each map entry becomes its own block with key and value children; name must be non-null
        // here and in the scalar branch, or !! throws.
        val snakeCaseName = name!!.toSnakeCase()
        for ((key, value1) in value) {
            json.append(prefix).append(snakeCaseName).append(" <\n")
            val prefixLength = prefix.length
            prefix.append("  ")
            appendObjectDump("key", key, prefix, json)
            appendObjectDump("value", value1, prefix, json)
            prefix.setLength(prefixLength)
            json.append(prefix).append(">\n")
        }
    } else {
        val snakeCaseName = name!!.toSnakeCase()
        json.append(prefix).append(snakeCaseName).append(": ")
        if (value is String) {
            // Non-http strings longer than 200 characters are cut to 200 plus [...], while http
            // strings are kept whole. Characters outside printable ASCII and both quote kinds
            // become four-hex-digit unicode escapes, e.g. a tab (code 9) ends in 0009.
            val string = if (!value.startsWith("http") && value.length > 200) value.substring(0, 200) + "[...]" else value
            val length = string.length
            val sb = StringBuilder(length)
            var i = 0
            while (i < length) {
                val ch = string[i]
                if (ch < ' ' || ch > '~' || ch == '"' || ch == '\'') {
                    sb.append(String.format("\\u%04x", ch.code))
                } else {
                    sb.append(ch)
                }
                i++
            }
            json.append("\"").append(sb.toString()).append("\"")
        } else if (value is ByteArray) {
            json.append('"')
            for (b in value) {
                val c = b.toInt() and 0xFF
                if (c == '\\'.code || c == '"'.code) {
                    json.append('\\').append(c.toChar())
                } else if (c < 32 || c >= 127) {
                    json.append(String.format("\\%03o", c))
                } else {
                    json.append(c.toChar())
                }
            }
            json.append('"')
        } else {
            // Any other value is appended through its toString, without quotes.
            json.append(value)
        }
        json.append("\n")
    }
}
