/*
 * Serializable pair of an optional account and an optional config, both null by default; toString
 * puts each one's own text after a decoded label and prints null when it is absent.
 */
package com.fd.fdcenter.data

import StringLookup.StringDecoder
import java.io.Serializable

data class UserData(
    val accountDto: UserInfo? = null,
    val configDto: Config? = null
) : Serializable {
    override fun toString(): String {
        return """${StringDecoder.decode("", "")}${accountDto}${
            StringDecoder.decode(
                "",
                ""
            )
        }${configDto})"""
    }
}
