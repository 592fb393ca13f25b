/*
 * Callback pair for the outcome of SDK initialization; a failure carries a DorrezoError.
 */
package com.dorrezo.space

interface InitListener {
    fun onInitSuccess()
    fun onInitFailed(error: DorrezoError)
}
