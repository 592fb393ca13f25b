/*
 * Runs one interstitial placement through a load and show lifecycle kept in state.
 * loadInterstitial checks the placement, then calls loadAd with PreLoadCheckTask for success and
 * LoadFailureCheckedHandler for failure. Both paths end in onReady or onLoadFailed, which set
 * state and, when notify is true, post listener callbacks. showInterstitial needs Ready, and the
 * callback set at construction resets state on close.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError
import com.dorrezo.space.api.BaseFullScreenAdAPI
import com.dorrezo.space.api.AdState
import com.dorrezo.space.component.DorrezoWebFragment
import com.dorrezo.space.core.EventManager
import com.dorrezo.space.fullscreen.FullScreenAd
import com.dorrezo.space.interstitial.InterstitialAdListener
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.log.SLog
import com.dorrezo.space.utils.ErrorUtils
import com.dorrezo.space.utils.runOnMainThread

class InterstitialAdImpl(override val placementId: String) : FullScreenAd(placementId), BaseFullScreenAdAPI {

    internal var listener: InterstitialAdListener? = null
    internal val logTag = "InterstitialAdImp"
    /**
     * Only Ready makes isReady true; Loading blocks new loads.
     */
    internal var state: AdState = AdState.Initial
    /**
     * Cleared on each show, so the callback reports at most one click per showing.
     */
    internal var clicked = false

    override val isReady: Boolean
        get() = state is AdState.Ready

    /**
     * Falls back to 0 when getPlacement returns null.
     */
    override val model: Int
        get() = getPlacement()?.model ?: defaultCode

    init {
        setCallback(InterstitialAdCallback(this))
    }

    override fun showAd(
        style: Int,
        placement: String
    ): DorrezoWebFragment? {
        showInterstitial(placement)
        // Always returns null, so callers get no fragment back.
        return null
    }

    fun loadInterstitial(notify: Boolean) {
        // A load that is still running is not restarted, and no listener callback is sent.
        if (state == AdState.Loading) {
            SLog.logW("InterstitialAd $placementId is loading, please try later")
            return
        }
        EventManager.reportEvent(placementId, "loadInteractive")
        val e = ErrorUtils.checkPlacement(placementId, getPlacement())
        if (e != null) {
            onLoadFailed(e, notify)
            return
        }
        // An ad that is already loaded is not fetched again, but it still gets the ready callback
        // when notify is set.
        if (state is AdState.Ready) {
            onReady(notify)
            return
        }
        setState(AdState.Loading)
        loadAd(
            PreLoadCheckTask(this, notify),
            LoadFailureCheckedHandler(this, notify)
        )
    }

    fun showInterstitial(placement: String?) {
        EventManager.reportEvent(placementId, "openInteractive")
        if (state !is AdState.Ready) {
            val error = ErrorUtils.getShowErrorWithMsg(placementId, "Not Ready")
            runOnMainThread(InterstitialShowFailedTask(this, error))
            EventManager.reportErrorEvent(placementId, "onInteractiveOpenFailed", error)
            return
        }
        clicked = false
        setState(AdState.Showing)
        setDisplayInfo()
        showAd(0, placement, true)
    }

    fun onLoadFailed(e: DorrezoError?, notify: Boolean) {
        // A null error becomes a generic unknown load error for the stored state and the listener;
        // the event report gets e as it was passed.
        setState(AdState.LoadFailed(e ?: ErrorUtils.getLoadUnknownError(placementId)))
        if (notify) {
            runOnMainThread(InterstitialLoadFailedTask(this, e ?: ErrorUtils.getLoadUnknownError(placementId)))
        }
        EventManager.reportErrorEvent(placementId, "onInteractiveFailed", e)
    }

    fun onReady(notify: Boolean) {
        setState(AdState.Ready)
        if (notify) {
            runOnMainThread(InterstitialLoadSuccessTask(this))
        }
        EventManager.reportEvent(placementId, "onInteractiveReady")
    }

    override fun destroy() {
        setState(AdState.Initial)
        super.destroy()
    }

    fun setState(state: AdState) {
        val prevState = this.state
        this.state = state
        DevLog.logD("$logTag state changed: $prevState -> $state")
    }

    companion object {
        const val defaultCode = 0
    }
}
