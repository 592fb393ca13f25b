/*
 * Deferred callback that, when invoked, reports a show failure with the stored error to the
 * listener, under the owner's pid.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError
import com.dorrezo.space.banner.BannerAdListener

class BannerShowFailedAction(
    val listener: BannerAdListener,
    val owner: BannerCore,
    val error: DorrezoError
) : () -> Unit {
    override fun invoke() {
        listener.onBannerShowFailed(owner.pid, error)
    }
}
