package com.dorrezo.space.code

import android.app.Activity
import android.view.WindowManager

/**
 * vivo before API 28: as OPPO, a full-screen window covers the notch.
 */
class VivoWindowFlags : ActivityCallbackListener {
    override fun attach(activity: Activity?) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
