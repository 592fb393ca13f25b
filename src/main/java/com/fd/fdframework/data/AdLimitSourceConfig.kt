/*
 * Groups one ad source's unitIdAll, unitIdAdMob and unitIdFb unit IDs with optional click and show
 * limit settings. Every field is nullable and defaults to null, so an empty constructor call is
 * valid.
 */
package com.fd.fdframework.data

import java.io.Serializable

import StringLookup.StringDecoder

data class AdLimitSourceConfig(
    val unitIdAll: String? = null,
    val unitIdAdMob: String? = null,
    val unitIdFb: String? = null,
    val clickLimitConfig: AdLimitClickConfig? = null,
    val showLimitConfig: AdLimitShowConfig? = null
) : Serializable
{
    // Nested limit configs are appended through their own toString, and a null field appears as
    // the text null.
    override fun toString(): String {
        return StringBuilder().apply {
            append(StringDecoder.decode("", ""))
            append(unitIdAll)
            append(StringDecoder.decode("", ""))
            append(unitIdAdMob)
            append(StringDecoder.decode("", ""))
            append(unitIdFb)
            append(StringDecoder.decode("", ""))
            append(clickLimitConfig)
            append(StringDecoder.decode("", ""))
            append(showLimitConfig)
            append(")")
        }.toString()
    }
}
