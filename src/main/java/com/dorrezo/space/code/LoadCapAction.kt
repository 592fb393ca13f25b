/*
 * Looks up the Placement for the presenter's placementId when invoked, passing on whatever
 * PlacementUtils returns, null included.
 */
package com.dorrezo.space.code

import com.dorrezo.space.model.Placement

class LoadCapAction(
    private val state: FullScreenAdPresenter
) : Function0<Placement?> {
    override fun invoke(): Placement? {
        return PlacementUtils.getPlacement(state.placementId)
    }
}
