package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError

/**
 * What a banner hears from its template page: loaded, failed, clicked.
 */
interface PlacementTemplateEventListener {
    fun onLoaded()
    fun onLoadFailed(error: DorrezoError?)
    fun onClicked()
}
