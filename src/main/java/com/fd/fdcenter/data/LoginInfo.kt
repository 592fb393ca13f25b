/*
 * Mutable holder of login details whose flags default to false and whose strings default to empty,
 * so no field starts as null.
 */
package com.fd.fdcenter.data

import StringLookup.StringDecoder

data class LoginInfo(
    var isNewUser: Boolean = false,
    var isMarketAudit: Boolean = false,
    var mediaSource: String = "",
    var registerTime: String = "",
    var countryCode: String = ""
) {
    /**
     * Builds the text by alternating StringDecoder.decode results with each field value in
     * declaration order, then closes it with a parenthesis.
     */
    override fun toString(): String {
        return """${StringDecoder.decode("", "")}${isNewUser}${
            StringDecoder.decode(
                "",
                ""
            )
        }${isMarketAudit}${StringDecoder.decode("", "")}${mediaSource}${
            StringDecoder.decode(
                "",
                ""
            )
        }${registerTime}${StringDecoder.decode("", "")}${countryCode})"""
    }
}
