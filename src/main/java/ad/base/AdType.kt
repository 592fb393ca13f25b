package ad.base

/**
 * Ad formats of the app's own layer; key names the format in stored limits and bid config.
 */
enum class AdType(val key: String) {
    APP_OPEN("app_open"),
    INTERSTITIAL("inter"),
    REWARDED("reward"),
    BANNER("banner"),
    NATIVE("native")
}
