/*
 * Writes a string into the DorrezoInfo preferences asynchronously with apply(). A null context is
 * ignored, and a null value removes the key.
 */
package com.dorrezo.space.code

import android.app.Application
import android.content.Context

object SharedPrefsHelper {

    fun putString(context: Application?, key: String, value: String?) {
        if (context != null) {
            val sp = context
                .getSharedPreferences("DorrezoInfo", Context.MODE_PRIVATE)
            sp.edit().putString(key, value).apply()
        }
    }
}
