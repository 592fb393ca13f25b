/*
 * Each call builds a fresh BaseAdLoader for the owner's placementId.
 */
package com.dorrezo.space.code

class AdLoaderFactory(
    private val owner: AppAdSession
) : () -> BaseAdLoader {

    override fun invoke(): BaseAdLoader =
        BaseAdLoader(owner.placementId)
}
