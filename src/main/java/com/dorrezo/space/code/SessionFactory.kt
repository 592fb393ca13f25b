/*
 * Each call builds a new FullScreenAdPresenter for the owner's application and placementId.
 */
package com.dorrezo.space.code

class SessionFactory(
    private val owner: AppAdSession
) : () -> FullScreenAdPresenter {

    override fun invoke(): FullScreenAdPresenter =
        FullScreenAdPresenter(owner.application, owner.placementId)
}
