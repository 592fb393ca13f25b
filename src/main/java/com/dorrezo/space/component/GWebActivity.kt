/*
 * Full-screen activity that shows a web page controller, chosen in onCreate by the "sec" extra:
 * WebActivityController when it is true, ActivityAdController otherwise. onCreate fills the
 * controller from intent extras and sets its FloatingOverlay as the content view. Later lifecycle
 * calls, activity results and back presses go to the controller and its webViewHolder. Back
 * navigation is honoured only when the controller's paused flag is set, and that flag can come
 * from the placement's allowBack.
 */
package com.dorrezo.space.component

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import com.dorrezo.space.code.ActivityAdController
import com.dorrezo.space.code.BaseWebPage
import com.dorrezo.space.code.OaidProviderHolder
import com.dorrezo.space.code.PlacementUtils
import com.dorrezo.space.code.WebActivityController
import com.dorrezo.space.code.PlacementParser
import com.dorrezo.space.code.FloatingOverlay
import com.dorrezo.space.log.DevLog

class GWebActivity : Activity() {
    /**
     * Set in onCreate before any other callback reads it; every null check elsewhere falls back to
     * plain activity behaviour.
     */
    private var mViewController: BaseWebPage? = null

    @Suppress("DEPRECATION")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val controller = mViewController ?: return
        // Only this request code reaches the web client, and only when a webViewHolder exists.
        if (requestCode == 10000002) {
            controller.webViewHolder?.let {
                it.webClient.onActivityResult(resultCode,data)
            }

        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Without a controller the back press behaves as in a plain activity.
        val controller = mViewController ?: run {
            super.onBackPressed()
            return
        }

        // The wv.onBackPress event is reported even if paused is false and the press is then
        // ignored, provided finishOnError is false and the holder is resumed.
        if (!controller.finishOnError) {
            controller.webViewHolder?.takeIf { it.resumed }
                ?.let { PlacementParser.reportWvEvent(it, "wv.onBackPress") }
        }

        // When paused is false the press is swallowed and the activity stays open.
        if (controller.paused) {
            super.onBackPressed()
            if (controller is ActivityAdController) {
                // For an ActivityAdController, closing works as a once-only guard. The first back
                // press resets state, resumed and closed, and calls onActivityClose if the holder
                // is not paused and has a placement. It then sets closing, so later presses skip
                // this work.
                controller.webViewHolder?.let { holder ->
                    if (!holder.closing.get()) {
                        holder.state = 0
                        holder.resumed = false
                        holder.closed = false
                        if (!holder.paused && holder.placementHolder.value != null) {
                            holder.onActivityClose()
                        }
                        holder.closing.set(true)
                    }
                    if (!holder.closing.get()) {
                        if (holder.placementHolder.value != null) {
                            holder.onActivityClose()
                        }
                        holder.closing.set(true)
                    }
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Example: an intent with sec=true gets a WebActivityController; a missing extra defaults
        // to false and gives an ActivityAdController with false as its second argument.
        val controller = if (intent.getBooleanExtra("sec", false)) {
            WebActivityController(this)
        } else {
            ActivityAdController(this, false)
        }
        mViewController = controller
        val intent = intent
        // Any exception while building the container or reading extras lands in the catch below,
        // and setContentView still runs afterwards because the catch does not return.
        try {
            val fv = FloatingOverlay(controller.activity)
            fv.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            controller.container = fv

            // Reading lazyLock.value initialises the holder on first access; attach is skipped
            // when callbackListener is null.
            OaidProviderHolder.lazyLock.value.callbackListener?.attach(controller.activity)
            controller.pageName = intent.getStringExtra("PlacementId")
            controller.errorMessage = intent.getStringExtra("controllerId")
            // The "newWv" extra becomes loaded and defaults to false.
            controller.loaded = intent.getBooleanExtra("newWv", false)
            controller.pageName?.let { pageName ->
                pageName.takeIf { it.isNotEmpty() }
                    ?.let { id ->
                        PlacementUtils.getPlacement(id)?.let { placement ->
                            controller.paused = placement.allowBack
                        }
                    }
            }
        } catch (t: Throwable) {
            // The activity is finished only when finishOnError is false, while showError is called
            // in either case.
            if (!controller.finishOnError) {
                controller.activity.finish()
            }
            DevLog.logW(controller.TAG + " initActivity: " + controller.pageName + ", error = " + t.stackTraceToString())
            controller.showError("Unknown error")
        }

        setContentView(mViewController?.container)
    }

    public override fun onDestroy() {
        mViewController?.onDestroy()
        super.onDestroy()
    }

    public override fun onPause() {
        // Marks the web view hidden and sets state to 2 before super.onPause, reporting wv.pause
        // only for a holder that had been resumed.
        mViewController?.webViewHolder?.let { holder ->
            holder.visible.set(false)
            holder.state = 2
            if (holder.resumed) {
                PlacementParser.reportWvEvent(holder, "wv.pause")
            }
        }
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        mViewController?.onResume(this)
    }

    public override fun onStart() {
        super.onStart()
        mViewController?.attachToWindow()
    }
}
