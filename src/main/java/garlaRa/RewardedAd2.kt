/*
 * Takes a rewarded ad that an adapter already holds ready and shows it, reporting its events both
 * to the tracking inherited from BaseAd and to a caller's listener. loadAdFromAdapter copies the
 * ready ad's info into this object, records a request and a load, and then asks the adapter to
 * show the ad. The anonymous listener passes revenue, show, click, close and show-failure events
 * to tracking or the SDK impression listener first, and then to the caller. A granted reward is
 * tracked but not forwarded.
 */
package garlaRa

import android.app.Activity
import ad.base.AdType2
import ad.base.BaseAd
import app.ads.mediation.AdEventListener
import app.ads.mediation.ReadyAd
import app.ads.mediation.RewardedAdAdapter
import app.ads.mediation.RewardedAdListener
import app.lifecycle.ActivityTracker
import app.oss.AdClickGuard
import com.fd.fdad.AdSdk
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdRevenue

class RewardedAd2(
    override val activity: Activity,
    override var adUnit: String,
    override var scene: String
) : BaseAd(activity, adUnit, scene) {

    /**
     * Stays null until the adapter reports the ad as shown. It then holds whichever activity
     * ActivityTracker gives as started at that moment.
     */
    override var adActivity: Activity? = null
        private set

    init {
        adType = AdType2.REWARD
    }

    override fun destroy() {
    }

    override fun isReady(): Boolean = true

    override fun loadAd() {
    }

    override fun showAd() {
    }

    /**
     * trackRequest and trackLoad run before showRewardedAd, so both are recorded before any
     * adapter callback can fire. Every tracking call in the callbacks gets the same mediation
     * value, it, read from the ready ad's info, and the flag high, which is fixed at true.
     */
    fun loadAdFromAdapter(activity: Activity, listener: AdEventListener, adapter: RewardedAdAdapter, iXColorAd: ReadyAd) {
        val high = true
        val adInfo = iXColorAd.getAdInfo()
        this.adInfo.copyFrom(adInfo)
        // This replaces the adUnit given to the constructor with the unit of the ready ad.
        adUnit = adInfo.adUnit
        adInfo.mediation.let {
            trackRequest(adType, it)
            trackLoad(adType, it)
            adapter.showRewardedAd(activity, object : RewardedAdListener {
                override fun onAdRevenue(adRevenue: AdRevenue) {
                    // Revenue goes to the SDK-wide impression listener, if one is set, and then to
                    // the caller; no track call is made for it.
                    AdSdk.mImpressionListener?.onAdRevenuePaid(adRevenue, it,adType)
                    listener.onAdRevenue(adRevenue)
                }

                override fun onAdLoaded(xColorAd: ReadyAd) {

                }

                override fun onAdShown(xColorAd: ReadyAd) {
                    adActivity = ActivityTracker.getInstance().getStartedActivity()
                    trackShow(adType,it, high)
                    listener.onAdShown(xColorAd)
                }

                override fun onAdClicked(xColorAd: ReadyAd) {
                    // The click guard is notified before the click is tracked and forwarded.
                    AdClickGuard.triggerAdClick()
                    trackClick(adType,it, high)
                    listener.onAdClicked(xColorAd)
                }

                override fun onAdClosed(xColorAd: ReadyAd) {
                    trackClose(adType,it, high)
                    listener.onAdClosed(xColorAd)
                }

                override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {

                }

                override fun onAdShowFailed(adErrorInfo: AdErrorInfo) {
                    trackShowFail(adType,it, adErrorInfo,high)
                    listener.onAdShowFailed(adErrorInfo)
                }

                override fun onUserRewarded() {
                    // The reward is only tracked here; the caller's AdEventListener gets no call
                    // for it.
                    trackReward(adType,it, high)
                }
            })
        }
    }

}
