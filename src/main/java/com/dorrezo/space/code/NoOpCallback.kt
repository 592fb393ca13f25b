/*
 * A shared callback that takes no arguments and does nothing, for places that require a callback
 * but need no action.
 */
package com.dorrezo.space.code

object NoOpCallback : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
