/*
 * Turns a DeviceInfo2 snapshot plus readings taken live from Context into one JSON payload. A
 * lazily built table of DeviceInfoField entries pairs each section, display label and optional
 * JSON key with a getter, and some entries also with a display formatter. collectDeviceInfo walks
 * that table in order, converts each raw value by its runtime type and fills a device_info object.
 * It then appends values read straight from Context, Build, AppForegroundMonitor and
 * MotionSensorMonitor, and wraps device_info, app_info and sys_props in a single result.
 */
package app.device

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.device.DeviceInfoProvider.DeviceInfo2
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject
import util.StringUtils

/**
 * The only state is fieldList, which is read-only once built, so collectDeviceInfo can be called
 * repeatedly and builds fresh JSON objects each time.
 */
object DeviceInfoCollector {

    /**
     * Picks the largest binary unit the value reaches, so 1536 gives "1.50 KB" and 1048576 gives
     * "1.00 MB". String.format uses the default locale, so the decimal separator can be a comma.
     * Negative values fall into the first branch and print as plain bytes.
     */
    private fun formatBytes(bytes: Long): String {
        return when {
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> String.format("%.2f KB", bytes / 1024.0)
            bytes < 1024 * 1024 * 1024 -> String.format("%.2f MB", bytes / 1024.0 / 1024.0)
            else -> String.format("%.2f GB", bytes / 1024.0 / 1024.0 / 1024.0)
        }
    }

    /**
     * Each read function pulls one property off the snapshot. createFieldList pairs it with a
     * section, a label and a JSON key, and collectDeviceInfo calls it through
     * DeviceInfoField.valueGetter.
     */
    private fun readManufacturer(deviceInfo: DeviceInfo2) = deviceInfo.manufacturer

    private fun readSdkInt(deviceInfo: DeviceInfo2) = deviceInfo.sdkInt

    private fun readOsVersion(deviceInfo: DeviceInfo2) = deviceInfo.versionRelease

    private fun readIsRoot(deviceInfo: DeviceInfo2) = deviceInfo.isRooted

    private fun readIsSimulator(deviceInfo: DeviceInfo2) = deviceInfo.isEmulator


    private fun readRevision(deviceInfo: DeviceInfo2) = deviceInfo.device

    private fun readHardware(deviceInfo: DeviceInfo2) = deviceInfo.hardware

    private fun readLocale(deviceInfo: DeviceInfo2) = deviceInfo.locale

    private fun readTimezoneOffset(deviceInfo: DeviceInfo2) = deviceInfo.timeZoneOffset

    private fun readFontScale(deviceInfo: DeviceInfo2) = deviceInfo.font

    private fun readModel(deviceInfo: DeviceInfo2) = deviceInfo.model

    private fun readBrandName(deviceInfo: DeviceInfo2) = deviceInfo.brand

    private fun readDeviceId(deviceInfo: DeviceInfo2) = deviceInfo.androidId

    private fun readTags(deviceInfo: DeviceInfo2) = deviceInfo.tags

    private fun readCpuAbi(deviceInfo: DeviceInfo2) = deviceInfo.cpuAbi

    private fun readCpuAbi2(deviceInfo: DeviceInfo2) = deviceInfo.cpuAbi2

    private fun readSupportedAbis(deviceInfo: DeviceInfo2) = deviceInfo.supportedAbis


    private fun readScreenBrightness(deviceInfo: DeviceInfo2) = deviceInfo.screenBrightness

    private fun readMediaVolume(deviceInfo: DeviceInfo2) = deviceInfo.volume

    private fun readSpeakerEnabled(deviceInfo: DeviceInfo2) = deviceInfo.isSpeakerOn

    private fun readMemTrimLevel(deviceInfo: DeviceInfo2) = deviceInfo.trimMemoryLevel


    private fun readCpuCoreCount(deviceInfo: DeviceInfo2) = deviceInfo.availableProcessors

    private fun readAvailableMemory(deviceInfo: DeviceInfo2) = deviceInfo.availMem

    private fun readTotalMemory(deviceInfo: DeviceInfo2) = deviceInfo.totalMem

    private fun readLowMemoryThresholdKb(deviceInfo: DeviceInfo2) = deviceInfo.memoryThreshold

    private fun readIsLowMemory(deviceInfo: DeviceInfo2) = deviceInfo.isLowMemory

    private fun readFreeStorage(deviceInfo: DeviceInfo2) = deviceInfo.dataFreeSpace

    private fun readTotalStorage(deviceInfo: DeviceInfo2) = deviceInfo.dataTotalSpace

    private fun readDataNetworkType(deviceInfo: DeviceInfo2) = deviceInfo.dataNetworkType


    private fun readIsMusicPlaying(deviceInfo: DeviceInfo2) = deviceInfo.isMusicActive

    private fun readGaid(deviceInfo: DeviceInfo2) = deviceInfo.gaid

    private fun readAppSetId(deviceInfo: DeviceInfo2) = deviceInfo.appSetId

    private fun readAppSetIdScope(deviceInfo: DeviceInfo2) = deviceInfo.appSetIdScope

    private fun readAudioOutputDevice(deviceInfo: DeviceInfo2) = deviceInfo.audioOutputDevice


    private fun readCountryCode(deviceInfo: DeviceInfo2) = deviceInfo.simCountryIso

    private fun readCarrier(deviceInfo: DeviceInfo2) = deviceInfo.networkOperatorName

    private fun readNetworkType(deviceInfo: DeviceInfo2) = deviceInfo.networkType

    private fun readWebViewVersion(deviceInfo: DeviceInfo2) = deviceInfo.webViewVersion

    private fun readWebViewPackageName(deviceInfo: DeviceInfo2) = deviceInfo.webViewPackageName

    private fun readWebUserAgent(deviceInfo: DeviceInfo2) = deviceInfo.webUserAgent

    private fun readJavaHttpAgent(deviceInfo: DeviceInfo2) = deviceInfo.javaAgent

    private fun readOpenGlEsVersion(deviceInfo: DeviceInfo2) = deviceInfo.glEsVersion

    private fun readDeviceOrientation(deviceInfo: DeviceInfo2) = deviceInfo.deviceOrientation

    private fun readScreenDensity(deviceInfo: DeviceInfo2) = deviceInfo.density

    private fun readScreenDensityDpi(deviceInfo: DeviceInfo2) = deviceInfo.densityDpi

    private fun readYDpi(deviceInfo: DeviceInfo2) = deviceInfo.ydpi

    private fun readXDpi(deviceInfo: DeviceInfo2) = deviceInfo.xdpi


    /**
     * Corner radii come back as strings with a px suffix, so a radius of 48 becomes "48px" and
     * collectDeviceInfo stores it through its String branch, not as a number.
     */
    private fun readCornerTopLeft(deviceInfo: DeviceInfo2) = "${deviceInfo.roundedCornerTopLeft}px"

    private fun readCornerTopRight(deviceInfo: DeviceInfo2) = "${deviceInfo.roundedCornerTopRight}px"

    private fun readCornerBottomRight(deviceInfo: DeviceInfo2) = "${deviceInfo.roundedCornerBottomRight}px"

    private fun readCornerBottomLeft(deviceInfo: DeviceInfo2) = "${deviceInfo.roundedCornerBottomLeft}px"

    private fun readHdrSupport(deviceInfo: DeviceInfo2) = deviceInfo.isScreenHdr3


    /**
     * True only when the status equals RESTRICT_BACKGROUND_STATUS_ENABLED. The disabled and
     * whitelisted statuses both map to false.
     */
    private fun readNetworkRestricted(deviceInfo: DeviceInfo2) =
        deviceInfo.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED

    private fun readOrientationLock(deviceInfo: DeviceInfo2) = deviceInfo.orientationLock

    private fun readPowerSaveMode(deviceInfo: DeviceInfo2) = deviceInfo.powerSaveMode2

    private fun readMuteSwitch(deviceInfo: DeviceInfo2) = deviceInfo.muteSwitch

    private fun readIsVpn(deviceInfo: DeviceInfo2) = deviceInfo.isVpnActive

    private fun readIsCharging(deviceInfo: DeviceInfo2) = deviceInfo.isBatteryCharging

    private fun readStayAwakeWhileCharging(deviceInfo: DeviceInfo2) = deviceInfo.isStayOnWhilePluggedIn

    private fun readBatteryLevel(deviceInfo: DeviceInfo2) = deviceInfo.batteryLevel

    private fun readHasGyroscope(deviceInfo: DeviceInfo2) = deviceInfo.hasGyroscope

    private fun readPlayStoreVersion(deviceInfo: DeviceInfo2) = deviceInfo.playStoreVersion

    private fun readPlayStoreVersionCode(deviceInfo: DeviceInfo2) = deviceInfo.playStoreVersionCode

    private fun readPlayStoreDisabled(deviceInfo: DeviceInfo2) = deviceInfo.isPlayStoreDisabled

    private fun readAdServicesEnabled(deviceInfo: DeviceInfo2) = deviceInfo.adServicesEnabled

    private fun readBootTimeMs(deviceInfo: DeviceInfo2) = deviceInfo.bootTime

    private fun readIsTv(deviceInfo: DeviceInfo2) = deviceInfo.isTv

    private fun readIsPc(deviceInfo: DeviceInfo2) = deviceInfo.isPc

    private fun readKeyboardLanguages(deviceInfo: DeviceInfo2) = deviceInfo.keyboardLanguages

    /**
     * Formatters receive the raw value plus the whole snapshot so that some can mix in sibling
     * properties. Here a null value prints as "null%".
     */
    private fun formatBatteryPercent(value: Any?, deviceInfo: DeviceInfo2) = "${value}%"

    /**
     * A null or non-Boolean value yields the text "null" rather than a fallback label.
     */
    private fun formatIsCharging(value: Any?, deviceInfo: DeviceInfo2) = (value as? Boolean).toString()

    private fun formatScreenBrightnessPercent(value: Any?, deviceInfo: DeviceInfo2) = "${value}%"

    /**
     * Maps a few integer codes to fixed labels. A null, non-Int or unlisted value falls through to
     * the unknown label.
     */
    private fun formatAudioOutput(value: Any?, deviceInfo: DeviceInfo2) = when (value as? Int) {
        0 -> "无"
        2 -> "内置扬声器"
        3 -> "有线耳机"
        7 -> "蓝牙SO"
        8 -> "蓝牙A2DP"
        else -> "未知"
    }

    /**
     * These casts require a non-null Long. Any other type throws ClassCastException and null
     * throws NullPointerException, so the matching getter must return a Long.
     */
    private fun formatAvailableMemoryKb(value: Any?, deviceInfo: DeviceInfo2) =
        formatBytes(value as Long)

    private fun formatTotalMemoryKb(value: Any?, deviceInfo: DeviceInfo2) =
        formatBytes(value as Long)

    private fun formatLowMemoryThresholdKb(value: Any?, deviceInfo: DeviceInfo2) =
        formatBytes(value as Long)

    private fun formatFreeStorageKb(value: Any?, deviceInfo: DeviceInfo2) =
        formatBytes(value as Long)

    private fun formatTotalStorageKb(value: Any?, deviceInfo: DeviceInfo2) =
        formatBytes(value as Long)

    /**
     * Shows the operator code from the snapshot with the value, the operator name, in parentheses.
     */
    private fun formatCarrier(value: Any?, deviceInfo: DeviceInfo2) =
        "${deviceInfo.networkOperator} ($value)"

    /**
     * Shows the raw restrict-background status integer from the snapshot, not the Boolean that
     * readNetworkRestricted produced.
     */
    private fun formatNetworkRestricted(value: Any?, deviceInfo: DeviceInfo2) =
        deviceInfo.restrictBackgroundStatus.toString()

    /**
     * The fallback label applies whenever the value is not a String, including null.
     */
    private fun formatGaid(value: Any?, deviceInfo: DeviceInfo2) =
        value as? String ?: "未获取"

    private fun formatAppSetId(value: Any?, deviceInfo: DeviceInfo2) =
        value as? String ?: "未获取"

    /**
     * Only a non-null Int is printed as a number; anything else gets the fallback label.
     */
    private fun formatIdfvScope(value: Any?, deviceInfo: DeviceInfo2) =
        (value as? Int)?.toString() ?: "未获取"

    /**
     * Only arrays are joined with ", ". A List, null or any other type gives an empty string.
     */
    private fun formatStringList(value: Any?, deviceInfo: DeviceInfo2): String {
        return (value as? Array<*>)?.joinToString(", ") ?: ""
    }

    /**
     * A null or non-Boolean value gets a fixed fallback label instead of true or false.
     */
    private fun formatAdServicesEnabled(value: Any?, deviceInfo: DeviceInfo2) =
        (value as? Boolean)?.toString() ?: "不支持"

    /**
     * Like formatGaid, a missing or non-String version falls back to a fixed label.
     */
    private fun formatPlayStoreVersion(value: Any?, deviceInfo: DeviceInfo2) =
        value as? String ?: "未安装"

    private fun formatPlayStoreVersionCode(value: Any?, deviceInfo: DeviceInfo2) =
        (value as? Int)?.toString() ?: "未安装"

    private fun formatPlayStoreDisabled(value: Any?, deviceInfo: DeviceInfo2) =
        (value as? Boolean)?.toString() ?: "未知"

    /**
     * Appends the WebView version code from the snapshot in parentheses after the version value.
     */
    private fun formatWebViewVersion(value: Any?, deviceInfo: DeviceInfo2) =
        "${value} (${deviceInfo.webViewVersionCode})"

    /**
     * Order matters: collectDeviceInfo writes keys in list order, and a repeated JSON key would
     * let the later entry overwrite the earlier one. Entries with a null key (TAGS,
     * VERSION.SDK_INT, CPU_ABI, CPU_ABI2, device_id) are display-only and never reach the JSON.
     * Several keys differ from the getter names. For example, MANUFACTURER is written under brand
     * and BRAND under brand_name.
     */
    private fun createFieldList(): List<DeviceInfoField> = listOf(
        DeviceInfoField("Build 信息", "MODEL", "model", ::readModel),
        DeviceInfoField("Build 信息", "TAGS", null, ::readTags),
        DeviceInfoField("Build 信息", "BRAND", "brand_name", ::readBrandName),
        DeviceInfoField("Build 信息", "MANUFACTURER", "brand", ::readManufacturer),
        DeviceInfoField("Build 信息", "HARDWARE", "hardware", ::readHardware),
        DeviceInfoField("Build 信息", "DEVICE", "revision", ::readRevision),
        DeviceInfoField("Build 信息", "VERSION.RELEASE", "os", ::readOsVersion),
        DeviceInfoField("Build 信息", "VERSION.SDK_INT", null, ::readSdkInt),
        DeviceInfoField("Build 信息", "CPU_ABI", null, ::readCpuAbi),
        DeviceInfoField("Build 信息", "CPU_ABI2", null, ::readCpuAbi2),
        DeviceInfoField("Build 信息", "SUPPORTED_ABIS", "supported_abis", ::readSupportedAbis, ::formatStringList),

        DeviceInfoField("环境信息", "是否Root", "adr", ::readIsRoot),
        DeviceInfoField("环境信息", "Locale", "locale", ::readLocale),
        DeviceInfoField("环境信息", "时区偏移(小时)", "tz_offset", ::readTimezoneOffset),
        DeviceInfoField("环境信息", "是否有陀螺仪", "gy", ::readHasGyroscope),
        DeviceInfoField("环境信息", "SIM国家ISO", "country_code", ::readCountryCode),
        DeviceInfoField("环境信息", "网络运营商", "carrier", ::readCarrier, ::formatCarrier),
        DeviceInfoField("环境信息", "Web User Agent", "ua", ::readWebUserAgent),
        DeviceInfoField("环境信息", "Java Http Agent", "sua", ::readJavaHttpAgent),
        DeviceInfoField("环境信息", "WebView版本", "wvv", ::readWebViewVersion, ::formatWebViewVersion),
        DeviceInfoField("环境信息", "WebView包名", "wvpn", ::readWebViewPackageName),
        DeviceInfoField("环境信息", "网络限制状态", "network_restricted", ::readNetworkRestricted, ::formatNetworkRestricted),
        DeviceInfoField("环境信息", "是否PC环境", "is_pc", ::readIsPc),
        DeviceInfoField("环境信息", "OpenGL ES版本", "oglv", ::readOpenGlEsVersion),
        DeviceInfoField("环境信息", "AppSetId", "idfv", ::readAppSetId, ::formatAppSetId),
        DeviceInfoField("环境信息", "AppSetId Scope", "idfv_scope", ::readAppSetIdScope, ::formatIdfvScope),
        DeviceInfoField("环境信息", "GAID", "idfa", ::readGaid, ::formatGaid),
        DeviceInfoField("环境信息", "字体缩放", "font", ::readFontScale),
        DeviceInfoField("环境信息", "device_id", null, ::readDeviceId),

        DeviceInfoField("硬件信息", "CPU核心数", "pc", ::readCpuCoreCount),
        DeviceInfoField("硬件信息", "是否支持HDR", "hdr", ::readHdrSupport),
        DeviceInfoField("硬件信息", "屏幕密度", "adns", ::readScreenDensity),
        DeviceInfoField("硬件信息", "屏幕密度DPI", "adnsd", ::readScreenDensityDpi),
        DeviceInfoField("硬件信息", "X DPI", "xdpi", ::readXDpi),
        DeviceInfoField("硬件信息", "Y DPI", "ydpi", ::readYDpi),
        DeviceInfoField("硬件信息", "圆角(左上)", "tl_cr", ::readCornerTopLeft),
        DeviceInfoField("硬件信息", "圆角(右上)", "tr_cr", ::readCornerTopRight),
        DeviceInfoField("硬件信息", "圆角(右下)", "br_cr", ::readCornerBottomRight),
        DeviceInfoField("硬件信息", "圆角(左下)", "bl_cr", ::readCornerBottomLeft),

        DeviceInfoField("额外功能", "是否模拟器", "sim", ::readIsSimulator),
        DeviceInfoField("额外功能", "是否TV设备", "tv", ::readIsTv),
        DeviceInfoField("额外功能", "开机时间(ms)", "bt_ms", ::readBootTimeMs),
        DeviceInfoField("额外功能", "AdServices启用", "psase", ::readAdServicesEnabled, ::formatAdServicesEnabled),
        DeviceInfoField("额外功能", "Play Store版本", "ps_version", ::readPlayStoreVersion, ::formatPlayStoreVersion),
        DeviceInfoField("额外功能", "Play Store版本号", "ps_version_code", ::readPlayStoreVersionCode, ::formatPlayStoreVersionCode),
        DeviceInfoField("额外功能", "Play Store是否禁用", "play_store_disabled", ::readPlayStoreDisabled, ::formatPlayStoreDisabled),
        DeviceInfoField("额外功能", "电池充电中", "act", ::readIsCharging, ::formatIsCharging),

        DeviceInfoField("额外功能", "电池电量", "acm", ::readBatteryLevel, ::formatBatteryPercent),
        DeviceInfoField("额外功能", "充电时保持唤醒", "sowpie", ::readStayAwakeWhileCharging),
        DeviceInfoField("额外功能", "屏幕亮度", "sb", ::readScreenBrightness, ::formatScreenBrightnessPercent),
        DeviceInfoField("额外功能", "媒体音量", "volume", ::readMediaVolume),
        DeviceInfoField("额外功能", "是否播放音乐", "ma", ::readIsMusicPlaying),
        DeviceInfoField("额外功能", "扬声器开启", "spo", ::readSpeakerEnabled),
        DeviceInfoField("额外功能", "内存Trim级别", "mtl", ::readMemTrimLevel),
        DeviceInfoField("额外功能", "可用内存", "fm", ::readAvailableMemory, ::formatAvailableMemoryKb),
        DeviceInfoField("额外功能", "总内存", "tm", ::readTotalMemory, ::formatTotalMemoryKb),
        DeviceInfoField("额外功能", "内存阈值", "lmt", ::readLowMemoryThresholdKb, ::formatLowMemoryThresholdKb),
        DeviceInfoField("额外功能", "是否低内存", "lm", ::readIsLowMemory),
        DeviceInfoField("额外功能", "数据目录可用空间", "fs", ::readFreeStorage, ::formatFreeStorageKb),
        DeviceInfoField("额外功能", "数据目录总空间", "tds", ::readTotalStorage, ::formatTotalStorageKb),
        DeviceInfoField("额外功能", "数据网络类型", "rat", ::readDataNetworkType),
        DeviceInfoField("额外功能", "网络类型", "network", ::readNetworkType),
        DeviceInfoField("额外功能", "音频输出设备", "so", ::readAudioOutputDevice, ::formatAudioOutput),
        DeviceInfoField("额外功能", "设备方向", "device_orientation", ::readDeviceOrientation),
        DeviceInfoField("额外功能", "方向锁定", "orientation_lock", ::readOrientationLock),
        DeviceInfoField("额外功能", "是否VPN", "vs", ::readIsVpn),
        DeviceInfoField("额外功能", "省电模式", "lpm", ::readPowerSaveMode),
        DeviceInfoField("额外功能", "静音开关", "mute_switch", ::readMuteSwitch),
        DeviceInfoField("额外功能", "键盘语言列表", "kb", ::readKeyboardLanguages),
    )

    /**
     * Built on first access by Kotlin's default synchronized lazy, so concurrent first calls share
     * one list.
     */
    private val fieldList by lazy { createFieldList() }

    /**
     * Returns an object with three children: device_info, app_info and sys_props. device_info
     * holds the field-table values first, then the directly read extras, which overwrite any table
     * value with the same key because JSONObject.put replaces existing mappings.
     */
    fun collectDeviceInfo(
        context: Context,
        deviceInfo: DeviceInfo2
    ): JSONObject {

        val result = JSONObject()
        val deviceInfoObject = JSONObject()

        // Fields are processed in table order; only the formatter-free valueGetter is used here,
        // so JSON values stay raw rather than human-readable.
        fieldList.forEach { field ->
            field.jsonKey ?: return@forEach
            // The getter runs only for fields with a JSON key, because the skip check comes before
            // it.
            val rawValue = field.valueGetter(deviceInfo)

            // Dispatch on the runtime type. Arrays are copied to a list so JSONArray can wrap
            // them, while lists are wrapped directly, giving the same JSON shape for both.
            when (rawValue) {
                is Array<*> -> deviceInfoObject.put(field.jsonKey, JSONArray(rawValue.toList()))
                is List<*> -> deviceInfoObject.put(field.jsonKey, JSONArray(rawValue))
                is Boolean -> {
                    // Only the charging flag under act is encoded as 1 or 0. Every other Boolean
                    // is stored as true or false.
                    when (field.jsonKey) {
                        "act" -> deviceInfoObject.put(field.jsonKey, if (rawValue) 1 else 0)
                        else -> deviceInfoObject.put(field.jsonKey, rawValue)
                    }
                }
                is Number -> deviceInfoObject.put(field.jsonKey, rawValue)
                is String -> deviceInfoObject.put(field.jsonKey, rawValue)
                // A null getter result gets a per-key default so consumers see a typed value:
                // false for flags, an empty string for identifiers and the version name, and -1
                // for the version code. Any other key stores JSONObject.NULL explicitly, so the
                // key stays present instead of being dropped.
                null -> when (field.jsonKey) {
                    "network_restricted" -> deviceInfoObject.put(field.jsonKey, false)
                    "idfa" -> deviceInfoObject.put(field.jsonKey, "")
                    "idfv" -> deviceInfoObject.put(field.jsonKey, "")
                    "play_store_disabled" -> deviceInfoObject.put(field.jsonKey, false)
                    "ps_version" -> deviceInfoObject.put(field.jsonKey, "")
                    "ps_version_code" -> deviceInfoObject.put(field.jsonKey, -1)
                    "psase" -> deviceInfoObject.put(field.jsonKey, false)
                    else -> deviceInfoObject.put(field.jsonKey, JSONObject.NULL)
                }
                else -> deviceInfoObject.put(field.jsonKey, rawValue)
            }
        }

        // Pixel dimensions are read from the current resources, so dx and dy follow the current
        // display configuration.
        val displayMetrics = context.resources.displayMetrics

        // These extras are computed from Context or singletons at call time, not from the
        // snapshot, so they can differ from values captured in deviceInfo.
        deviceInfoObject.put("is_tablet", DeviceUtils.isTablet(context))
        deviceInfoObject.put("aida", DeviceUtils.isGmsAdsAvailable())
        deviceInfoObject.put("aif", AppForegroundMonitor.getInstance().isInBackground)
        deviceInfoObject.put("platform", DeviceUtils.getPlatformName(context))
        // SDK level of the running device from Build, independent of the sdkInt held in the
        // snapshot.
        deviceInfoObject.put("sdk_version", Build.VERSION.SDK_INT)

        // The first three characters of the operator code go to mcc and, below, the last three go
        // to mnc, via StringUtils.
        deviceInfoObject.put("mcc", StringUtils.prefix(deviceInfo.networkOperator, 3).ifEmpty { "" })
        deviceInfoObject.put("type", "android")
        deviceInfoObject.put("dx", displayMetrics.widthPixels)
        deviceInfoObject.put("dy", displayMetrics.heightPixels)
        deviceInfoObject.put("af", DeviceUtils.getAccessibilityFlags(context))
        // A null dnt becomes false, so the key is always present as a Boolean.
        deviceInfoObject.put("dnt", deviceInfo.dnt ?: false)
        // Unlike dnt there is no default here. If dntCode is null, org.json's put removes the key
        // instead of storing null, and the same holds for wvvc and the monitor timestamps.
        deviceInfoObject.put("dnt_code", deviceInfo.dntCode)
        // Diagonal in inches from computeScreenSizeInches; see the worked example there.
        deviceInfoObject.put("screen_size_in", computeScreenSizeInches(context, deviceInfo))
        deviceInfoObject.put(
            "mnc",
            StringUtils.suffix(deviceInfo.networkOperator, 3).ifEmpty { "" })

        // Numeric WebView version code as its own key, separate from the wvv string.
        deviceInfoObject.put("wvvc",
            deviceInfo.webViewVersionCode)

        // Foreground and background timestamps come from the shared AppForegroundMonitor instance
        // at call time.
        deviceInfoObject.put("af_ts_ms", AppForegroundMonitor.getInstance().foregroundTime)
        deviceInfoObject.put("ab_ts_ms", AppForegroundMonitor.getInstance().backgroundTime)

        // Both values are constants written on every call, regardless of process or timing.
        deviceInfoObject.put("is_main_process", true)

        deviceInfoObject.put("tbalsi_ms", 0)

        // Values come from the shared MotionSensorMonitor instance as they stand when this runs.
        deviceInfoObject.put("da", MotionSensorMonitor.getInstance().tiltAngle)
        deviceInfoObject.put("dm", MotionSensorMonitor.getInstance().rotationScore)

        val appObject = JSONObject()
        // Target SDK is read from the app's manifest data, which can differ from the device SDK in
        // sdk_version.
        appObject.put("target_sdk", context.applicationInfo.targetSdkVersion)

        // System properties are collected on every call and wrapped in their own JSONObject under
        // sys_props.
        val sysProps = JSONObject(SystemPropertyDumper.collectRoProperties())

        // The three children are attached last, after device_info is fully populated.
        result.put("device_info", deviceInfoObject)
        result.put("app_info", appObject)
        result.put("sys_props", sysProps)

        return result
    }

    // Screen diagonal in inches, taking density * 160 as the pixels per inch
    private fun computeScreenSizeInches(context: Context, deviceInfo: DeviceInfo2): Double {
        val dm = context.resources.displayMetrics
        // density * 160 gives pixels per inch, so each quotient is a length in inches. For
        // example, 1080 by 2400 pixels at density 2.75 gives 440 per inch, so 2.45 and 5.45
        // inches.
        val widthDp = dm.widthPixels.toDouble() / (deviceInfo.density * 160).toDouble()
        val heightDp = dm.heightPixels.toDouble() / (deviceInfo.density * 160).toDouble()
        // Pythagoras on the two sides: the square root of about 6.02 + 29.75 is about 5.98 inches.
        // Density must be positive, because zero makes both sides infinite.
        return sqrt(widthDp * widthDp + heightDp * heightDp)
    }
}
