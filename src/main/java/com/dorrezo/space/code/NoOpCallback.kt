package com.dorrezo.space.code

internal object NoOpCallback : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
