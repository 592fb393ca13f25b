/*
 * Lets an attached activity's content draw edge to edge, into the display cutout and behind the
 * system bars; a null activity is ignored.
 */
package com.dorrezo.space.code

import android.app.Activity
import android.view.View
import android.view.Window

class FullscreenController : ActivityCallbackListener {

    override fun attach(activity: Activity?) {
        if (activity != null) {
            val window: Window = activity.window
            val windowLayoutParams = window.attributes
            // Value 1 is the short-edges cutout mode, so content may extend into a cutout on the
            // short edges.
            windowLayoutParams.layoutInDisplayCutoutMode = 1
            window.attributes = windowLayoutParams
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        }
    }
}
