/*
 * Failure callback given to loadAd; it sends the non-null error to onLoadFailed with the notify
 * flag it captured.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError

class LoadFailureCheckedHandler(val ad: InterstitialAdImpl, val notify: Boolean) : (DorrezoError) -> Unit {
    override fun invoke(e: DorrezoError) {
        ad.onLoadFailed(e, notify)
    }
}
