/*
 * Open base class with a mutable response code and message, defaulting to 0 and an empty message.
 */
package com.fd.fdframework.data

open class BaseResponse(
    var code: Int = 0,
    var message: String = "",
)
