/*
 * Runs the registered Processor steps one after another for one ChainContext. start stores the
 * context and walks a fresh iterator. Each step is started with a NextCallback that receives the
 * chain, the final callback, the context and that same iterator. After the last step the callback
 * receives the context's state; then the state's data and listener are cleared and the step list
 * is emptied, so steps must be added again before another run.
 */
package com.kwai.network.core

import android.util.Log
import java.util.LinkedList

class ProcessChain<T : Payload?, R>(@JvmField val executor: Executor2?) : Processor<T, R>{
    @Volatile
    @JvmField
    var isRunning=false

    @JvmField
    val chain: MutableList<Processor<T, R>> = LinkedList()


    override fun start(context: ChainContext, callback: Callback2<T, ProcessResult<R>>) {
        this.context = context
        processNext(chain.iterator(), context, callback)
    }


    /**
     * The step now running; processNext writes it and doProcessing starts it.
     */
    @JvmField
    var current: Processor<T, R>? = null
    @JvmField
    var context: ChainContext? = null

    /**
     * Null steps are ignored.
     */
    fun addStep(step: Processor<T, R>?) {
        step?.let {
            chain.add(it)
        }
    }

    fun processNext(
        iterator: MutableIterator<Processor<T, R>>,
        chainContext: ChainContext,
        callback: Callback2<T, ProcessResult<R>>
    ) {
        // At the end the result argument is always null, so only the state carries output.
        if (!iterator.hasNext()) {
            // No more steps, finish processing
            @Suppress("UNCHECKED_CAST")
            callback.onComplete(context?.state as T?, null)
            chainContext.state?.apply {
                data = null
                listener = null
            }
            chain.clear()
        } else {
            // get next item
            current = iterator.next()
            // A non-null executor only selects this path. On the main thread the task goes to
            // ThreadManager.executor; on other threads it runs inline.
            if (executor != null) {
                val iteratorTask = IteratorTask(this, chainContext, callback, iterator)
                // On the main thread the step is submitted to the executor instead of running inline
                if (ThreadManager.isMainThread()) {
                    ThreadManager.executor.submit(RunnableWrapper(iteratorTask))
                } else {
                    iteratorTask.invoke()
                }
            } else {
                // Without an executor the step starts on the calling thread.
                doProcessing(chainContext, callback, iterator)
            }

        }
    }

    fun doProcessing(
        chainContext: ChainContext,
        callback: Callback2<T, ProcessResult<R>>,
        iterator: MutableIterator<Processor<T, R>>
    ) {
        Log.d(logTag,"doProcessing isMainThread:" + if (executor != null) ThreadManager.isMainThread() else executor)

        current?.start(chainContext ,NextCallback(this, callback,chainContext, iterator))
    }

    override val logTag: String
        get() = "AdProcess-AdProcessChained"
}
