/*
 * Serializable click-limit settings; omitted values default to 10, 5 and 500 respectively.
 */
package com.fd.fdframework.data

import java.io.Serializable

data class AdLimitClickConfig(
    val clickTotalLimit: Int = 10,
    val clickLimit: Int = 5,
    val clickLimitTime: Int = 500
) : Serializable
