package com.kwai.network.core

/** Per-format request loggers (lines end with the track id). */
internal object InterstitialLog : AllianceLogger() {
    override fun getTag(): String = "KwaiInterstitialAd"
}

internal object RewardLog : AllianceLogger() {
    override fun getTag(): String = "KwaiRewardAd"
}
