package adsource

/**
 * The ad networks the adapters report as the ad source; adNetworkName is the source name put in AdInfo.
 */
enum class PlatformFlags(val adNetworkName: String) {
    MINTEGRAL("Mintegral"),
    BIGO("Bigo"),
    MITERIX("Miterix"),
}
