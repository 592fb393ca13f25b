/*
 * Builds a new BaseAdLoader from the owner's current pid on each call.
 */
package com.dorrezo.space.code

class PidSupplier(private val owner: BannerCore) : Function0<BaseAdLoader> {
    override fun invoke(): BaseAdLoader {
        return BaseAdLoader(owner.pid)
    }
}
