/*
 * Serializable click settings: a switch and an optional per-key AdSourceConfig map.
 */
package com.fd.fdframework.data

import java.io.Serializable

data class AdClickConfig(
    val switch: Int,
    val map: MutableMap<String, AdSourceConfig>? = null
) : Serializable
