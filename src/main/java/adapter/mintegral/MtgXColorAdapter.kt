package adapter.mintegral

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBridgeIds
import ad.base.AdSourceInfo
import adtype.Mintegral
import app.ads.mediation.AdUnitParams
import app.ads.mediation.InterstitialAdListener2

class MtgXColorAdapter {

    fun loadSplashAd(adUnit: AdUnitParams, listener: InterstitialAdListener2?) {
        val adNetworkName = adUnit.adNetworkName
        val placementId = adUnit.adUnitId
        val ecpm = adUnit.ecpm
        val adSourceInfo = adUnit.adSourceInfo
        splashHolder.adSourceInfo.adUnit = placementId
        splashHolder.setCallback(listener)

        if (adSourceInfo === AdSourceInfo.BIDDING) {
            // Bidding: request a bid token first, then load the ad by that token.
            val mMBSplashHandler = MBSplashHandler(adNetworkName, placementId)
            mMBSplashHandler.setSplashLoadListener(object : MBSplashLoadListener {
                override fun onLoadSuccessed(mBridgeIds: MBridgeIds, i: Int) {
                    Log.d(TAG, "loadSplashAd-onAdLoaded-$placementId")
                    splashHolder.setHandler(mMBSplashHandler)
                    splashHolder.setLoaded(true)
                    splashHolder.adSourceInfo.adSourceName = Mintegral.instance.sourceName()
                    splashHolder.listener?.onAdClicked(splashHolder)
                }

                override fun onLoadFailed(mBridgeIds: MBridgeIds, message: String?, i: Int) {
                    Log.d(
                        TAG,
                        "loadSplashAd-onLoadFailed-$placementId-$message"
                    )
                    splashHolder.setHandler(null)
                    splashHolder.setLoaded(false)

                    val adErrorInfo = AdErrorInfo()
                    adErrorInfo.code = i
                    adErrorInfo.msg = message ?: ""

                    splashHolder.listener?.onAdLoadFailed(adErrorInfo)
                }

                override fun isSupportZoomOut(mBridgeIds: MBridgeIds, b: Boolean) {}
            })

            val mBidManager = BidManager(SplashBidRequestParams(adNetworkName, placementId))
            mBidManager.setBidListener(object : BidListennning {
                override fun onSuccessed(bidResponsed: BidResponsed?) {
                    if (bidResponsed != null) {
                        val token = bidResponsed.bidToken
                        val ecpmStr = bidResponsed.price
                        val realEcpm = ecpmStr.toDoubleOrNull() ?: 0.0

                        splashHolder.setBidToken(token)
                        splashHolder.adSourceInfo.ecpm = realEcpm
                        splashHolder.adSourceInfo.adSourceName = Mintegral.instance.sourceName()

                        mMBSplashHandler.preLoadByToken(token)
                    } else {
                        splashHolder.setHandler(null)
                        splashHolder.setLoaded(false)

                        val adErrorInfo = AdErrorInfo()
                        adErrorInfo.code = -1
                        adErrorInfo.msg = StringCodec.decode("", "")

                        splashHolder.listener?.onAdLoadFailed(adErrorInfo)
                    }
                }

                override fun onFailed(message: String?) {
                    splashHolder.setHandler(null)
                    splashHolder.setLoaded(false)

                    val adErrorInfo = AdErrorInfo()
                    adErrorInfo.code = -1
                    adErrorInfo.msg = message ?: ""

                    splashHolder.listener?.onAdLoadFailed(adErrorInfo)
                }
            })
            mBidManager.bid()
        } else {
            val mMBSplashHandler = MBSplashHandler(adNetworkName, placementId)
            mMBSplashHandler.setSplashLoadListener(object : MBSplashLoadListener {
                override fun onLoadSuccessed(mBridgeIds: MBridgeIds, i: Int) {
                    Log.d(TAG, "loadSplashAd-onAdLoaded-$placementId")
                    splashHolder.setHandler(mMBSplashHandler)
                    splashHolder.setLoaded(true)
                    splashHolder.adSourceInfo.ecpm = ecpm
                    splashHolder.adSourceInfo.adSourceName = Mintegral.instance.sourceName()

                    splashHolder.listener?.onAdClicked(splashHolder)
                }

                override fun onLoadFailed(mBridgeIds: MBridgeIds, message: String?, i: Int) {
                    Log.d(
                        TAG,
                        "loadSplashAd-onLoadFailed-$placementId-$message"
                    )
                    splashHolder.setHandler(null)
                    splashHolder.setLoaded(false)

                    val adErrorInfo = AdErrorInfo()
                    adErrorInfo.code = i
                    adErrorInfo.msg = message ?: ""

                    splashHolder.listener?.onAdLoadFailed(adErrorInfo)
                }

                override fun isSupportZoomOut(mBridgeIds: MBridgeIds, b: Boolean) {}
            })
            mMBSplashHandler.preLoad()
        }
    }
}
