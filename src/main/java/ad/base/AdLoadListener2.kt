package ad.base

/**
 * Load listener base of the ad layer; its companion gives the ad type a bid config entry has by default.
 */
abstract class AdLoadListener2 {
    companion object {
        /** No type until the config names one. */
        fun defaultAdType(): Int = AdType2.NONE.code
    }
}
