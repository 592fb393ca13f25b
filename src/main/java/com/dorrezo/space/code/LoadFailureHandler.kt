/*
 * Failure callback set on the web controller; onLoadFailed turns a null error into an unknown load
 * error.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError

class LoadFailureHandler(
    private val ad: InterstitialAdImpl,
    private val notify: Boolean
) : (DorrezoError?) -> Unit {

    override fun invoke(e: DorrezoError?) {
        ad.onLoadFailed(e, notify)
    }
}
