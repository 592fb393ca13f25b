/*
 * Mutable record for one ad: eCPM, reward flag, placement, source name and ID, unit, optional
 * click info, and a mediation name that starts as MediationType.DEFAULT's value. Several fields
 * are @JvmField and also have explicit get or set methods, so callers can use either direct field
 * access or the accessor calls.
 */
package com.fd.fdadbase.data

import ad.base.MediationType

class AdInfo {
    @JvmField var ecpm: Double = 0.0
    @JvmField var isReward: Boolean = false
    var adPlacementName: String = ""
    @JvmField var adSourceName: String = ""
    var adSourceId: String = ""
    @JvmField var adUnit: String = ""
    var clickInfo: AdClickInfo? = null
    @JvmField var mediation: String = MediationType.DEFAULT.value

    // Copies everything except the click info.
    fun copyFrom(other: AdInfo) {
        // clickInfo is not touched here, so this object keeps its own click info, or null, after
        // the copy.
        ecpm = other.ecpm
        isReward = other.isReward
        adPlacementName = other.adPlacementName
        adSourceName = other.adSourceName
        adSourceId = other.adSourceId
        adUnit = other.adUnit
        mediation = other.mediation
    }

    // Accessors in the call form the adapters use.
    fun getEcpm(): Double = ecpm
    fun setEcpm(value: Double) { ecpm = value }
    fun setReward(value: Boolean) { isReward = value }
    fun getAdSourceName(): String = adSourceName
    fun setAdSourceName(value: String) { adSourceName = value }
    fun getAdUnit(): String = adUnit
    fun setAdUnit(value: String) { adUnit = value }
    fun getMediation(): String = mediation
    fun setMediation(value: String) { mediation = value }
}
