/*
 * Success step of loadAd: for preload placements it hands readiness to LoadInterstitialTask, and
 * it marks other placements ready at once.
 */
package com.dorrezo.space.code

import com.dorrezo.space.utils.runOnMainThread

class PreLoadCheckTask(private val ad: InterstitialAdImpl, private val notify: Boolean) : () -> Unit {

    override fun invoke() {
        if (ad.getPlacement()?.isPreLoad == true) {
            // 主线程加载模板
            runOnMainThread(LoadInterstitialTask(ad, notify))
        } else {
            ad.onReady(notify)
        }
    }
}
