/*
 * On each call, returns the placement that PlacementUtils finds for the controller's current pid.
 */
package com.dorrezo.space.code

import com.dorrezo.space.model.Placement

class PlacementProvider(private val adState: BaseWebController) :
    () -> Placement? {

    override fun invoke(): Placement? {
        return PlacementUtils.getPlacement(adState.pid)
    }
}
