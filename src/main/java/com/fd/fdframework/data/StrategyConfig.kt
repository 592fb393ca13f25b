/*
 * Serializable pair of non-null integers, weight and afterTime, so instances can pass through Java
 * serialization.
 */
package com.fd.fdframework.data

import java.io.Serializable

data class StrategyConfig(
    val weight: Int,
    val afterTime: Int
) : Serializable
