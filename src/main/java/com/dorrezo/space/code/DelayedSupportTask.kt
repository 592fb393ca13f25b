package com.dorrezo.space.code

import com.bun.miitmdid.interfaces.IIdentifierListener

/**
 * Runs one second after the MSA SDK said its answer comes later: if it never came, the listener
 * is told there is no id.
 */
class DelayedSupportTask(private val listener: IIdentifierListener) : Runnable {
    override fun run() {
        if (OaidHolder.oaid.isEmpty()) {
            listener.onSupport(null)
        }
    }
}
