/*
 * Serializable basic user information whose string fields are nullable but start empty. toString
 * alternates StringDecoder.decode results with each field, so a field set to null shows as the
 * text null.
 */
package com.fd.fdcenter.data

import StringLookup.StringDecoder
import java.io.Serializable

/**
 * 用户基本信息
 */
data class UserInfo(
    val newUser: Boolean = false,
    var mediaSource: String? = "",
    var ctime: String? = "",
    var countryCode: String? = ""
) : Serializable {
    override fun toString(): String {
        return """${StringDecoder.decode("", "")}${newUser}${
            StringDecoder.decode(
                "",
                ""
            )
        }${mediaSource}${StringDecoder.decode("", "")}${ctime}${
            StringDecoder.decode(
                "",
                ""
            )
        }${countryCode})"""
    }
}
