/*
 * Collects device, app, locale and network facts into JSON event properties and offers yes/no
 * probes of device settings and connections. buildProperties returns a fresh object,
 * addNetworkInfo adds to one the caller passes in, and checkPlayServices reports ids only after
 * the Play services check answers.
 */
package evviNex

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.core.AppConfig
import device.util.DeviceInfo
import java.net.NetworkInterface
import java.util.Locale
import org.json.JSONObject
import util.HardwareInfo

object DeviceInfo2 {
    fun buildProperties(context: Context): JSONObject {
        val jsonObject = JSONObject()
        // Most facts are written twice, under a "$"-prefixed key and an "xm_"-prefixed key, so
        // both key sets carry the same values.
        jsonObject.put("\$os", "Android")
        jsonObject.put("xm_os", "Android")
        jsonObject.put("\$os_version", Build.VERSION.RELEASE ?: "UNKNOWN")
        jsonObject.put("xm_os_version", Build.VERSION.RELEASE ?: "UNKNOWN")
        val deviceInfo = DeviceInfo.instance
        jsonObject.put("\$manufacturer", deviceInfo.brand)
        jsonObject.put("xm_manufacturer", deviceInfo.brand)
        jsonObject.put("\$brand", Build.BRAND)
        // An empty or null model falls back to "UNKNOWN"; otherwise the trim drops leading and
        // trailing characters at or below the space, which covers whitespace and control
        // characters.
        if (!TextUtils.isEmpty(Build.MODEL)) {
            jsonObject.put("\$model", Build.MODEL.trim { it <= ' ' })
            jsonObject.put("xm_model", Build.MODEL.trim { it <= ' ' })
        } else {
            jsonObject.put("\$model", "UNKNOWN")
            jsonObject.put("xm_model", "UNKNOWN")
        }
        jsonObject.put("\$app_version", deviceInfo.getVersionName(context))
        jsonObject.put("app_version", deviceInfo.getVersionCode(context))
        jsonObject.put("app_version_name", deviceInfo.getVersionName(context))
        jsonObject.put("\$screen_width", deviceInfo.getScreenWidth(context))
        jsonObject.put("\$screen_height", deviceInfo.getScreenHeight(context))
        jsonObject.put("xm_screen_width", deviceInfo.getScreenWidth(context))
        jsonObject.put("xm_screen_height", deviceInfo.getScreenHeight(context))
        val oaid = deviceInfo.getDeviceId(context)
        jsonObject.put("device_id", oaid)
        jsonObject.put("\$device_id", oaid)
        //渠道号
        jsonObject.put("prd_id", AppConfig.getAppInfo().bChannel)
        // sdk版本号作为埋点字段
        jsonObject.put("sdk_version", 3025)
        jsonObject.put("sdk_version_name", "3.0.2.5")
        jsonObject.put("xm_lib", "Android")
        jsonObject.put("xm_lib_version", "3.0.2.5")
        // 是当天安装的
        jsonObject.put("is_first_day", deviceInfo.isInstalledToday(context))
        val mcc = deviceInfo.getCountryIsoCode(context)
        val countryName = deviceInfo.getLocaleTag(context)
        // The language comes from the locale tag and the country from the ISO code, and the name
        // is rendered in Chinese; "country" keeps the raw code while "$country" gets this display
        // name.
        var country = Locale(countryName, mcc).getDisplayCountry(Locale.CHINA)
        jsonObject.put("country", mcc)
        jsonObject.put("\$country", country)
        jsonObject.put("b_channel", AppConfig.getAppInfo().bChannel)
        jsonObject.put("s_channel", AppConfig.getAppInfo().sChannel)
        jsonObject.put("b_channel_name", deviceInfo.getAppName(context))
        return jsonObject
    }

    fun addNetworkInfo(context: Context, jsonObject: JSONObject) {
        val networkType = HardwareInfo.getNetworkType(context)
        // True only for the exact string "WIFI"; any other value, including a lowercase one, gives
        // false.
        jsonObject.put("\$wifi", if (networkType == "WIFI") true else false)
        jsonObject.put("\$network_type", networkType)
        jsonObject.put("xm_network_type", networkType)
    }

    /** Once Play services answer, sends the device facts to the attribution service. */
    fun checkPlayServices(context: Context) {
        DeviceInfo.checkGooglePlayServices(object : DeviceInfo.GoogleIdCallback {
            override fun onResult(isBool: Boolean) {
                // A false answer sends nothing and is not retried here.
                if (isBool) {
                    AttributionRequest(context).reportDeviceInfo(context, DeviceInfo.getDeviceId(context), DeviceInfo.getGoogleId())
                }
            }
        })
    }

    /**
     * A setting missing on the device reads as the default 0, so this probe and the USB one below
     * answer false.
     */
    fun isDevelopmentSettingsEnabled(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0

    fun isUsbDebugEnabled(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) != 0

    /**
     * A missing service, or one that is not a TelephonyManager, yields null, which never equals
     * SIM_STATE_READY.
     */
    fun isSimCardReady(context: Context): Boolean =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simState == TelephonyManager.SIM_STATE_READY

    fun isVpn(): Boolean = try {
        // Counts only interfaces that are up and whose names start with tun or ppp; a null list or
        // any exception gives false.
        NetworkInterface.getNetworkInterfaces()?.toList()?.any { it.isUp && (it.name.startsWith("tun") || it.name.startsWith("ppp")) } ?: false
    } catch (e: Exception) {
        false
    }
}
