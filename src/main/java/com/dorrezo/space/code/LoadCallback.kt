package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError

/**
 * What a web controller reports about its page. An implementation gives the four outcomes; the
 * page's steps map onto them: the page loaded (rendered, or it said so) is onLoaded, a failure
 * of any kind is onFailed, the page resumed is onShown.
 */
interface LoadCallback {
    fun onLoaded()
    fun onShown()
    fun onClosed()
    fun onFailed(error: DorrezoError)

    fun onLoad() {}
    fun onRenderStart() {}
    fun onRenderedSuccess() = onLoaded()
    fun onRenderedFailed(error: DorrezoError) = onFailed(error)
    fun onLoadSuccess() = onLoaded()
    fun onLoadFailed(error: DorrezoError) = onFailed(error)
    fun onError(error: DorrezoError) = onFailed(error)
    fun onPause() {}
    fun onResume() = onShown()
}
