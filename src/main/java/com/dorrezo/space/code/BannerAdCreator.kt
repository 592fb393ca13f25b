package com.dorrezo.space.code

import com.dorrezo.space.AdSize
import com.dorrezo.space.banner.BannerAd
import com.dorrezo.space.banner.BannerAdAPI

internal class BannerAdCreator(@JvmField val bannerAd: BannerAd) : () -> Any {

    /**
     * Each call creates a new banner core fixed to AdSize.BANNER.
     */
    override fun invoke(): Any {
        val result: BannerAdAPI = bannerAd.createAdCore()
        result.setAdSize(AdSize.BANNER)
        return result
    }
}
