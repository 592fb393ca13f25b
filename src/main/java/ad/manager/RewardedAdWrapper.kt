/*
 * Wraps one AppLovin MAX rewarded ad unit, loading it and passing its callbacks to the listener
 * inherited from AdWrapper while keeping loading, ready and showing flags. load sets loading,
 * installs a fresh MaxRewardedAdListener and then starts the SDK load. The callbacks change the
 * flags as the ad loads, fails, displays or hides. isReady reads the SDK object's own state rather
 * than the ready field.
 */
package ad.manager

import ads.sdk.AdSdkManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd

internal class RewardedAdWrapper(
    adUnit: String
) : AdWrapper(adUnit) {
    fun getAdUnitId(): String = adUnitId

    var loading = false
    private val adUnitId: String = adUnit

    var showing = false
    var ready = false
    /**
     * The instance comes from the SDK's getInstance factory. It must stay below adUnitId because
     * initializers run in order and getAdUnitId reads that field.
     */
    private val rewardedAd: MaxRewardedAd = MaxRewardedAd.getInstance(getAdUnitId(), AdSdkManager.getApplication())

    override fun load() {
        loading = true

        rewardedAd.setListener(object : MaxRewardedAdListener {
            // Reward events are ignored here, so the listener never hears of a granted reward.
            override fun onUserRewarded(p0: MaxAd, p1: MaxReward) {}

            override fun onAdDisplayed(p0: MaxAd) {
                loading = false
                // Once the ad is shown, the loaded ad is used up, so ready is cleared and showing
                // is set before the listener is told.
                ready = false
                showing = true
                listener?.run {
                    onAdDisplayed(p0)
                }
            }

            override fun onAdHidden(p0: MaxAd) {
                showing = false
                listener?.run {
                    onAdHidden(p0)
                }
            }

            override fun onAdClicked(p0: MaxAd) {
                listener?.run {
                    onAdClicked(p0)
                }
            }

            // Only the ad unit string is forwarded; the MaxError stays here.
            override fun onAdLoadFailed(p0: String, p1: MaxError) {
                loading = false
                listener?.run {
                    onAdLoadFailed(p0)
                }
            }

            // A display failure forwards the ad and error but leaves every flag unchanged.
            override fun onAdDisplayFailed(p0: MaxAd, p1: MaxError) {
                listener?.run {
                    onAdDisplayFailed(p0, p1)
                }
            }

            override fun onAdLoaded(p0: MaxAd) {
                loading = false
                ready = true

                listener?.run {
                    onAdLoaded(p0)
                }
            }
        })

        rewardedAd.loadAd()
    }

    fun isLoading(): Boolean = loading

    fun isReady(): Boolean = rewardedAd.isReady

    fun isShowing(): Boolean = showing

    fun getRewardedAd() = rewardedAd
}
