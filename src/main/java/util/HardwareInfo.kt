package util

import ads.sdk.AdSdkManager
import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import java.net.NetworkInterface

/** The device facts sent with each request (brand, OS, screen, network, CPU, memory). */
object HardwareInfo {
    fun getBrand(): String = Build.BRAND ?: ""

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getCpuAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    fun getScreenInfo(): String {
        val metrics = Resources.getSystem().displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }

    fun getNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork) ?: return "NONE"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "UNKNOWN"
        }
    }

    fun getMacAddress(): String = try {
        NetworkInterface.getByName("wlan0")?.hardwareAddress
            ?.joinToString(":") { "%02x".format(it) } ?: ""
    } catch (e: Exception) {
        ""
    }

    object Device {
        fun getManufacturer(): String = Build.MANUFACTURER ?: ""

        fun getOsName(): String = "Android " + getOsVersion()

        fun getCpuAbi(): String = HardwareInfo.getCpuAbi()

        fun getScreenSize(): String = getScreenInfo()

        fun getNetworkType(): String = getNetworkType(AdSdkManager.getApplication())

        /** Total memory in MB. */
        fun getMemoryInfo(context: Context): Long {
            val info = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(info)
            return info.totalMem / (1024 * 1024)
        }
    }
}
