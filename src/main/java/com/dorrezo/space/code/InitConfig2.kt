/*
 * Holds the init settings returned by InitManager.fetchInitConfig and applied by InitTask.
 * Equality and hashing cover all six fields, as a data class would.
 */
package com.dorrezo.space.code

import com.dorrezo.space.model.Placement

/**
 * InitTask reads debug and caller as true only when they equal 1; any other value turns them off.
 */
class InitConfig2(
    val debug: Int,
    val caller: Int,
    val refreshTime: Int,
    val placementMap: Map<String, Placement>,
    val events: Set<String>,
    val okId: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InitConfig2) return false

        if (debug != other.debug) return false
        if (caller != other.caller) return false
        if (refreshTime != other.refreshTime) return false
        if (placementMap != other.placementMap) return false
        if (events != other.events) return false

        return okId == other.okId
    }

    override fun hashCode(): Int {
        var result = debug
        result = 31 * result + caller
        result = 31 * result + refreshTime
        result = 31 * result + placementMap.hashCode()
        result = 31 * result + events.hashCode()
        // A null okId contributes 0, which matches equals treating two null okIds as equal.
        result = 31 * result + (okId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "InitConfig(d=$debug, caller=$caller, refreshTime=$refreshTime, placementMap=$placementMap, events=$events, okid=$okId)"
}
