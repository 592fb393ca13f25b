/*
 * Drives one banner placement through load, show and destroy, with a single AdState deciding which
 * step may run. loadAd checks the placement's template, moves to Loading and hands off to a lazily
 * built loader. The template view is created in loadBannerTml or showAd and reports back through
 * IconEventListener into updateState. updateState is where Ready and LoadFailed events are
 * reported and listener callbacks are posted to the main thread. showAd needs Ready and an
 * uncapped placement, and returns the view sized to adSize; innerShowed counts that show once.
 * destroy resets the state and tears the view down on the UI thread.
 */
package com.dorrezo.space.code

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dorrezo.space.AdSize
import com.dorrezo.space.DorrezoError
import com.dorrezo.space.api.AdState
import com.dorrezo.space.banner.BannerAdListener
import com.dorrezo.space.core.EventManager
import com.dorrezo.space.fullscreen.FullScreenAd
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.log.SLog
import com.dorrezo.space.utils.ErrorUtils
import com.dorrezo.space.utils.ThreadUtils
import com.dorrezo.space.utils.runOnMainThread
import org.json.JSONObject

abstract class BannerCore(val context: Context?, val pid: String) : BaseAdSession(pid) {

    /**
     * The instance hash code in the prefix lets log lines from several banners be told apart.
     */
    @JvmField
    val TAG = "BannerCore ${super.hashCode()}: "
    private var mAdListener: BannerAdListener? = null
    internal var currentCampaign: Campaign? = null

    var adSize: AdSize? = null

    /**
     * Assigned only inside updateState; loadAd, isReady and showAd read it to decide what may run.
     */
    private var adState: AdState = AdState.Initial

    private var mControllerId: String? = null

    private val mAdLoader by lazy(PidSupplier(this))

    /**
     * loadBannerTml and showAd share this view, and whichever runs first creates it; destroyIcon
     * nulls it so the next call builds a fresh one.
     */
    private var mIconController: PlacementTemplateView? = null

    /**
     * destroy reads fullScreenAd, so this is created at destroy time if nothing read it earlier.
     */
    private val mFullScreenAd by lazy(FullScreenAdFactory(this))

    val fullScreenAd: FullScreenAd?
        get() {
            return mFullScreenAd
        }

    abstract fun createFullScreenAd(): FullScreenAd?

    val campaign: Campaign?
        get() {
            return currentCampaign
        }

    /**
     * Showing does not count as ready, so after one showAd a second call fails with Not Ready
     * until a new load reaches Ready again.
     */
    val isReady: Boolean
        get() {
            return adState is AdState.Ready
        }

    fun getAdListener(): BannerAdListener? {
        return mAdListener
    }

    fun <T : BannerAdListener> setAdListener(mAdListener: T?) {
        this.mAdListener = mAdListener
    }

    /**
     * Ignores calls while Loading. The load event is sent only for a valid adSize, and a failure
     * there is only logged so it cannot stop the load. When already Ready it re-enters Ready,
     * which fires the ready callback again without loading. Otherwise it passes adSize and two
     * callback objects bound to this session to the loader.
     */
    fun loadAd() {
        if (adState == AdState.Loading) {
            SLog.logW("Banner $pid is loading, please try later")
            return
        }

        val placementId = pid
        val size = adSize
        runCatching {
            if (size != null && AdSize.isValidAdSize(size)) {
                val eventData = JSONObject().apply {
                    put("adsize", size.format())
                }
                EventManager.reportEventWithData(placementId, "loadBanner", eventData)
            }
        }.onFailure {
            DevLog.logW("reportBannerLoad error: ${it.message}")
        }

        // A null placement gives a null tml, which counts as empty and takes the failure branch.
        if (!getPlacement()?.tml.isNullOrEmpty()) {
            if (isReady) {
                // Ready, callback immediately
                updateState(AdState.Ready)
            } else {
                // Load banner
                updateState(AdState.Loading)
                mAdLoader.checkCapAndLoad(adSize, CampaignSetter(this), LoadErrorHandler(this))
            }
        } else {
            // Get placement empty
            val error = ErrorUtils.getLoadErrorWithMsg(pid, String.format("Get placement %1s empty", pid))
            // getLoadErrorWithMsg may give null; the unknown load error keeps LoadFailed from
            // carrying null.
            updateState(AdState.LoadFailed(error ?: ErrorUtils.getLoadUnknownError(pid)))
        }
    }

    /**
     * Returns the view for the caller to attach, or null after reporting onBannerShowFailed and
     * posting the failure callback. Checks run in order: not Ready, then capped, then building the
     * view. Any throwable in the body, including a null context or view, ends in the unknown show
     * error.
     */
    fun showAd(): View? {
        try {
            DevLog.logD("${TAG}Banner AdView show, placementId: $pid")
            EventManager.reportEvent(pid, "showBanner")

            if (!isReady) {
                val error = ErrorUtils.getShowErrorWithMsg(pid, "Not Ready")
                EventManager.reportErrorEvent(pid, "onBannerShowFailed", error)
                mAdListener?.let { listener ->
                    runOnMainThread(BannerShowFailedAction(listener, this, error))
                }
                return null
            }

            // A capped placement is refused even while Ready, and the state stays Ready.
            if (CapUtils.isCapped(getPlacement())) {
                val error = ErrorUtils.getShowCapError(pid)
                val showError = ErrorUtils.getShowCapError(pid)
                EventManager.reportErrorEvent(pid, "onBannerShowFailed", showError)
                mAdListener?.let { listener ->
                    runOnMainThread(BannerShowFailedAction(listener, this, showError))
                }
                DevLog.logW("Banner show error, placementId: $pid, error: $error")
                return null
            }

            val ctx = context ?: throw IllegalStateException("Context is null")
            var controller = mIconController
            if (null == controller) {
                val pidValue = this.pid
                if (pidValue == null) {
                    return null
                }
                controller = PlacementTemplateView(ctx, pidValue).also {
                    it.listener = IconEventListener()
                    mIconController = it
                }
            }
            val iconView = controller.view ?: throw IllegalStateException("Banner view is null")

            // From here isReady is false, so the same loaded ad cannot be shown twice without
            // another load.
            updateState(AdState.Showing)

            // A view can have only one parent, so it is taken out of any earlier container before
            // the caller adds it again.
            iconView.parent?.let {
                if (it is ViewGroup) {
                    it.removeView(iconView)
                }
            }

            // With a valid size, clearing isReady re-arms innerShowed, which records the cap count
            // and reports the view. With no valid size, recordShow runs here directly and the view
            // keeps its own layout params.
            return if (AdSize.isValidAdSize(adSize)) {
                mIconController?.let {
                    it.isReady = false
                    it.jsBridge.removeListeners()
                }
                // Reports the impression once the tracker sees the view shown
                BannerUtils.attachLayoutListener(mIconController, ShowedCallbackAction(this))
                iconView.layoutParams = ViewGroup.LayoutParams(
                    adSize!!.getWidthInPixels(iconView.context),
                    adSize!!.getHeightInPixels(iconView.context)
                )
                iconView
            } else {
                CapUtils.recordShow(getPlacement())
                iconView
            }
        } catch (t: Throwable) {
            DevLog.logW("${TAG}Banner AdView show failed: ${t.stackTraceToString()}")
            val error = ErrorUtils.getShowUnknownError(pid)
            EventManager.reportErrorEvent(pid, "onBannerShowFailed", error)
            mAdListener?.let {
                runOnMainThread(BannerShowFailedAction(it, this, error))
            }
            return null
        }
    }

    /**
     * Initial fires no event or callback. The campaign is dropped at once, but view teardown goes
     * through runOnUiThread and may happen after destroy returns. The full-screen ad is destroyed
     * outside the try, so it still runs if the first part throws.
     */
    fun destroy() {
        try {
            DevLog.logD("$TAG Banner AdView destroy, placementId: $pid")
            updateState(AdState.Initial)
            currentCampaign = null
            ThreadUtils.runOnUiThread {
                destroyIcon()
            }
        } catch (t: Throwable) {
            DevLog.logW("call destroyIcon failed: ${pid}, failed: ${t.stackTraceToString()}")
        }
        fullScreenAd?.destroy()
    }

    abstract fun preLoadPlacement()

    /**
     * Bridge listeners and IconEventListener are detached before destroy, so the view no longer
     * calls into this session. The finally clears the field even when destroy throws, so the next
     * load builds a new view.
     */
    private fun destroyIcon() {
        try {
            mIconController?.run {
                isReady = false
                jsBridge.removeListeners()
                this.listener = null
                this.destroy()
            }
        } catch (e: Exception) {
            DevLog.logW("call destroy icon: $pid, failed: ${e.stackTraceToString()}")
        } finally {
            mIconController = null
        }
    }

    private fun innerClicked() {
        mAdListener?.let { listener ->
            runOnMainThread(BannerClickCallback(listener, this))
        }
    }

    /**
     * A null error is replaced by the unknown load error.
     */
    fun innerLoadFailed(error: DorrezoError?) {
        updateState(AdState.LoadFailed(error ?: ErrorUtils.getLoadUnknownError(pid)))
    }

    private fun innerLoadSuccess() {
        updateState(AdState.Ready)
    }

    /**
     * Runs when the layout listener reports the view shown. controller.isReady acts as a latch,
     * where true means this show was already reported. The cap is recorded first, and the latch
     * becomes true only if building and sending baView succeeds. A failed report therefore lets
     * the next call retry and record the cap again. The listener callback and preLoadPlacement run
     * either way.
     */
    fun innerShowed() {
        mIconController?.let { controller ->
            // Only the first show after a reset is reported
            if (controller.isReady) {
                return
            }
            CapUtils.recordShow(getPlacement())
            val currentSize = adSize
            val shownCampaign = campaign
            controller.isReady = runCatching {
                val data = JSONObject()
                if (currentSize != null && AdSize.isValidAdSize(currentSize)) {
                    data.put("adsize", currentSize.format())
                }
                if (shownCampaign != null) {
                    // Ids of zero or below are left out of the payload.
                    if (shownCampaign.tid > 0) {
                        data.put("tid", shownCampaign.tid)
                    }
                    if (shownCampaign.ptid > 0) {
                        data.put("ptid", shownCampaign.ptid)
                    }
                }
                // A parent that is not a ViewGroup passes null to computeViewId. An id of 0 is put
                // as null, which org.json treats as removing vid.
                if (TrackingConfig.reportViewId) {
                    val parent = controller.view!!.parent
                    if (parent != null) {
                        val viewId = ViewTracker.computeViewId(parent as? ViewGroup)
                        data.put("vid", if (viewId != 0) viewId else null)
                    }
                }
                data.put("pcrid", PlacementUtils.getCrsId(PlacementUtils.getPlacement(controller.pid)))
                EventManager.reportEventWithData(controller.pid, "baView", data)
                true
            }.getOrElse { false }
            mAdListener?.let { listener ->
                runOnMainThread(BannerShowedTask(listener, this))
            }
            preLoadPlacement()
        } ?: DevLog.logW("$TAG Banner controller is null")
    }

    /**
     * Every change is logged, but only Ready and LoadFailed report an event and post a callback;
     * other states change silently. Setting Ready while already Ready still fires, which loadAd
     * relies on.
     */
    fun updateState(state: AdState) {
        val lastState = adState
        val newState = state
        adState = newState
        DevLog.logD("${TAG} state changed: $lastState -> $newState")

        when (newState) {
            is AdState.Ready -> {
                EventManager.reportEvent(pid, "onBannerReady")
                mAdListener?.let { listener ->
                    runOnMainThread(BannerReadyAction(listener, this))
                }
            }

            is AdState.LoadFailed -> {
                EventManager.reportErrorEvent(pid, "onBannerLoadFailed", newState.error)
                mAdListener?.let { listener ->
                    runOnMainThread(BannerLoadFailedCallback(listener, this, newState))
                }
            }
            else -> {

            }
        }
    }

    /**
     * Runs on the UI thread because it creates and loads the view. Load results come back through
     * IconEventListener. With a null context it only logs and leaves the state unchanged; any
     * throwable sets LoadFailed.
     */
    fun loadBannerTml(campaign: Campaign?) {
        ThreadUtils.runOnUiThread {
            try {
                DevLog.logD("${TAG} loadBannerTml, pid: ${pid}")
                context?.let {
                    var controller = mIconController
                    if (null == controller) {
                        val pidValue = this.pid
                        if (pidValue != null) {
                            controller = PlacementTemplateView(it, pidValue).also {
                                it.listener = IconEventListener()
                                mIconController = it
                            }
                        }
                    }
                    if (controller != null) {
                        // A null or invalid adSize is sent as an empty string; a valid one as its
                        // format() text.
                        val size = adSize?.let { if (AdSize.isValidAdSize(it)) it else null }?.format() ?: ""
                        controller.campaign = campaign
                        controller.adSize = size
                        controller.load()
                    } else {
                        DevLog.logW("$TAG Banner controller is null")
                    }
                } ?: run {
                    DevLog.logW("$TAG Context is null")
                }
            } catch (t: Throwable) {
                DevLog.logW("$TAG loadTml failed: ${t.stackTraceToString()}")
                val error = ErrorUtils.getLoadUnknownError(pid)
                updateState(AdState.LoadFailed(error ?: ErrorUtils.getLoadUnknownError(pid)))
            }
        }
    }

    /**
     * An inner class, so each callback acts on this session: load results go through updateState
     * and clicks are posted to the main thread.
     */
    private inner class IconEventListener : PlacementTemplateEventListener {
        override fun onLoaded() {
            innerLoadSuccess()
        }

        override fun onLoadFailed(error: DorrezoError?) {
            innerLoadFailed(error)
        }

        override fun onClicked() {
            innerClicked()
        }
    }

}
