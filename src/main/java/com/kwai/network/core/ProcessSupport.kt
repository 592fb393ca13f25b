package com.kwai.network.core

import android.os.Looper

/** What a processing chain works on: the data it fills and the listener that wants it. */
open class Payload {
    @JvmField
    var data: Any? = null

    @JvmField
    var listener: Any? = null
}

/** The result a processing step hands on. */
class ProcessResult<R>(@JvmField val value: R?)

/** The shared state of one run of a processing chain. */
class ChainContext(@JvmField var state: Payload? = null)

/** Where a processing chain may run its steps off the main thread. */
fun interface Executor2 {
    fun execute(command: Runnable)
}

/** One step of a processing chain; start runs it (by default through process). */
interface Processor<T : Payload?, R> {
    val logTag: String

    fun start(context: ChainContext, callback: Callback2<T, ProcessResult<R>>) {
        process(context, callback)
    }

    fun process(context: ChainContext, callback: Callback2<T, ProcessResult<R>>) {
        callback.onNext()
    }
}

/**
 * The callback a chain gives its current step: next and an appended result go on to the following
 * step; complete ends the chain with the step's state and result.
 */
class NextCallback<T : Payload?, R>(
    private val chain: ProcessChain<T, R>,
    private val callback: Callback2<T, ProcessResult<R>>,
    private val context: ChainContext,
    private val iterator: MutableIterator<Processor<T, R>>
) : Callback2<T, ProcessResult<R>> {
    override fun onComplete(t: T?, r: ProcessResult<R>?) {
        callback.onComplete(t, r)
    }

    override fun onAppend(r: ProcessResult<R>?) {
        callback.onAppend(r)
        chain.processNext(iterator, context, callback)
    }

    override fun onNext() {
        chain.processNext(iterator, context, callback)
    }
}

/** Runs a Kotlin function as a Runnable. */
class RunnableWrapper(private val block: () -> Unit) : Runnable {
    override fun run() {
        block()
    }
}

internal fun isMainLooper(): Boolean = Looper.myLooper() == Looper.getMainLooper()
