/*
 * Wraps a BannerAdListener.onBannerReady call, with the BannerCore's pid, as a no-argument
 * function to run later.
 */
package com.dorrezo.space.code

import com.dorrezo.space.banner.BannerAdListener

class BannerReadyAction(
    private val listener: BannerAdListener,
    private val controller: BannerCore
) : Function0<Unit> {
    override fun invoke() {
        listener.onBannerReady(controller.pid)
    }
}
