/*
 * When a window attaches, this uses reflection to add a Huawei-specific layout flag to the
 * activity window. It then asks the window manager to lay out the decor view again with its layout
 * params. On devices without that class, or when the activity is null, the exception is swallowed.
 */
package com.dorrezo.space.code

import android.app.Activity
import android.view.WindowManager

class HwWindowFlags : ActivityCallbackListener {

    override fun attach(activity: Activity?) {
        try {
            val window = activity!!.window
            val cls =
                Class.forName("com.huawei.android.view.LayoutParamsEx")
            val layoutInstance = cls
                .getConstructor(WindowManager.LayoutParams::class.java)
                .newInstance(window.attributes)
            cls.getMethod("addHwFlags", Int::class.javaPrimitiveType)
                .invoke(layoutInstance, 65536)
            val wm = window.windowManager
            wm.updateViewLayout(window.decorView, window.decorView.layoutParams)
        } catch (ignore: Throwable) {
            // Best effort: any failure is ignored
        }
    }

}
