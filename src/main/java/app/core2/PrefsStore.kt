/*
 * Typed get and put helpers over one private SharedPreferences file, looked up from the given
 * Context on each call. Writes use apply(), which updates memory at once and persists in the
 * background.
 */
package app.core2

import android.content.Context
import android.content.SharedPreferences
import StringLookup.StringDecoder

object PrefsStore {
    /**
     * The file name comes from StringDecoder once, when PrefsStore is first used.
     */
    private val prefsName = StringDecoder.decode("", "")
    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    fun getString(context: Context, key: String, default: String): String {
        val prefs = prefs(context)
        // getString is declared nullable, so the elvis operator makes the result non-null.
        return prefs.getString(key, default) ?: default
    }
    fun getBoolean(context: Context, key: String, default: Boolean): Boolean {
        val prefs = prefs(context)
        // Each getter throws ClassCastException if the key holds a value of another type.
        return prefs.getBoolean(key, default)
    }
    fun putInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }
    fun getLong(context: Context, key: String, default: Long): Long {
        val prefs = prefs(context)
        return prefs.getLong(key, default)
    }
    fun putLong(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }
    fun getInt(context: Context, key: String, default: Int): Int {
        val prefs = prefs(context)
        return prefs.getInt(key, default)
    }
    fun putString(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }
    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }
}
