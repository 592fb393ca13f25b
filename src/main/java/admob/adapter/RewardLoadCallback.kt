/*
 * Handles the outcome of a rewarded ad load for the adapter's rewardLoader. On failure it logs,
 * drops any held ad, clears the ready flag and passes the code and message to the listener as
 * AdErrorInfo. On success it stores the ad, marks it ready, stamps the eCPM, calls onLoaded and
 * records the ad source name when AdMob gives adapter info. Only then does it notify the listener,
 * so that listener sees complete ad info.
 */
package admob.adapter

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import util.StringUtils
import StringLookup.StringDecoder

class RewardLoadCallback(val admobAdapter: AdmobXColorAdapter, val adUnit: String, val ecpm: Double) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        Log.d(admobAdapter.TAG, "loadRewardAd-onAdFailedToLoad-$adUnit-${error.message}")
        admobAdapter.rewardLoader.setRewardedAd(null)
        admobAdapter.rewardLoader.setReady(false)
        val errorInfo = AdErrorInfo()
        errorInfo.setCode(error.code)
        errorInfo.setMsg(error.message)
        admobAdapter.rewardLoader.listener?.onAdLoadFailed(errorInfo)
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        Log.d(admobAdapter.TAG, "loadRewardAd-onAdLoaded-$adUnit")
        super.onAdLoaded(rewardedAd)
        admobAdapter.rewardLoader.setRewardedAd(rewardedAd)
        admobAdapter.rewardLoader.setReady(true)
        admobAdapter.rewardLoader.getAdInfo().setEcpm(ecpm)
        admobAdapter.rewardLoader.onLoaded()
        // loadedAdapterResponseInfo can be null, and in that case the source name keeps its
        // previous value.
        val adapterResponseInfo = rewardedAd.responseInfo.loadedAdapterResponseInfo
        if (adapterResponseInfo != null) {
            val adSourceName = adapterResponseInfo.adSourceName
            // A blank source name is replaced by a default one
            admobAdapter.rewardLoader.getAdInfo().setAdSourceName(
                if (StringUtils.isBlank(adSourceName)) StringDecoder.decode("", "") else adSourceName
            )
        }
        admobAdapter.rewardLoader.listener?.onAdLoaded(admobAdapter.rewardLoader)
    }
}
