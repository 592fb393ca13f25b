/*
 * Value holder for an id, a limit-ad-tracking flag and a duration; its toString labels it AdInfo.
 */
package com.dorrezo.space.code

public data class AdInfo2(val id: String?, val isLimitAdTracking: Boolean, val duration: Long) {
    override fun toString(): String =
        "AdInfo(id=$id, isLimitAdTracking=$isLimitAdTracking, duration=$duration)"
}
