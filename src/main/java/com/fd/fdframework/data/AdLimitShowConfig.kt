/*
 * Serializable ad display limits; omitted arguments default to a cap of 5 exposures, a display
 * duration of 500 and 1 day.
 */
package com.fd.fdframework.data

import java.io.Serializable

import StringLookup.StringDecoder

data class AdLimitShowConfig(
    val impLimit: Int = 5,   //曝光次数限制
    val impLimitTime: Int = 500, // 限制展示的时长
    val limitDay: Int = 1 // 限制展示的天数
) : Serializable {
    /**
     * Builds the text from decoded label pieces interleaved with each field, ending with a closing
     * parenthesis.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append(StringDecoder.decode("", ""))
            append(impLimit)
            append(StringDecoder.decode("", ""))
            append(impLimitTime)
            append(StringDecoder.decode("", ""))
            append(limitDay)
            append(")")
        }.toString()
    }
}
