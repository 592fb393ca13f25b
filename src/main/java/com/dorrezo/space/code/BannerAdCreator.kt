/*
 * Builds a banner ad on demand: each invoke asks the held BannerAd for a new core and sets its
 * size to BANNER.
 */
package com.dorrezo.space.code

import com.dorrezo.space.AdSize
import com.dorrezo.space.banner.BannerAd
import com.dorrezo.space.banner.BannerAdAPI

class BannerAdCreator(@JvmField val bannerAd: BannerAd) : () -> BannerAdAPI {

    override fun invoke(): BannerAdAPI {
        val result: BannerAdAPI = bannerAd.createAdCore()
        result.adSize = AdSize.BANNER
        return result
    }
}
