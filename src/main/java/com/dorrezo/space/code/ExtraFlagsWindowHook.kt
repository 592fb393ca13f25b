/*
 * An activity callback that, on attach, uses reflection to add a fixed set of extra flags to the
 * activity's window.
 */
package com.dorrezo.space.code

import android.app.Activity
import android.view.Window

class ExtraFlagsWindowHook : ActivityCallbackListener {
    // Hidden Window API, reached through reflection
    override fun attach(activity: Activity?) {
        try {
            val add = Window::class.java.getMethod("addExtraFlags", Int::class.javaPrimitiveType)
            // A null activity or a missing method throws, and the error is swallowed, so attach
            // then does nothing.
            add.invoke(activity!!.window, 0x700)
        } catch (_: Throwable) {

        }
    }
}
