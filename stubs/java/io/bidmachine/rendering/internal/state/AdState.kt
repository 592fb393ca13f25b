// Stands in for a BidMachine SDK-internal ad state contract: the flags and transitions BaseAdState implements, and its observers.
package io.bidmachine.rendering.internal.state

interface AdState {
    fun isReady(): Boolean
    fun startLoading(): Boolean
    fun isShowInitiated(): Boolean
    fun markClicked(): Boolean
    fun markFailedToShow(): Boolean
    fun isFinished(): Boolean
    fun isDestroyed(): Boolean
    fun markShown(): Boolean
    fun markFinished(): Boolean
    fun markExpired(): Boolean
    fun initiateShow()
    fun isShown(): Boolean
    fun addObserver(observer: AdStateListener)
    fun removeObserver(observer: AdStateListener)
    fun markAppeared(isAppeared: Boolean): Boolean
    fun markLoaded(isLoaded: Boolean): Boolean
    fun destroy()
}

interface AdStateListener {
    fun onAdStateChanged(source: AdState, event: AdStateEvent)
}

enum class AdStateEvent {
    LoadingStarted, Loaded, FailedToLoad, ShowInitiated, Shown, FailedToShow, Clicked,
    Appeared, Disappeared, Finished, Expired, Destroyed
}
