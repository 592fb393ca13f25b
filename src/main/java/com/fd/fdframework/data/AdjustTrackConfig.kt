/*
 * Serializable wrapper around a single weight value, whose toString prints a decoded label, the
 * weight, then a closing parenthesis.
 */
package com.fd.fdframework.data

import java.io.Serializable

import StringLookup.StringDecoder

data class AdjustTrackConfig(
    val weight: Int
) : Serializable {
    override fun toString(): String {
        return StringBuilder().apply {
            append(StringDecoder.decode("", ""))
            append(weight)
            append(")")
        }.toString()
    }
}
