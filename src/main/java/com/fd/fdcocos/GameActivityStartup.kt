/*
 * Chooses at startup between skipping the splash and running it through SplashLifecycleObserver;
 * both paths end in checkLauncher.
 */
package com.fd.fdcocos

import ads.sdk.AdSdkManager
import com.fd.fdframework.data.AdConfigData
import util.StringUtils

internal fun startSplash(data: AdConfigData?, activity: GameActivity) {
    // A null config or appopen gives a null switch, not 0, so missing config does not skip the
    // splash.
    val shouldSkipSplash = data?.appopen?.switch == 0 ||
            StringUtils.isLimited(AdSdkManager.getRevenueTag())

    if (shouldSkipSplash) {
        checkLauncher(activity)
        return
    }

    val isSameDay = data?.appopen?.aoDay != 1
    val isFirstTime = data?.appopen?.aoTimes == 0

    val splashContainer = activity.getSplashContainer()

    SplashLifecycleObserver(
        activity,
        splashContainer,
        isSameDay,
        isFirstTime
    ) {
        checkLauncher(activity)
    }
}

/**
 * The pending flag turns repeat calls into no-ops, so widget init runs once.
 */
private fun checkLauncher(activity: GameActivity) {
    if (activity.isPendingCheck()) {
        return
    }
    activity.setPendingCheck(true)
    activity.setLauncherReady(true)
    activity.triggerWidgetInit()
}
