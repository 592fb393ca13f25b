/*
 * Wraps a Callback2 so that only the first of onComplete, onAppend or onNext reaches the delegate.
 * Every later call to any of the three is only logged.
 */
package com.kwai.network.core

import android.util.Log

class OnceCallback<T, R>(callback: Callback2<T, R>) : Callback2<T, R> {
    @Volatile
    private var processed = false
    private val delegate: Callback2<T, R> = callback
    private val tag: String = buildAdProcessTag("WrapperCallback")

    override fun onComplete(t: T?, r: R?) {
        if (processed) {
            Log.d(tag, "onComplete, processed.")
            return
        }
        // Set before delegating, so a call made from inside the delegate is dropped too.
        processed = true
        delegate.onComplete(t, r)
    }

    override fun onAppend(r: R?) {
        if (processed) {
            Log.d(tag, "onAppend, processed.")
            return
        }
        processed = true
        delegate.onAppend(r)
    }

    override fun onNext() {
        if (processed) {
            Log.d(tag, "onNext, processed.")
            return
        }
        processed = true
        delegate.onNext()
    }
}
