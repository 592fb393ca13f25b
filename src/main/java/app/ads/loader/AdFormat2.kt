package app.ads.loader

import ad.base.AdType

/**
 * Ad format slot of a BaseAdLoader; typeName keys the format in the strategy config and the ad pool.
 * The slots keep the mediation interface's naming: INTERSTITIAL is the app-open slot, FULL_SCREEN the interstitial one.
 */
enum class AdFormat2(private val adType: AdType) {
    SPLASH(AdType.APP_OPEN),
    INTERSTITIAL(AdType.APP_OPEN),
    FULL_SCREEN(AdType.INTERSTITIAL),
    REWARD(AdType.REWARDED),
    NATIVE(AdType.NATIVE),
    BANNER(AdType.BANNER);

    val typeName: String
        get() = name

    fun typeName(): String = name

    fun getValue(): String = name

    companion object {
        fun fromName(name: String?): AdFormat2? = values().firstOrNull { it.name.equals(name, ignoreCase = true) }

        fun toAdType(value: String?): AdType? = fromName(value)?.adType
    }
}
