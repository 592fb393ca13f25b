/*
 * Presenter base for reward-page hosts that adds tracking hooks subclasses must supply.
 */
package com.kwai.network.core

abstract class BaseViewPresenter<V : RewardPageHost>(view: V) : PresenterBase<V>(view) {
    abstract fun onTrack(n: Int, reason: String)
    abstract override fun getTrackId(): String?
}
