/*
 * Picks the sampling ratio for a logged event key. The remote customEventRation map is tried
 * first, then localRatios, then the caller's default, and a stored value outside 0 to 1 is
 * skipped.
 */
package com.kwai.network.core

import androidx.annotation.FloatRange

import com.kwai.network.library.customLogger.intenal.CustomEventRation

internal object LoggerRatioConfig {
    var customEventRation: CustomEventRation? = null
    val localRatios = HashMap<String, Double>()

    fun getRatio(
        key: String,
        @FloatRange(from = 0.0, to = 1.0) ration: Float,
    ): Float {
        // For example, remote 1.5 is rejected and local 0.2 is used. The default ration itself is
        // not range-checked.
        return (customEventRation?.rationMap?.get(key)?.takeIf { it >= 0.0 && it <= 1.0 }
            ?.let {
                AdLogger2.log(TAG, "getRationByKey eventID:$key ration:${it}")
                it
            } ?: localRatios[key]?.takeIf { it >= 0.0 && it <= 1.0 }
            ?.let {
                AdLogger2.log(TAG, "getLocalRationByKey eventID:$key ration:${it} ")
                it
            } ?: ration.toDouble().also {
            AdLogger2.log(TAG, "getDefaultRatio eventID:$key ration:${it} ")
        }).toFloat()
    }

    private const val TAG = "CustomLoggerConfig"

}
