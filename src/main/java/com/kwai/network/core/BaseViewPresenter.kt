package com.kwai.network.core

/**
 * Subclasses supply the track id and handle numbered track events that carry a reason.
 */
abstract class BaseViewPresenter(view: RewardPageHost) : PresenterBase(view) {
    abstract fun onTrack(n: Int, reason: String)
    abstract val trackId: String?
}
