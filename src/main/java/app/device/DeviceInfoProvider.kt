package app.device

import android.content.Context
import android.content.res.Configuration
import android.view.accessibility.AccessibilityManager

/** The device facts DeviceInfoCollector reports, as gathered by its caller; null where unknown. */
object DeviceInfoProvider {
    class DeviceInfo2 {
        var manufacturer: String? = null; var brand: String? = null; var model: String? = null
        var device: String? = null; var hardware: String? = null; var tags: String? = null
        var versionRelease: String? = null; var sdkInt: Int = 0
        var cpuAbi: String? = null; var cpuAbi2: String? = null; var supportedAbis: Array<String>? = null
        var isRooted: Boolean? = null; var isEmulator: Boolean? = null; var isTv: Boolean? = null; var isPc: Boolean? = null
        var locale: String? = null; var timeZoneOffset: Int? = null; var font: Float? = null
        var androidId: String? = null; var gaid: String? = null; var appSetId: String? = null; var appSetIdScope: Int? = null
        var dnt: Boolean? = null; var dntCode: Int? = null; var adServicesEnabled: Boolean? = null
        var screenBrightness: Int? = null; var volume: Int? = null; var isSpeakerOn: Boolean? = null
        var isMusicActive: Boolean? = null; var muteSwitch: Int? = null; var audioOutputDevice: Int? = null
        var trimMemoryLevel: Int? = null; var availableProcessors: Int? = null
        var availMem: Long? = null; var totalMem: Long? = null; var memoryThreshold: Long? = null; var isLowMemory: Boolean? = null
        var dataFreeSpace: Long? = null; var dataTotalSpace: Long? = null
        var networkOperator: String? = null; var networkOperatorName: String? = null; var simCountryIso: String? = null
        var networkType: Int? = null; var dataNetworkType: Int? = null; var restrictBackgroundStatus: Int? = null
        var isVpnActive: Boolean? = null
        var webViewVersion: String? = null; var webViewVersionCode: Long? = null; var webViewPackageName: String? = null
        var webUserAgent: String? = null; var javaAgent: String? = null; var glEsVersion: String? = null
        var deviceOrientation: Int? = null; var orientationLock: Boolean? = null
        var density: Float = 0f; var densityDpi: Int? = null; var xdpi: Float? = null; var ydpi: Float? = null
        var roundedCornerTopLeft: Int? = null; var roundedCornerTopRight: Int? = null
        var roundedCornerBottomLeft: Int? = null; var roundedCornerBottomRight: Int? = null
        var isScreenHdr3: Boolean? = null; var powerSaveMode2: Boolean? = null
        var isBatteryCharging: Boolean? = null; var isStayOnWhilePluggedIn: Boolean? = null; var batteryLevel: Int? = null
        var hasGyroscope: Boolean? = null; var bootTime: Long? = null; var keyboardLanguages: List<String>? = null
        var playStoreVersion: String? = null; var playStoreVersionCode: Int? = null; var isPlayStoreDisabled: Boolean? = null
    }
}

/** One reported fact: its display group and label, its JSON key (null: not sent), how to read and show it. */
class DeviceInfoField(
    val group: String,
    val label: String,
    val jsonKey: String?,
    val valueGetter: (DeviceInfoProvider.DeviceInfo2) -> Any?,
    val formatter: ((Any?, DeviceInfoProvider.DeviceInfo2) -> String)? = null,
)

/** Device checks DeviceInfoCollector adds to the facts. */
object DeviceUtils {
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

    fun isGmsAdsAvailable(): Boolean = try {
        Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    fun getPlatformName(context: Context): String = when {
        context.packageManager.hasSystemFeature("android.software.leanback") -> "android_tv"
        context.packageManager.hasSystemFeature("org.chromium.arc.device_management") -> "chromebook"
        else -> "android"
    }

    /** Bit 0: accessibility on; bit 1: touch exploration on. */
    fun getAccessibilityFlags(context: Context): Int {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return 0
        return (if (manager.isEnabled) 1 else 0) or (if (manager.isTouchExplorationEnabled) 2 else 0)
    }
}
