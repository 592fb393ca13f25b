/*
 * Wraps a banner load failure as a no-argument function that passes the banner's pid and the error
 * from the given state to the listener.
 */
package com.dorrezo.space.code

import com.dorrezo.space.api.AdState
import com.dorrezo.space.banner.BannerAdListener

class BannerLoadFailedCallback(
    private val listener: BannerAdListener,
    private val banner: BannerCore,
    private val state: AdState,
) : () -> Unit {
    override fun invoke() {
        listener.onBannerLoadFailed(
            banner.pid,
            (state as AdState.LoadFailed).error,
        )
    }
}
