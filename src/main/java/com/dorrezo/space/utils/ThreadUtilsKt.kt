/*
 * Lambda wrappers over ThreadUtils, which Java sees as static ThreadUtilsKt methods.
 */
@file:JvmName("ThreadUtilsKt")

package com.dorrezo.space.utils

fun runOnMainThread(action: () -> Unit) {
    ThreadUtils.runOnUiThread(Runnable { action() })
}

fun runOnMainThreadDelayed(delayMillis: Long, action: () -> Unit) {
    ThreadUtils.runOnUiThreadDelayed(Runnable { action() }, delayMillis)
}
