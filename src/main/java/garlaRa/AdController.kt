package garlaRa

import ad.base.AdType
import android.app.Activity
import com.fd.fdad.InterstitialAdLoader
import com.fd.fdframework.data.DataCallback
import org.json.JSONObject

/**
 * Interstitial ads for the game page: requestAd preloads, showScene shows it for a scene.
 */
class AdController(private val activity: Activity) {
    private val support = AdControllerSupport(AdType.INTERSTITIAL)
    private var ad: InterstitialAdLoader? = null

    fun requestAd(json: JSONObject, callback: DataCallback) {
        support.scene = support.scene(json)
        support.loadCallback = callback
        val loader = ad ?: InterstitialAdLoader(activity, support.scene).also { ad = it }
        loader.scene = support.scene
        loader.adListener = support.listener(loader)
        loader.loadAd()
    }

    fun showScene(json: JSONObject, callback: DataCallback) {
        support.scene = support.scene(json)
        val loader = support.readyToShow(ad, callback) ?: return
        loader.scene = support.scene
        loader.showAd()
    }

    fun isAdReady(): Boolean = ad?.isReady() ?: false
}
