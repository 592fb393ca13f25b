/*
 * Packages a chain's context, callback and remaining processors into a function that resumes
 * processing when invoked.
 */
package com.kwai.network.core

class IteratorTask<T : Payload?, R>(
    private val target: ProcessChain<T, R>,
    private val request: ChainContext,
    private val callback: Callback2<T, ProcessResult<R>>,
    private val iterator: MutableIterator<Processor<T, R>>
) : () -> Unit {
    override fun invoke() {
        target.doProcessing(request, callback, iterator)
    }
}
