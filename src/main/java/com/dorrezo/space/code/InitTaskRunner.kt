/*
 * Runs a non-silent init through InitManager.initDispatch for the given application, passing the
 * success and failure callbacks through unchanged.
 */
package com.dorrezo.space.code

import android.app.Application
import com.dorrezo.space.DorrezoError

class InitTaskRunner(
    private val application: Application,
    private val onSuccess: () -> Unit,
    private val onFailure: ((DorrezoError) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        InitManager.initDispatch(application, false, onSuccess, onFailure)
    }
}
