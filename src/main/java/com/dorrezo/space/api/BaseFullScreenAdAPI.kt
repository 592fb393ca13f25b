package com.dorrezo.space.api

import com.dorrezo.space.component.DorrezoWebFragment

/**
 * Contract for full-screen ads; showAd always returns a fragment rather than null.
 */
internal interface BaseFullScreenAdAPI {
    fun getPlacementId(): String?
    fun isReady(): Boolean
    fun showAd(openType: Int, extra: String): DorrezoWebFragment
    fun destroy()
}
