/*
 * Holds an on/off switch and the ids to compare.
 */
package com.fd.fdframework.data

data class AdCompare(
    val switch: Boolean,
    val compare_ids: List<String>
)
