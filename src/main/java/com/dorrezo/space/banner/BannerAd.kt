/*
 * Transparent FrameLayout in front of a banner core that is built on first use. The listener,
 * size, readiness check and load all forward to adCore. show adds the core's view as a child of
 * this layout, and destroy is handed to BannerDestroyAction on the main thread.
 */
package com.dorrezo.space.banner

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

import com.dorrezo.space.AdSize
import com.dorrezo.space.code.BannerAdCreator
import com.dorrezo.space.code.BannerAdImpl
import com.dorrezo.space.code.BannerDestroyAction
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.runOnMainThread

open class BannerAd(
    private val hostContext: Context,
    val placementId: String?,
) : FrameLayout(hostContext) {

    /**
     * BannerAdCreator builds this with the view itself on first access, so the first listener,
     * size, readiness, load or show call creates it.
     */
    val adCore: BannerAdAPI by lazy(BannerAdCreator(this))

    init {
        super.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Open so that subclasses can supply another core; by default it is a BannerAdImpl with the
     * host context and placement id.
     */
    open fun createAdCore(): BannerAdAPI = BannerAdImpl(hostContext, placementId)

    fun destroy() {
        runOnMainThread(BannerDestroyAction(this))
    }

    var adListener: BannerAdListener?
        get() = adCore.adListener
        set(listener) {
            adCore.setAdListener(listener)
        }

    var adSize: AdSize?
        get() = adCore.adSize
        set(value) {
            adCore.adSize = value
        }

    fun isReady(): Boolean = adCore.isReady()

    fun load() = adCore.loadAd()

    /**
     * Returns this layout, not the ad view, once the core gives a view and the view is added. It
     * returns null if the core gives no view or anything throws; a throwable is logged as a
     * warning with its stack trace.
     */
    fun show(): View? {
        try {
            val adView = adCore.showAd()
            if (adView != null) {
                addView(adView)
                return this
            }
        } catch (t: Throwable) {
            DevLog.logW("BannerAd show failed, placementId: $placementId, error: ${t.stackTraceToString()}")
        }
        return null
    }
}
