package com.dorrezo.space.code

import com.dorrezo.space.model.Placement

/**
 * Base of an ad's per-placement state: finds the placement of the init config.
 */
open class BaseAdSession(private val sessionPid: String?) {
    fun getPlacement(): Placement? = PlacementUtils.getPlacement(sessionPid)
}
