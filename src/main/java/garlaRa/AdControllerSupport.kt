package garlaRa

import ad.base.AdSourceType
import ad.base.AdStatus
import ad.base.AdType
import ad.base.BaseAd
import ad.limit.AdLimiter
import callback.Action
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.fd.fdframework.data.DataCallback
import org.json.JSONObject

/**
 * Shared part of the JS ad controllers: reports each ad event to the page's DataCallback as
 * {"event": name, "scene": scene, ...}, and keeps AdLimiter's counts (impressions, clicks).
 * The ad's listener follows BaseAd's callback order: onAdHidden = loaded, onAdLoaded = clicked,
 * onAdClicked = closed, onAdCollapsed = show failed.
 */
internal class AdControllerSupport(private val adType: AdType) {
    var loadCallback: DataCallback? = null
    var showCallback: DataCallback? = null
    var scene: String = ""

    fun scene(json: JSONObject): String = json.optString("scene", "")

    fun report(callback: DataCallback?, event: String, adInfo: AdInfo? = null, error: AdErrorInfo? = null) {
        val json = JSONObject()
        json.put("event", event)
        json.put("scene", scene)
        if (adInfo != null) {
            json.put("ecpm", adInfo.ecpm)
            json.put("source", adInfo.adSourceName)
            json.put("reward", adInfo.isReward)
        }
        if (error != null) {
            json.put("code", error.code)
            json.put("msg", error.msg)
        }
        callback?.callback(json)
    }

    /** The ad, if it is loaded and AdLimiter (by the loaded ad's source) lets it show; else reports why and gives null. */
    fun <A : BaseAd> readyToShow(ad: A?, callback: DataCallback): A? {
        showCallback = callback
        if (ad == null || !ad.isReady()) {
            report(callback, EVENT_NOT_READY)
            return null
        }
        if (!AdLimiter.canShowAd(adType, AdSourceType.fromName(ad.adInfo.adSourceName))) {
            report(callback, EVENT_LIMITED, ad.adInfo)
            return null
        }
        return ad
    }

    fun listener(ad: BaseAd, onShown: () -> Unit = {}, onClosed: () -> Unit = {}): AdStatus = object : AdStatus() {
        override fun onAdHidden(adInfo: AdInfo) = report(loadCallback, EVENT_LOADED, adInfo)

        override fun onAdFailed(adErrorInfo: AdErrorInfo) = report(loadCallback, EVENT_LOAD_FAILED, error = adErrorInfo)

        override fun onAdDisplayed(adInfo: AdInfo) {
            AdLimiter.recordImpression(adInfo.adUnit, adType, AdSourceType.fromName(adInfo.adSourceName), ad)
            onShown()
            report(showCallback, EVENT_SHOWN, adInfo)
        }

        override fun onAdLoaded(adInfo: AdInfo) {
            AdLimiter.recordClick(adInfo.adUnit, adType, AdSourceType.fromName(adInfo.adSourceName), ad, Action { })
            report(showCallback, EVENT_CLICKED, adInfo)
        }

        override fun onAdClicked(adInfo: AdInfo) {
            onClosed()
            report(showCallback, EVENT_CLOSED, ad.adInfo)
        }

        override fun onAdCollapsed(adInfo: AdInfo) {
            onClosed()
            report(showCallback, EVENT_SHOW_FAILED, adInfo)
        }
    }

    companion object {
        const val EVENT_LOADED = "loaded"
        const val EVENT_LOAD_FAILED = "load_failed"
        const val EVENT_SHOWN = "shown"
        const val EVENT_SHOW_FAILED = "show_failed"
        const val EVENT_CLICKED = "clicked"
        const val EVENT_CLOSED = "closed"
        const val EVENT_LIMITED = "limited"
        const val EVENT_NOT_READY = "not_ready"
    }
}
