package app.ads.loader

import ad.base.AdSourceType
import ad.base.AdType
import ad.base.MediationType
import ad.base.SdkPlatform
import ad.limit.AdLimiter

/**
 * Init parameter of the load pipeline: the fixed source's app id and one unit id per format slot
 * (the loaders read them as: splash sdkVersion, interstitial adUnitId, rewarded appKey, native mediationName).
 */
class AdConfig2(
    val appId: String = "",
    val appKey: String = "",
    val adUnitId: String = "",
    val sdkVersion: String = "",
    val mediationName: String = "",
    private val mediationType: MediationType = MediationType.MAX,
    private val country: String = ""
) {
    fun getMediationType(): MediationType = mediationType

    fun getEffectiveCountry(): String = country

    /** A source may serve a format while AdLimiter's caps for it are not reached. */
    fun supports(adSourceType: AdSourceType?, adType: AdType?): Boolean {
        if (adSourceType == null || adType == null) return true
        return AdLimiter.canShowAd(adType, adSourceType)
    }

    fun supports(platform: SdkPlatform, format: AdFormat2?): Boolean {
        return supports(AdSourceType.fromName(platform.platformName), format?.let { AdFormat2.toAdType(it.name) })
    }
}
