/*
 * Functional interface that hands one JSONObject to a callback; Kotlin lambdas can implement it
 * directly.
 */
package com.fd.fdframework.data

import org.json.JSONObject

fun interface DataCallback {
    fun callback(jsonObject: JSONObject)
}
