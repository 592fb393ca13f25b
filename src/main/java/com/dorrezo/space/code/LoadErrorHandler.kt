/*
 * Forwards each DorrezoError it receives to the BannerCore owner's innerLoadFailed.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError

class LoadErrorHandler(private val owner: BannerCore) :
    Function1<DorrezoError, Unit> {
    override fun invoke(p1: DorrezoError) {
        owner.innerLoadFailed(p1)
    }
}
