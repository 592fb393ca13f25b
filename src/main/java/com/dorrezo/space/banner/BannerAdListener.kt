/*
 * Banner event callbacks, each keyed by placement id; both failure callbacks may receive a null
 * error.
 */
package com.dorrezo.space.banner

import com.dorrezo.space.DorrezoError

interface BannerAdListener {
    fun onBannerReady(placementId: String)
    fun onBannerLoadFailed(placementId: String, error: DorrezoError?)
    fun onBannerShowed(placementId: String)
    fun onBannerShowFailed(placementId: String, error: DorrezoError?)
    fun onBannerClick(placementId: String)
}
