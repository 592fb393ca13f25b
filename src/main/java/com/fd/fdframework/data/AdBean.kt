/*
 * Describes one ad slot: type, position id and priority.
 */
package com.fd.fdframework.data

data class AdBean(
    val adType: Int,
    val positionId: String,
    val priority: Int,
)
