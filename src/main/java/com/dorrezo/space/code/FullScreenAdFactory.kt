/*
 * Supplier that asks the owner for a full-screen ad and, if one is returned, attaches a
 * BannerAdCallback that links it to the owner; otherwise it returns null.
 */
package com.dorrezo.space.code

import com.dorrezo.space.fullscreen.FullScreenAd

class FullScreenAdFactory(
    val owner: BannerCore
) : () -> FullScreenAd? {
    override fun invoke(): FullScreenAd? =
        owner.createFullScreenAd()?.apply {
            setCallback(BannerAdCallback(owner, this))
        }
}
