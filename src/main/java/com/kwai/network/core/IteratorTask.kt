package com.kwai.network.core

/**
 * Runs one doProcessing step and passes the same iterator on each invoke.
 */
class IteratorTask(
    private val target: ProcessChain,
    private val request: ChainContext,
    private val callback: Callback2,
    private val iterator: Iterator<() -> Unit>
) : () -> Unit {
    override fun invoke() {
        target.doProcessing(request, callback, iterator)
    }
}
