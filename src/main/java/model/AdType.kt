package model

/** Ad kinds as the game page names them in the bridge's "type" field (preloadAd, showAd, isAdLoaded). */
enum class AdType(val value: Int) {
    VIDEO(1),
    INTERACTION(2),
    SPLASH(3)
}
