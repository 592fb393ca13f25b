package com.fd.fdcocos

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fd.fdframework.data.DataCallback
import garlaRa.AdControllerSupport
import garlaRa.ColorAdController
import org.json.JSONObject

/**
 * The app-open (splash) ad at game start: loads it into [container], shows it when ready and calls
 * [onFinish] once, when the ad is over, could not be had in time, or the activity goes away.
 * (What the config's day and first-time flags should change is not known from the code; they are kept.)
 */
class SplashLifecycleObserver(
    private val activity: GameActivity,
    private val container: ViewGroup,
    private val isSameDay: Boolean,
    private val isFirstTime: Boolean,
    private val onFinish: () -> Unit
) : DefaultLifecycleObserver {
    private val handler = Handler(Looper.getMainLooper())
    private val controller = ColorAdController(activity, container)
    private var finished = false

    init {
        activity.lifecycle.addObserver(this)
        handler.postDelayed({ finish() }, LOAD_TIMEOUT_MS)
        controller.requestAd(JSONObject(), object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                if (finished) return
                if (!controller.isAdReady()) {
                    finish()
                    return
                }
                handler.removeCallbacksAndMessages(null)
                controller.showWithScene(JSONObject(), object : DataCallback {
                    override fun callback(jsonObject: JSONObject) {
                        // shown and clicked come while the ad is up; any other answer ends it
                        val event = jsonObject.optString("event")
                        if (event != AdControllerSupport.EVENT_SHOWN && event != AdControllerSupport.EVENT_CLICKED) finish()
                    }
                })
            }
        })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        finish()
    }

    private fun finish() {
        if (finished) return
        finished = true
        handler.removeCallbacksAndMessages(null)
        activity.lifecycle.removeObserver(this)
        onFinish()
    }

    private companion object {
        const val LOAD_TIMEOUT_MS = 5000L
    }
}
