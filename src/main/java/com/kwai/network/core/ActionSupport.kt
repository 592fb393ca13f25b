package com.kwai.network.core

/** An action the ad page raises, with its parameters (ACTION_TYPE, element, ...). */
class ActionParams(@JvmField val parameters: Map<String, String>?) {
    val params: Map<String, String>?
        get() = parameters
}

/** A click that leads to the landing page or deep link. */
class ConversionEvent(@JvmField val url: String?, @JvmField val clickId: String?)

/** Takes the ad page's actions. */
interface ActionHandler {
    fun handleAction(action: ActionParams) {}

    fun handleConversion(action: ConversionEvent) {}
}

/** What a loaded ad's page tells its ad. */
interface AdViewListener {
    val trackId: String?

    fun creativeId(): Long?

    fun adEventListener(): kwai.listener.AdEventListener?

    fun onAdShown()
}

/** Told when the ad has been shown. */
fun interface AdStateCallback {
    fun onAdShown()
}

/** The interstitial page, as its presenter and handler see it. */
interface InterstitialListener {
    fun finishActivity()
}

/** The rewarded page, as its presenter and handler see it. */
interface RewardPageHost {
    fun finishActivity()
}

object ParseUtils {
    @JvmStatic
    fun parseIntOrZero(value: String?): Int = com.kwai.network.core.parseIntOrZero(value)
}

/** Landing-page open results. */
object ConversionTracker {
    @JvmStatic
    fun report(
        success: Boolean, trackId: String?, creativeId: Long?, isShowPage: Boolean, url: String?,
        actionUrl: String?, clickId: String?, error: String?
    ) {
        TrackerHolder.report(if (success) "alliance_landing_page_open" else "alliance_landing_page_fail", org.json.JSONObject().apply {
            put("track_id", trackId)
            put("creative_id", creativeId)
            put("is_show_page", isShowPage)
            put("url", actionUrl ?: url)
            put("click_id", clickId)
            put("msg", error)
        })
    }
}
