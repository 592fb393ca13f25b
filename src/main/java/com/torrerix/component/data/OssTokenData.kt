/*
 * Holds access keys, a security token, an expiry and a storage target; every field has a default,
 * and Serializable permits Java serialization.
 */
package com.torrerix.component.data

import java.io.Serializable

data class OssTokenData(
    val statusCode: Int = 0,
    val accessKeyId: String = "",
    val accessKeySecret: String = "",
    val expiration: String = "",
    val securityToken: String = "",
    val filePathAndName: String = "",
    val bucket: String = "",
    val region: String = "",
    val endpoint: String =""
) : Serializable
