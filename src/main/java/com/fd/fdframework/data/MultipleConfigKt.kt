/*
 * Maps Int codes to MultipleStrategy values; JvmName fixes the Java-facing class name as
 * MultipleConfigKt.
 */
@file:JvmName("MultipleConfigKt")

package com.fd.fdframework.data

fun Int.getMultipleStrategyByValue(): MultipleStrategy {
    return when (this) {
        1 -> MultipleStrategy.CONTINUE_SHOW
        2 -> MultipleStrategy.OVERLAP_SHOW
        else -> {
            MultipleStrategy.NONE
        }
    }
}
