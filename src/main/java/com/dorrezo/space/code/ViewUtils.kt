/*
 * Returns a ViewGroup's resource entry name only when its id has the shape of a resource id,
 * otherwise null. Lookup failures are logged and also give null.
 */
package com.dorrezo.space.code

import android.view.ViewGroup
import com.dorrezo.space.log.DevLog

object ViewUtils {
     fun getResourceName(view: ViewGroup): String? {
        return try {
            val id = view.id
            // Needs a non-zero top byte (package) and second byte (type); e.g. 0x7f0a0012 passes
            // and 5 does not. -1 has both bytes set, so it is excluded explicitly.
            if (id != -1 && (id and -0x1000000) != 0 && (id and 0xFF0000) != 0) {
                view.context.resources.getResourceEntryName(view.id)
            } else null
        } catch (th: Throwable) {
            try {
                DevLog.logD("ViewUtils, viewClass: ${view.javaClass}")
                DevLog.logD("ViewUtils, viewId: ${view.id}")
            } catch (fallbackError: Throwable) {
                DevLog.logD("ViewUtils exceptionCollect failed: ${fallbackError.message}")
            }
            null
        }
    }
}
