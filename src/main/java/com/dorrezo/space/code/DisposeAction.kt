/*
 * Destroys its WebPlacementAd owner whenever it is invoked.
 */
package com.dorrezo.space.code

class DisposeAction(private val owner: WebPlacementAd) : Function0<Unit> {
    override fun invoke() {
        owner.destroy()
    }
}
