/*
 * Serializable limit settings for app-open, reward and inter ads, each defaulting to null.
 */
package com.fd.fdframework.data

import java.io.Serializable

data class AdLimitConfigData(
    val appOpen: AdLimitSourceConfig? = null,
    val reward: AdLimitSourceConfig? = null,
    val inter: AdLimitSourceConfig? = null
) : Serializable
