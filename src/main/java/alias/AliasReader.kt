package alias

import android.content.Context
import app.deviceinfo.DeviceStorage

/** Reads the channel code the device was given (kept by DeviceStorage); null when none is set. */
object AliasReader {
    fun read(context: Context): String? = DeviceStorage.getChannelId().ifBlank { null }
}
