package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog

/**
 * When invoked, builds the placement's URL, appends its campaign with PlacementParser, and loads
 * the result; any throwable is logged with the placement's pid.
 */
class PlacementLoadAction(private val placement: BaseWebController) : Function0<Unit> {
    override fun invoke() {
        try {
            val targetUrl = BaseWebController.buildUrl(placement)
            val finalUrl = PlacementParser.appendCampaign(targetUrl, placement.campaign)
            placement.loadUrl(finalUrl)
        } catch (error: Throwable) {
            DevLog.logE("loadPlacement Failed for pid: ${placement.pid}", error)
        }
    }
}
