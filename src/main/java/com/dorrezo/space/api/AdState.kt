/*
 * Closed set of ad lifecycle states; only the load-failure state carries data, an error that may
 * be null.
 */
package com.dorrezo.space.api

import com.dorrezo.space.DorrezoError

sealed class AdState {
    data object Initial : AdState()
    data object Loading : AdState()
    data object Ready : AdState()
    data object Showing : AdState()
    data class LoadFailed(val error: DorrezoError?) : AdState()
}
