/*
 * Immutable holder of an integer switch and an optional order list that defaults to null.
 */
package com.torrerix.component.data

data class NotificationConfig(
    val switch: Int,
    val order: List<Int>? = null
)
