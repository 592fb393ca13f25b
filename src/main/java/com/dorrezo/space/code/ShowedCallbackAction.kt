/*
 * Wraps BannerCore.innerShowed as a no-argument function so it can be run later.
 */
package com.dorrezo.space.code

class ShowedCallbackAction(
    private val controller: BannerCore
) : Function0<Unit> {
    override fun invoke() {
        controller.innerShowed()
    }
}
