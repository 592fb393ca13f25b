package com.dorrezo.space.code

import android.app.Application
import u3007o0OooOu30078fd.oo0u3007OOu3007O8fd_2

class InitTaskRunner(
    private val application: Application,
    private val onSuccess: () -> Unit,
    private val onFailure: oo0u3007OOu3007O8fd_2
) : () -> Unit {
    /**
     * Defers InitManager.initDispatch until invoked, forwarding both callbacks and passing false
     * as its flag.
     */
    override fun invoke() {
        InitManager.initDispatch(application, false, onSuccess, onFailure)
    }
}
