package garlaRa

import ad.base.AdType
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.fd.fdad.SplashAdLoader
import com.fd.fdframework.data.DataCallback
import org.json.JSONObject

/**
 * Splash (app-open) ads for the game page: the splash container is shown while the ad is up.
 */
class ColorAdController(private val activity: Activity, private val container: ViewGroup) {
    private val support = AdControllerSupport(AdType.APP_OPEN)
    private var ad: SplashAdLoader? = null

    fun requestAd(json: JSONObject, callback: DataCallback) {
        support.scene = support.scene(json)
        support.loadCallback = callback
        val loader = ad ?: SplashAdLoader(activity, support.scene).also { ad = it }
        loader.scene = support.scene
        loader.adListener = support.listener(loader,
            onShown = { container.visibility = View.VISIBLE },
            onClosed = { container.visibility = View.GONE })
        loader.loadAd()
    }

    fun showWithScene(json: JSONObject, callback: DataCallback) {
        support.scene = support.scene(json)
        val loader = support.readyToShow(ad, callback) ?: return
        loader.scene = support.scene
        loader.showAd()
    }

    fun isAdReady(): Boolean = ad?.isReady() ?: false
}
