/*
 * Deferred action that tells the banner listener the banner with the core's pid was shown.
 */
package com.dorrezo.space.code

import com.dorrezo.space.banner.BannerAdListener

class BannerShowedTask(
    private val listener: BannerAdListener,
    private val info: BannerCore
) : () -> Unit {

    override fun invoke() {
        listener.onBannerShowed(info.pid)
    }
}
