// Stands in for a BidMachine SDK-internal logger: Logger.log(tag, message) to logcat.
package io.bidmachine.rendering.internal

import android.util.Log
import io.bidmachine.util.Tag

object Logger {
    fun log(tag: Tag, message: String) {
        Log.d(tag.value, message)
    }
}
