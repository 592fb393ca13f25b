/*
 * Base for chain processors that may finish later: process wraps the caller's callback in a
 * OnceCallback kept in pending and hands it to doProcess, and if doProcess throws, onError gets
 * the exception and the wrapper is completed with two nulls so the caller still gets an answer.
 */
package com.kwai.network.core

import android.util.Log

internal abstract class AsyncProcessor<T : Payload, O, R>(options: O? = null) : Processor<T, R> {
    private var pending: OnceCallback<T, ProcessResult<R>>? = null

    override fun process(context: ChainContext, callback: Callback2<T, ProcessResult<R>>) {
        Log.d(logTag, "start processing.")
        pending = OnceCallback(callback)
        pending.runCatching {
            doProcess(context, this!!)
        }.onFailure { e ->
            if (e is AssertionError) throw e
            // AssertionError is rethrown as is. For any other failure, onError's own failure is
            // only logged, and pending's onComplete still runs.
            Log.e(logTag, "processing error. $e")
            kotlin.runCatching {
                onError(e)
            }.onFailure { oe ->
                Log.e(logTag, "$oe")
            }
            pending?.onComplete(null, null)
        }.onSuccess {
            // Reached when doProcess returns; its result may still come later through the
            // callback.
            Log.i(logTag, "$logTag  processed.")
        }
    }

    abstract fun onError(reason: Throwable?)
    abstract fun doProcess(context: ChainContext, callback: OnceCallback<T, ProcessResult<R>>)
}
