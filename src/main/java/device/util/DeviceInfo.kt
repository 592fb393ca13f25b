/*
 * Supplies device, app and locale details to the rest of the app, and reads and writes the markers
 * it keeps in PrefsStore. Country and locale codes come from the SIM first and fall back to the
 * default Locale. The advertising ID arrives asynchronously through AdIdFetcher: fetchGoogleId
 * stores it and, when it is not blank, sends an encoded copy to EventTracker. Until that callback
 * has run, getGoogleId returns an empty string. packageInfo and googleId are caches held by the
 * object and shared by every caller.
 */
package device.util

import analytics.BannerAdHolder as EventTracker
import evviNex.PrefsStore
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.app.util.EncodeUtils
import app.core.AppConfig
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object DeviceInfo {
    val instance: DeviceInfo
        get() = this

    // 记录初次加载时间
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val dateFormatCache: MutableMap<String, ThreadLocal<SimpleDateFormat>> = HashMap<String, ThreadLocal<SimpleDateFormat>>()
    /**
     * getPackageInfo2 fills this on the first successful lookup and reuses it after that; a failed
     * lookup leaves it null, so the next call tries again.
     */
    private var packageInfo: PackageInfo? = null         // 当前App版本信息

    /**
     * 获取应用名称（label）。
     */
    fun getAppName(context: Context): String {
        // Any lookup failure gives an empty label rather than an exception.
        try {
            val packageManager = context.packageManager
            val appInfo = packageManager.getApplicationInfo(context.packageName, 0)
            return packageManager.getApplicationLabel(appInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }


    /** ---------- 屏幕尺寸 ---------- **/
    // 获取屏幕宽度（px）
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    // 获取屏幕高度（px）
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    // 将 source 中的所有键值复制到 acquire，出错时忽略
    fun mergeJson(source: JSONObject, acquire: JSONObject) {
        // Values from source overwrite keys that already exist in acquire; an exception stops the
        // copy partway and keeps the keys already copied.
        try {
            val iterator = source.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                acquire.put(key, source.get(key))
            }
        } catch (e: Exception) {
        }
    }

    /** ---------- 应用基础信息 ---------- **/
    // 获取版本号（versionName）
    fun getVersionName(context: Context): String {
        // getPackageInfo2 fills the cache before packageInfo is dereferenced, so the !! only runs
        // after a successful lookup; otherwise the result is an empty string.
        return if (getPackageInfo2(context) != null) packageInfo!!.versionName else ""
    }

    // 获取版本号（versionCode）
    fun getVersionCode(context: Context): Int {
        // 0 is returned when the package info could not be read.
        return if (getPackageInfo2(context) != null) packageInfo!!.versionCode else 0
    }

    // 获取包信息（缓存PackageInfo）
    fun getPackageInfo2(context: Context): PackageInfo? {
        if (packageInfo != null) {
            return packageInfo
        }
        try {
            // 获取PackageInfo对象
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // 获取首次启动日期（yyyy-MM-dd）
    fun getFirstDay(context: Context): String? {
        // The first call stores today's date in yyyy-MM-dd format under FirstDay, so every later
        // call returns that stored day instead of the current date.
        val prefs = PrefsStore(context.applicationContext)
        var day = prefs.getString("FirstDay", "")
        if (TextUtils.isEmpty(day)) {
            day = dateFormat.format(System.currentTimeMillis())
            prefs.putString("FirstDay", day)
        }
        return day
    }

    // 是否首次启动当天
    fun isInstalledToday(context: Context): Boolean {
        // 判断首次启动日期是否与今天相同
        return getFirstDay(context).equals(dateFormat.format(System.currentTimeMillis()), false)
    }

    /**
     * Returns the device's ISO 3166-1 country code (uppercase).
     * Priority: SIM card country > Locale country > Empty
     *
     * strategy:
     *  1. SIM card country.
     *  2. System Locale country (fallback if no SIM, e.g., tablets).
     *  3. Empty string (if both fail).
     */
    fun getCountryIsoCode(context: Context): String {
        // If TelephonyManager is missing or throws, the empty string stays in place and the Locale
        // country is tried next. An empty SIM value, as on a device with no SIM, takes the same
        // path.
        var countryCode = ""
        //1. Try SIM card country (works on most phones)
        //2. Try Locale (fallback for tablets/emulators)
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            countryCode = telephonyManager.simCountryIso.uppercase()
        } catch (ignored: Throwable) {
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().country.uppercase()
        }
        return if (TextUtils.isEmpty(countryCode)) {
            ""
        } else countryCode
    }


    // 获取系统语言和所在国家的组合标识（如 en_us）
    fun getLocaleTag(context: Context): String {
        // 使用系统默认语言（如：en / pt / ja / zh_CN 等）
        val language = Locale.getDefault()
        // For example, language en with SIM country br gives en_br. With no SIM value and a
        // default locale of pt_BR, the result is pt_br. If the Locale country is empty, the result
        // ends at the underscore, as in en_.
        var country: String? = null
        try {
            // 获取 SIM 卡国家代码（优先使用）
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            country = telephonyManager.simCountryIso
            // country is replaced with the combined tag here, so the check below only finds it
            // empty when the SIM gave nothing or the lookup threw.
            if (country != null && country != "") {
                country = String.format("%s_%s", language.language.lowercase(Locale.ROOT), country.lowercase(Locale.ROOT))
            }
        } catch (e: Throwable) {
        }
        // 如果 SIM 获取失败，则使用 Locale 中的国家信息
        if (country == null || country == "") {
            country = String.format("%s_%s", language.language.lowercase(Locale.ROOT), language.country.lowercase(Locale.ROOT))
        }
        return country
    }


    /**
     * 获取 SIM 卡所属国家 ISO 3166-1 两位字母代码（大写）
     * 优先级：
     * 1. SIM 卡国家（SIM Card Country）——只适用于插入 SIM 或有 SIM 功能的设备；
     * 2. 系统语言地区国家（Locale Country）——用于未插入 SIM 或 TELEPHONY_SERVICE 获取失败的设备；
     * 3. 最终失败则返回空 ""。
     *
     * 返回示例：BR, US, JP
     */
    fun getSimCountryCode(context: Context): String {
        // Uses the same SIM-then-Locale order as getCountryIsoCode and gives the same result for
        // the same device state.
        var simCountryIso = ""
        try {
            // 尝试从 SIM 卡获取国家 ISO 国家代码（仅在有 SIM 状态下可用）
            val telephonyMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            simCountryIso = telephonyMgr.simCountryIso.uppercase()
        } catch (ignored: Throwable) {
        }

        // 若无 SIM 卡或 SIM 获取失败，则 fallback 到系统语言地区国家代码
        if (TextUtils.isEmpty(simCountryIso)) simCountryIso = Locale.getDefault().country.uppercase()

        return if (TextUtils.isEmpty(simCountryIso)) "" else simCountryIso
    }


    /** ---------- 标识与版本 ---------- **/
    private var googleId: String? = null // google_id 缓存

    // 设置Google ID
    fun setGoogleId(googleId: String) {
        this.googleId = googleId
    }

    // 获取Google ID（可能为空字符串）
    fun getGoogleId(): String {
        // This stays empty until setGoogleId has run, which fetchGoogleId does from AdIdFetcher's
        // background thread.
        return if (googleId == null) "" else googleId!!
    }

    /**
     * 获取用户是否第一次启动 App
     * 使用 SharedPreferences 持久化标记
     */
    fun isFirstLaunch(context: Context): Boolean {
        // Reading the flag also clears it, so only the first call after the flag is absent returns
        // true; every later call, even in the same session, returns false.
        val prefs = PrefsStore(context.applicationContext)
        // 读取标记
        val isFirst = prefs.getBoolean("is_first_load", true)
        // 下次不再是第一次
        if (isFirst) prefs.putBoolean("is_first_load", false)
        return isFirst
    }

    // 获取设备唯一标识（优先使用配置中的设备ID，否则使用编码后的 SSAID）
    fun getDeviceId(context: Context): String {
        // A non-blank configured device ID takes priority. Otherwise ANDROID_ID is passed through
        // EncodeUtils.androidSin, and a null or empty ANDROID_ID gives the literal androidId_null.
        val cfg = AppConfig.settings()
        val dateKey = cfg.deviceId()
        if (!dateKey.isBlank()) return dateKey
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        var string = "androidId_null"
        if (!TextUtils.isEmpty(androidId)) {
            string = EncodeUtils.androidSin(androidId)
        }
        return string
    }

    /**
     * The callback runs on AdIdFetcher's worker thread, so googleId is written and EventTracker is
     * called from that thread, not from the caller's thread.
     */
    fun fetchGoogleId(context: Context) {
        AdIdFetcher(context).fetch(object : AdIdFetcher.Callback2 {
            override fun onAdIdReceived(adId: String) {
                setGoogleId(adId)

                // A blank ID is still stored and replaces any earlier value, but nothing is sent
                // to EventTracker.
                if (adId.isBlank()) {
                    return
                }

                // 将获取到的 adId 注册为 EventTracker 的 SuperProperty，并上报 SignUp
                val googleId = JSONObject()
                // The ID is encoded with EncodeUtils.androidSin before it leaves this object, and
                // the same JSON object is merged into the super properties and then passed to
                // trackSignUp.
                googleId.put("xm_googleId", EncodeUtils.androidSin(adId))
                EventTracker.getInstance().mergeSuperProperties(googleId)
                EventTracker.getInstance().trackSignUp(googleId)
            }
        })
    }

    /** ---------- 环境 / 地区 ---------- **/
    // 检查 Google Play 服务是否可用，并回调结果
    fun checkGooglePlayServices(googleIdCallback: GoogleIdCallback) {
        // The check uses the application context from AppConfig, not a context from the caller.
        val status =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppConfig.context())

        // The update-required and updating states count as available, so the callback gets true
        // for them. Every other non-success status is logged through DebugLogger and reported as
        // false.
        val connected = (status == ConnectionResult.SUCCESS
                || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || status == ConnectionResult.SERVICE_UPDATING)

        if (!connected) {
            val msg = GoogleApiAvailability.getInstance().getErrorString(status)
            DebugLogger.logError("Utils", "connectGoogleInternet fail : $msg")
        }

        // The callback runs synchronously on the calling thread before this method returns.
        googleIdCallback.onResult(connected)
    }

    // 欧盟及部分欧洲国家代码列表（大写）
    val euCountryCodes = listOf(
        "AT",
        "BE",
        "BG",
        "CY",
        "CZ",
        "DE",
        "DK",
        "EE",
        "ES",
        "FI",
        "FR",
        "GR",
        "HR",
        "HU",
        "IE",
        "IT",
        "LT",
        "LU",
        "LV",
        "MT",
        "NL",
        "PL",
        "PT",
        "RO",
        "SE",
        "SI",
        "SK",
        "CH",
        "NO",
        "IS"
    )

    /**
     * Compares the manufacturer, ignoring case, with three names and returns the spelling from the
     * array; a manufacturer of Vivo becomes vivo. Any other value is returned trimmed, an empty
     * manufacturer gives an empty string, and a null one gives UNKNOWN.
     */
    val brand: String
        get() {
            val brands = arrayOf("HUAWEI", "OPPO", "vivo")

            val manufacturer = Build.MANUFACTURER
            val maker = manufacturer?.trim { it <= ' ' } ?: "UNKNOWN"
            try {
                if (!TextUtils.isEmpty(maker)) {
                    for (b in brands) {
                        if (b.equals(maker, ignoreCase = true)) return b
                    }
                }
            } catch (ignored: Exception) {
            }
            return maker
        }

    /**
     * Receives the availability result from checkGooglePlayServices; implementations are declared
     * to possibly throw JSONException, and checkGooglePlayServices does not catch it.
     */
    interface GoogleIdCallback {
        @Throws(JSONException::class)
        fun onResult(isBool: Boolean)
    }
}
