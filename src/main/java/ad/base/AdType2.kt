package ad.base

/**
 * Ad format of a BaseAd as it is tracked; code goes into the tracking events.
 */
enum class AdType2(val code: Int) {
    NONE(0),
    BANNER(1),
    INTERSTITIAL(2),
    REWARD(3),
    NATIVE(4),
    SPLASH(5)
}
