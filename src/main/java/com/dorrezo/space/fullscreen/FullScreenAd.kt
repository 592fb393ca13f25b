/*
 * Base class for full-screen ad formats identified by pid, with model supplied by subclasses.
 * Every operation goes through fullScreenAdCore, mostly through its shared state and a controller
 * that ensureController supplies when needed. Loading passes through the campaign's cap check.
 * Showing validates the placement and its cap before opening either a fragment or the web
 * activity. destroy detaches the core callback and posts the icon removal to the main thread. Most
 * methods catch Throwable and then either print it or report it through the show-failed callback.
 */
package com.dorrezo.space.fullscreen

import com.dorrezo.space.AdSize
import com.dorrezo.space.DorrezoError
import com.dorrezo.space.code.AppAdSession
import com.dorrezo.space.code.BlankLoadAction
import com.dorrezo.space.code.Campaign
import com.dorrezo.space.code.DestroyIconAction
import com.dorrezo.space.code.FullScreenControllerFactory
import com.dorrezo.space.code.CapUtils
import com.dorrezo.space.code.SimpleAdListener
import com.dorrezo.space.code.StateUpdater
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.model.Placement
import com.dorrezo.space.utils.ErrorUtils
import com.dorrezo.space.utils.runOnMainThread

import java.io.Serializable

abstract class FullScreenAd(pid: String) {

    abstract val model : Int


    @JvmField
    val pid: String = pid

    /**
     * Built on first access with FullScreenControllerFactory(this) as the initializer, so
     * constructing a FullScreenAd does no core work.
     */
    private val fullScreenAdCore by lazy(FullScreenControllerFactory(this))


    @JvmField
    var mCallback: FullScreenAdCallback? = null

    /**
     * The core callback is cleared before the icon action is posted; an exception while posting is
     * logged as a warning and not rethrown.
     */
    open fun destroy() {
        fullScreenAdCore.callback = null
        val state = fullScreenAdCore.state
        try {
            DevLog.logD("FullScreenAdPresenter destroy, placementId: ${state.placementId}")
            runOnMainThread(DestroyIconAction(state))
        } catch (t: Throwable) {
            DevLog.logW("call destroyIcon failed: ${state.placementId}, failed: ${t.stackTraceToString()}")
        }
    }

    fun getControllerId(): String? {
        val controller = fullScreenAdCore.state.controller
        return controller?.getControllerKey()
    }

    fun getPlacement(): Placement? {
        return fullScreenAdCore.getPlacement()
    }

    /**
     * Without a placement this is false, and a non-preload placement is ready as soon as one
     * exists. A preload placement also needs a controller holding a placement, and fails when that
     * placement's pt is 1 while the controller is either not closed or in state 3. Example: pt 1,
     * closed true and state 0 gives true.
     */
    fun isAdReady(): Boolean {
        val state = fullScreenAdCore.state
        val placement = state.placement.value ?: return false
        if (placement.isPreLoad) {
            val controller = state.controller
            if (controller == null || controller.placementHolder.value == null) {
                return false
            }
            val current = controller.placementHolder.value
            if (current != null && current.pt == 1 && (!controller.closed || controller.state == 3)) {
                return false
            }
        }
        return true
    }

    val isResumed: Boolean
        get() = fullScreenAdCore.loaded

    /**
     * checkCapAndLoad receives a StateUpdater that wraps onSuccess with the core, while onFailed
     * is passed through unchanged.
     */
    fun loadAd(
        onSuccess: () -> Unit, onFailed: (DorrezoError) -> Unit,
    ) {
        val campaign = fullScreenAdCore.campaign
        campaign.checkCapAndLoad(null, StateUpdater(fullScreenAdCore, onSuccess), onFailed)
    }

    /**
     * Nothing is posted when there is no controller or it has no placement yet.
     */
    fun loadBlank() {
        val controller = fullScreenAdCore.state.ensureController()
        if (controller != null && controller.placementHolder.value != null) {
            runOnMainThread(BlankLoadAction(controller))
        }
    }

    fun loadPlacement() {
        val state = fullScreenAdCore.state
        try {
            val controller = state.ensureController()
            if (controller != null) {
                // retryPending copies the flag stored by setLoadRetry, so setLoadRetry has to run
                // before this call to take effect.
                controller.retryPending = state.ready
                controller.loadOnMainThread()
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    open fun onAdClose() {
        mCallback?.onAdClose(pid)
    }

    fun setCallback(callback: FullScreenAdCallback?) {
        this.mCallback = callback
    }

    /**
     * Only stored in state; loadPlacement reads it later.
     */
    fun setLoadRetry(ready: Boolean) {
        fullScreenAdCore.state.ready = ready
    }

    fun setWebControllerCallback(
        onSuccess: () -> Unit, onFailed: (DorrezoError) -> Unit,
    ) {
        val state = fullScreenAdCore.state
        val lifecycleHandler = SimpleAdListener(onSuccess, onFailed)
        // If ensureController returns null, the new listener is dropped without notice.
        val controller = state.ensureController()
        if (controller != null) {
            controller.lifecycleHandler = lifecycleHandler
        }
    }

    /**
     * Returns the result of createFragment when openType is 1, and null after startWebActivity
     * when it is 0. Any other value, and any failure, also gives null.
     */
    open fun showAd(openType: Int = 0, extra: String? = null, fromInterstitial: Boolean = true): Any? {

        val state = fullScreenAdCore.state
        val callback = fullScreenAdCore.pcrLazy.value
        try {
            // Checks run in order: placement validity, then the click report, then the cap check.
            // As a result a click is reported even when the show is then refused as capped.
            val errorMsg = ErrorUtils.checkPlacement(state.placementId, state.placement.value)
            if (errorMsg != null) {
                callback.handleShowFailed(errorMsg)
                return null
            }
            if (fromInterstitial) {
                state.reportClick()
            }
            val placement = state.placement.value
            if (CapUtils.isCapped(placement)) {
                val error = ErrorUtils.getShowCapError(state.placementId)
                callback.handleShowFailed(error)
                DevLog.logW("showAd placementId error: ${state.placementId}, error: $error")
                return null
            }
            // The show counts against the cap only when fromInterstitial is true; other callers
            // skip the count but are still blocked by isCapped.
            if (fromInterstitial) {
                CapUtils.recordShow(placement)
            }
            state.ensureController()
            val controller = state.controller
            // Each show replaces the controller's session with the core's pcrLazy value and its
            // lastUrl with extra, even when extra is null.
            controller?.let {
                it.session = callback
                it.lastUrl = extra
            }

            return when (openType) {
                1 -> {
                    state.createFragment()
                }

                0 -> {
                    state.startWebActivity()
                    null
                }

                else -> null
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            callback.handleShowFailed(
                ErrorUtils.getShowErrorWithMsg(
                    state.placementId, th.message
                )
            )
            return null
        }
    }


    fun setDisplayInfo(adSize: AdSize? = null,  videoSource: Serializable? = null) {
        val state = fullScreenAdCore.state
        val callback = fullScreenAdCore.callback
        // The core callback takes precedence over videoSource when set; either one is stored as
        // campaign only if it is a Campaign, otherwise campaign becomes null.
        val moSource = callback ?: videoSource
        try {
            val controller = state.ensureController()
            if (controller != null) {
                // A null or invalid size is stored as an empty string.
                val adSizeStr = if (AdSize.isValidAdSize(adSize)) adSize!!.format() else ""
                controller.campaign = moSource as? Campaign
                controller.adSize = adSizeStr
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }


}
