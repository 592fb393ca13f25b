package config

/** Ad unit ids the ad debug screen falls back to when its input field is left blank. */
object AdConfig {
    var appId: String = ""
    var interstitialId: String = ""
    var videoId: String = ""
    var feedId: String = ""
    var bannerId: String = ""
    var splashId: String = ""
    var nativeId: String = ""
}
