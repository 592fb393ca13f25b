package device.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlin.concurrent.thread

/**
 * Utility class for fetching the Google Advertising ID (AdID)
 * that uniquely identifies the current device for advertising purposes.
 */
class AdIdFetcher(val context: Context) {

    /**
     * Callback interface for returning the AdID.
     */
    interface Callback2 {
        fun onAdIdReceived(adId: String)
    }

    /**
     * Fetch the AdID asynchronously from a background thread.
     *
     * @param callback called with the AdID when a response is received.
     * If Google Play is unavailable, the ID is null or an exception occurs, the callback receives an empty string.
     */
    fun fetch(callback: Callback2) {
        // Run on a background thread via lightweight Kotlin Thread helper,
        // so the calling thread is not blocked.
        thread {
            if (!isPlayStoreAvailable()) {
                callback.onAdIdReceived("")
                return@thread
            }

            try {
                try {
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    val adId = info.id

                    if (adId != null) {
                        callback.onAdIdReceived(adId)
                    } else {
                        // ID is null: return empty string
                        callback.onAdIdReceived("")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // General error: return empty string
                    callback.onAdIdReceived("")
                }
            } catch (ignored: Throwable) {
                // Other throwables are swallowed without a callback
            }
        }
    }

    /**
     * 检查当前设备是否安装并可调用 Google Play 商店
     *
     * @return true 表示系统中有 Google Play，可正常访问；false 则无
     */
    fun isPlayStoreAvailable(): Boolean {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")
            setPackage("com.android.vending")
        }
        val resolved = intent.resolveActivity(context.packageManager)
        return resolved != null
    }
}
