package com.fd.fdframework.data

/**
 *Description:
 *是否开启比价
 */
data class CustomBidding(
    val switch: Boolean,
    val liftConfig: MutableMap<String, Int>
)
