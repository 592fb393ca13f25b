/*
 * Serializable holder for three non-null integers: switch, aoDay and aoTimes.
 */
package com.fd.fdframework.data

import java.io.Serializable

data class SplashConfig(
    val switch: Int,
    val aoDay: Int,
    val aoTimes: Int
) : Serializable
