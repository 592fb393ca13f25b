/*
 * Reports the auction outcome for one reward ad. sendBidWin and sendBidLose each log the call and
 * build a string map, writing "-1" for any null or empty input. They then hand the map to
 * reportEvent, which adds the context's trackId, creative id and ad track info before sending it
 * to AdEventReporter.
 */
package com.kwai.network.core

import ads.loader.AdLoaderMarker

class BidReporter(@JvmField val rewardData: RewardAdContext) : AdLoaderMarker {

    fun sendBidLose(auctionLoss: String?, auctionPrice: String?) {
        AdLogger2.i(rewardData.trackId, "sendBidLose")
        val map = mutableMapOf<String, String>()
        // A null or empty auctionLoss becomes "-1", so the map never holds null or empty values.
        map["AUCTION_LOSS"] = if (auctionLoss.isNullOrEmpty()) "-1" else auctionLoss
        map["AUCTION_PRICE"] = if (auctionPrice.isNullOrEmpty()) "-1" else auctionPrice
        reportEvent(1302, map)
    }

    fun sendBidWin(minToWin: String?) {
        AdLogger2.i(rewardData.trackId, "sendBidWin")
        val map = mutableMapOf<String, String>()
        map["AUCTION_MIN_TO_WIN"] = if (minToWin.isNullOrEmpty()) "-1" else minToWin
        reportEvent(1301, map)
    }

    fun reportEvent(eventCode: Int, map: Map<String, String>) {
        rewardData.run {
            AdEventReporter.reportEvent(
                trackId, adInfo.creativeId, eventCode, adInfo.adTrackInfo, map
            )
        }
    }
}
