/*
 * Contract that a banner core meets: listener and size setup, load, show returning a view or null,
 * readiness and destroy.
 */
package com.dorrezo.space.banner

import android.view.View

import com.dorrezo.space.AdSize

interface BannerAdAPI {
    val placementId: String?
    val adListener: BannerAdListener?
    var adSize: AdSize?
    fun <T : BannerAdListener> setAdListener(listener: T?)
    fun loadAd()
    fun showAd(): View?
    fun isReady(): Boolean
    fun destroy()
}
