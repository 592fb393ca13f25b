/*
 * When invoked, loads about:blank into the web placement and logs an error with its pid if that
 * throws.
 */
package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog

class BlankLoadAction(private val webView: WebPlacementAd) : Function0<Unit>{
    override fun invoke() {
        try {
            webView.loadUrl("about:blank")
        } catch (error: Throwable) {
            DevLog.logE("loadBlank Failed for pid: ${webView.pid}", error)
        }
    }
}
