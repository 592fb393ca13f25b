/*
 * Contract for a full-screen ad that reports readiness, shows itself as a DorrezoWebFragment or
 * null, and can be destroyed.
 */
package com.dorrezo.space.api

import com.dorrezo.space.component.DorrezoWebFragment

interface BaseFullScreenAdAPI {
    val placementId: String?
    val isReady: Boolean
    fun showAd(openType: Int, extra: String): DorrezoWebFragment?
    fun destroy()
}
