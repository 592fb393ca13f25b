/*
 * Handles one full-screen web placement. It loads the Placement lazily, creates a WebPlacementAd
 * controller on the main thread, and shows the ad either by starting GWebActivity or by building a
 * DorrezoWebFragment. Both paths pass the placement id and the controller's key, so the receiving
 * screen can find the same controller. Call ensureController before either path, because without a
 * controller the key passed along is null. reportClick pings the placement's click URL on a
 * background executor.
 */
package com.dorrezo.space.code

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorrezo.space.component.GWebActivity
import com.dorrezo.space.component.DorrezoWebFragment
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.model.Placement
import com.dorrezo.space.utils.ContextUtils
import com.dorrezo.space.utils.ExecutorManager
import com.dorrezo.space.utils.RequestHelper
import com.dorrezo.space.utils.ThreadUtils
import com.dorrezo.space.utils.runOnMainThread
import com.safedk.android.utils.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class FullScreenAdPresenter(app: Application?, placementId: String?) {

    val placementId: String?
    val context: Context
    /**
     * LoadCapAction, which is given this presenter, loads the placement on first access.
     */
    val placement: Lazy<Placement?>
    var ready = false
    var controller: WebPlacementAd? = null

    init {
        context = app ?: ContextUtils.getApplication()
        this.placementId = placementId
        placement = lazy(LoadCapAction(this))
    }
    /**
     * Creates the controller on the main thread. From any other thread it posts the work and waits
     * at most one second, so it can return null if the main thread is busy or creation fails.
     */
    fun ensureController(): WebPlacementAd? {
        if (this.controller == null) {
            if (ThreadUtils.isMainThread()) {
                createController()
            } else {
                val countDownLatch = CountDownLatch(1)
                runOnMainThread {
                    createController()
                    countDownLatch.countDown()
                }
                // After a timeout the posted task may still create the controller later, so a
                // later call can find it.
                countDownLatch.await(1L, TimeUnit.SECONDS)
            }
        }
        DevLog.logD("FullScreenAdPresenter createController, placementId: " + this.placementId + ", " + this.controller)
        return this.controller
    }

    /**
     * A null placementId throws inside the try, so the error is printed and controller stays null.
     */
    fun createController(): WebPlacementAd? {
        if (controller == null) {
            try {
                controller = WebPlacementAd(context, placementId!!)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
        return controller
    }

    /**
     * Uses the current activity as the launching context when there is one, and otherwise the
     * application.
     */
    fun startWebActivity() {
        val intent: Intent?
        if (ContextUtils.getActivity() != null) {
             intent = Intent(ContextUtils.getActivity(), GWebActivity::class.java)
            
        } else {
             intent = Intent(ContextUtils.getApplication(), GWebActivity::class.java)
        }
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from the application
        // context, which is not an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("PlacementId", placementId)
        intent.putExtra("controllerId", controller?.getControllerKey())
        if (ContextUtils.getActivity() != null) {
            startActivitySafe(ContextUtils.getActivity()!!, intent)
        } else {
            startContextActivitySafe(ContextUtils.getApplication(), intent)
        }
    }

    /**
     * Builds a fragment with the same two arguments as the activity intent. If the controller has
     * not resumed yet, fragmentShown records the show for later; if it has, the page gets the
     * app.fragment event right away.
     */
    fun createFragment(): DorrezoWebFragment {
         val fragment: DorrezoWebFragment
        val placeHolder = controller
        val bundle = Bundle()
        // Throws when placementId is null.
        bundle.putString("PlacementId", placementId!!)
        bundle.putString("controllerId", placeHolder?.getControllerKey())
        fragment = DorrezoWebFragment()
        fragment.arguments = bundle
        placeHolder?.let{
            if(!it.resumed){
                it.fragmentShown.set(true)
            }else{
                PlacementParser.reportWvEvent(it, "app.fragment")
            }
        }

        return fragment
    }
    
    /**
     * Does nothing when the placement or its click URL is null. The ping runs off the calling
     * thread, and a failure is only logged.
     */
    fun reportClick() {
        placement.value?.click?.let { mClickTrackUrl ->
            ExecutorManager.getInstance().execute(Runnable {
                try {
                    RequestHelper.pingUrl(mClickTrackUrl)
                } catch (th: Exception) {
                    DevLog.logW("reportTrack placement error :", th)
                }
            })
        }
    }

    companion object {
        /**
         * Returns without starting anything when the intent is null.
         */
        @JvmStatic
        fun startActivitySafe(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun startContextActivitySafe(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            intent ?: return
            context.startActivity(intent)
        }
    }
}
