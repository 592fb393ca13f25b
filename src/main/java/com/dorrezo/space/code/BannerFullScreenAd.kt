package com.dorrezo.space.code

import com.dorrezo.space.fullscreen.FullScreenAd
import com.dorrezo.space.model.Placement

/**
 * The full-screen page a banner opens, for the banner's placement.
 */
class BannerFullScreenAd(pid: String, placement: Placement) : FullScreenAd(pid) {
    override val model: Int = placement.model
}
