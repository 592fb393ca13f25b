/*
 * Decides whether debug logging is on. The debug.log.enable system property is read once through
 * reflection; when it is "true" logging is on, otherwise runtimeEnabled decides. forceEnabled
 * overrides both in isEnabled.
 */
package com.dorrezo.space.code

import android.util.Log

object DevLogConfig {
    /**
     * Any reflection failure logs a warning and treats the property as off.
     */
    val propertyEnabled = try {
        "true" == (Class.forName("android.os.SystemProperties").getMethod(
            "get",
            String::class.java,
            String::class.java
        ).invoke(null, "debug.log.enable", "") as String)
    } catch (e: Exception) {
        Log.w("DevLog", "get prop error: ${e.message}")
        false
    }
    var forceEnabled = false
    var runtimeEnabled: Boolean = false
    fun isDebugEnabled(): Boolean {
        if (!propertyEnabled) {
            return runtimeEnabled
        }
        return true
    }

    fun isEnabled(): Boolean {
        if (forceEnabled) {
            return true
        }
        return isDebugEnabled()
    }

}
