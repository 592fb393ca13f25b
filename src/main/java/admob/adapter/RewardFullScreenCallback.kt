/*
 * Relays the full-screen events of a rewarded ad to the adapter's reward loader, in the same way
 * the interstitial callback does for its loader. Each event is logged with the loader's ad unit.
 * Clicks, dismissal, show failure and showing are then passed to the loader's optional listener.
 * Showing or failing to show clears loaded and calls refresh before the listener is told, while
 * dismissal only drops the ad reference.
 */
package admob.adapter

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class RewardFullScreenCallback( private val adapter: AdmobXColorAdapter) : FullScreenContentCallback() {
    override fun onAdClicked() {
        super.onAdClicked()
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showRewardAd-onAdClicked-" + AdmobXColorAdapter.getRewardLoader(
                adapter).info.adUnit
        )
        adapter.rewardLoader.listener?.onAdClicked(adapter.rewardLoader)
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showRewardAd-onAdDismissedFullScreenContent-" + AdmobXColorAdapter.getRewardLoader(
                adapter).info.adUnit
        )
        adapter.rewardLoader.ad = null
        adapter.rewardLoader.listener?.onAdClosed(adapter.rewardLoader)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        super.onAdFailedToShowFullScreenContent(error)
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showRewardAd-onAdFailedToShowFullScreenContent-" + AdmobXColorAdapter.getRewardLoader(
                adapter).info.adUnit + "-" + error.message
        )
        // Both the ad and the loaded flag are cleared before refresh, so the loader holds no
        // unusable ad; the SDK error code and message reach the listener as AdErrorInfo.
        adapter.rewardLoader.ad = null
        adapter.rewardLoader.loaded = false
        adapter.rewardLoader.refresh()
        val errorInfo = AdErrorInfo()
        errorInfo.code = error.code
        errorInfo.msg = error.message
        adapter.rewardLoader.listener?.onAdShowFailed(errorInfo)
    }

    /**
     * Impressions are only logged.
     */
    override fun onAdImpression() {
        super.onAdImpression()
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showRewardAd-onAdImpression-" + AdmobXColorAdapter.getRewardLoader(
                adapter).info.adUnit
        )
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showRewardAd-onAdShowedFullScreenContent-" + AdmobXColorAdapter.getRewardLoader(
                adapter).info.adUnit
        )
        // loaded is cleared as soon as the ad appears; the ad reference is kept until
        // onAdDismissedFullScreenContent sets it to null.
        adapter.rewardLoader.loaded = false
        adapter.rewardLoader.refresh()
        adapter.rewardLoader.listener?.onAdShown(adapter.rewardLoader)
    }
}
