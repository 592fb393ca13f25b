/*
 * Reports auction outcomes for one ad request to AdEventTracker, with the request id, creative id
 * and track info: event type 1301 for a win and 1302 for a loss.
 */
package com.kwai.network.core

import ads.loader.AdLoaderMarker

class BidReporter2(private val data: AdRequestContext) : AdLoaderMarker {
    private fun report(eventType: Int, extData: Map<String, String>) {
        AdEventTracker.reportEvent(
            data.requestId,
            data.adInfo.creativeId,
            eventType,
            data.adInfo.adTrackInfo,
            extData
        )
    }

    fun sendBidLose(winPrice: String?, sourceName: String?) {
        InterstitialLog.logDebug(data.requestId, "sendBidLose")
        val extData = LinkedHashMap<String, String>()
        // winPrice goes under AUCTION_LOSS and sourceName under AUCTION_PRICE; a null or empty
        // value is sent as "-1".
        extData["AUCTION_LOSS"] =
            if (winPrice.isNullOrEmpty()) "-1" else winPrice
        extData["AUCTION_PRICE"] =
            if (sourceName.isNullOrEmpty()) "-1" else sourceName
        report(1302, extData)
    }

    fun sendBidWin(secondPrice: String?) {
        InterstitialLog.logDebug(data.requestId, "sendBidWin")
        val extData = LinkedHashMap<String, String>()
        extData["AUCTION_MIN_TO_WIN"] =
            if (secondPrice.isNullOrEmpty()) "-1" else secondPrice
        report(1301, extData)
    }
}
