/*
 * Serializable response wrapper whose code, message and OssTokenData payload all default to null.
 */
package com.torrerix.component.data

import java.io.Serializable

data class OssTokenBean(
    val code: Int? = null,
    val message: String? = null,
    val data: OssTokenData? = null
) : Serializable
