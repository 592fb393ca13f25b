package storage

import android.content.Context

/** The reject flag before the user has answered: not rejected. */
object RejectDefaults {
    fun isRejectedByDefault(context: Context): Boolean = false
}
