/*
 * Each call builds a new AppAdSession for the ad's pid on the application context, and sets a
 * FullScreenAdListener for that ad as its loader.
 */
package com.dorrezo.space.code

import com.dorrezo.space.fullscreen.FullScreenAd
import com.dorrezo.space.utils.ContextUtils

class FullScreenControllerFactory(
    private val ad: FullScreenAd
) : () -> AppAdSession {

    override fun invoke(): AppAdSession {
        val c = AppAdSession(ContextUtils.getApplication(), ad.pid)
        c.loader = FullScreenAdListener(ad)
        return c
    }
}
