package com.kwai.network.core

import kwai.result.LoadedAd
import kotlin.jvm.internal.Lambda

class RewardFailHandler(val owner: InterstitialAdLoader2) : Lambda<Unit>(1), (LoadedAd) -> Unit {
    override fun invoke(p1: LoadedAd) {
        InterstitialLog.logDebug(owner.trackId, "reward request failed code = ${p1.getCode()} msg = ${p1.getMsg()}")
        // The failure is reported before the listener is notified; both use the owning loader's
        // trackId.
        LoadResultReporter.instance.report(owner.trackId, 0L, false, false, p1.getMsg())
        owner.adConfig.getAdListener().onAdLoadFailed(owner.trackId, p1)
    }
}
