package com.fd.fdadbase.data

import ad.base.MediationType

class AdInfo {
    var ecpm: Double = 0.0
    var isReward: Boolean = false
    var adPlacementName: String = ""
    var adSourceName: String = ""
    var adSourceId: String = ""
    var adUnit: String = ""
    var clickInfo: AdClickInfo? = null
    var mediation: String = MediationType.DEFAULT.value

    // Copies everything except the click info.
    fun copyFrom(other: AdInfo) {
        ecpm = other.ecpm
        isReward = other.isReward
        adPlacementName = other.adPlacementName
        adSourceName = other.adSourceName
        adSourceId = other.adSourceId
        adUnit = other.adUnit
        mediation = other.mediation
    }
}
