/*
 * Holds an ad's lifecycle as a set of atomic flags and notifies registered AdStateListeners of
 * transitions. Most mark methods flip their flag with compareAndSet, so only the first successful
 * call returns true and dispatches its event, while repeats return false silently. Destroy resets
 * every flag except destroyed, sends Destroyed, then empties the observer set, and later
 * registrations are refused.
 */
package io.bidmachine.rendering.internal.state

import io.bidmachine.rendering.internal.Logger
import io.bidmachine.util.Tag
import java.util.concurrent.atomic.AtomicBoolean

internal open class BaseAdState(parent: String) : AdState {

    private val tag = Tag("DefaultAdState($parent)")

    private val ready = AtomicBoolean(false)

    private val loading = AtomicBoolean(false)

    private val showInitiated = AtomicBoolean(false)

    private val destroyed = AtomicBoolean(false)

    private val loaded = AtomicBoolean(false)

    private val shown = AtomicBoolean(false)

    private val failedToShow = AtomicBoolean(false)

    private val clicked = AtomicBoolean(false)

    private val finished = AtomicBoolean(false)

    private val appeared = AtomicBoolean(false)

    private val expired = AtomicBoolean(false)

    private val observers: MutableSet<AdStateListener> = mutableSetOf()

    /**
     * Logs every dispatched event; destroy removes this logger along with all other observers.
     */
    init {
        addObserver(object : AdStateListener {
            override fun onAdStateChanged(source: AdState, event: AdStateEvent) {
                Logger.log(tag, "Event: $event")
            }
        })
    }

    /**
     * A destroyed state is never ready, whatever ready holds.
     */
    override fun isReady(): Boolean = ready.get() && !isDestroyed()

    override fun startLoading(): Boolean {
        return loading.compareAndSet(false, true)
            .also { if (it) dispatchEvent(AdStateEvent.LoadingStarted) }
    }

    override fun isShowInitiated(): Boolean = showInitiated.get()

    override fun markClicked(): Boolean {
        return clicked.compareAndSet(false, true).
        also { if (it) dispatchEvent(AdStateEvent.Clicked) }
    }

    override fun markFailedToShow(): Boolean {
        return failedToShow.compareAndSet(false, true).
        also { if (it) dispatchEvent(AdStateEvent.FailedToShow) }
    }

    override fun isFinished(): Boolean {
        return finished.get()
    }

    override fun isDestroyed(): Boolean = destroyed.get()

    override fun markShown(): Boolean {
        return shown.compareAndSet(false, true)
            .also { if (it) dispatchEvent(AdStateEvent.Shown) }
    }

    override fun markFinished(): Boolean {
        return finished.compareAndSet(false, true)
            .also { if (it) dispatchEvent(AdStateEvent.Finished) }
    }

    override fun markExpired(): Boolean {
        return expired.compareAndSet(false, true)
            .also { if (it) dispatchEvent(AdStateEvent.Expired) }
    }

    /**
     * Unlike the mark methods, this sets the flag unconditionally and dispatches ShowInitiated on
     * every call.
     */
    override fun initiateShow() {
        showInitiated.set(true)
            .also { dispatchEvent(AdStateEvent.ShowInitiated) }
    }

    override fun isShown(): Boolean = shown.get()

    override fun addObserver(observer: AdStateListener) {
        // Registrations after destruction are ignored, since destroy has already sent Destroyed
        // and cleared the set.
        if (isDestroyed()) return

        synchronized(observers) {
            observers.add(observer)
        }
    }

    override fun removeObserver(observer: AdStateListener) {
        synchronized(observers) {
            observers.remove(observer)
        }
    }

    override fun markAppeared(isAppeared: Boolean): Boolean {
        // Succeeds only on a real change: markAppeared(true) flips false to true and sends
        // Appeared, a second markAppeared(true) finds true and returns false, and then
        // markAppeared(false) sends Disappeared.
        return appeared.compareAndSet(!isAppeared, isAppeared)
            .also { if (it) dispatchEvent(if (isAppeared) AdStateEvent.Appeared else AdStateEvent.Disappeared) }
    }

    override fun markLoaded(isLoaded: Boolean): Boolean {

        // Loading and ready are updated on every call, even when the result is not reported.
        loading.set(false)
        ready.set(isLoaded)

        // The load result is reported only once and never after destruction
        return (loaded.compareAndSet(false, true) && !isDestroyed())
            .also { if (it) dispatchEvent(if (isLoaded) AdStateEvent.Loaded else AdStateEvent.FailedToLoad) }
    }

    override fun destroy() {
        // Destroyed is set first so that isReady and addObserver already see it during the
        // callbacks below.
        destroyed.set(true)
        ready.set(false)
        loading.set(false)
        showInitiated.set(false)
        loaded.set(false)
        shown.set(false)
        failedToShow.set(false)
        clicked.set(false)
        finished.set(false)
        expired.set(false)
        appeared.set(false)
        // Dispatched before clearing so that current observers, such as AdStateObserver, still
        // receive it.
        dispatchEvent(AdStateEvent.Destroyed)

        synchronized(observers) {
            observers.clear()
        }
    }

    private fun dispatchEvent(event: AdStateEvent) {

        // Iterating a copy lets listeners remove themselves mid-dispatch; the lock is held through
        // the callbacks and is reentrant on the same thread.
        synchronized(observers) {
            for (observer in observers.toList()) {
                observer.onAdStateChanged(this, event)
            }
        }
    }
}
