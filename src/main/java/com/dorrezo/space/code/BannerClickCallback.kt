/*
 * Wraps a banner click as a no-argument function that reports the banner's pid to the listener's
 * onBannerClick.
 */
package com.dorrezo.space.code

import com.dorrezo.space.banner.BannerAdListener

class BannerClickCallback(private val listener: BannerAdListener, private val banner: BannerCore) : () -> Unit {
    override fun invoke() {
        listener.onBannerClick(banner.pid)
    }
}
