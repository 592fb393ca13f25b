package com.dorrezo.space.code

import android.app.Activity
import android.view.WindowManager

/**
 * OPPO before API 28: the cutout area is used when the window is full screen; nothing more to set.
 */
class OppoWindowFlags : ActivityCallbackListener {
    override fun attach(activity: Activity?) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
