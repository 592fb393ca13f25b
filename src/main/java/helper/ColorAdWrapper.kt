package helper

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object ColorAdWrapper {
    /** Whether [permission] is granted to the app. */
    fun hasPermission(permission: String, context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
