/*
 * Marks the session not loaded, then passes the placementId and error to its loader, if one is
 * set.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError

class ShowFailureHandler(
    val controller: AppAdSession
) {

    fun handleShowFailed(error: DorrezoError) {
        controller.loaded = false
        controller.loader?.onAdShowFailed(controller.placementId, error)
    }
}
