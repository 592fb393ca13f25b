/*
 * Handles the reward grant of a rewarded ad: it logs the reward loader's ad unit, marks the reward
 * as earned in the loader's info, and then calls onUserRewarded on the loader's listener, if there
 * is one.
 */
package admob.adapter

import android.util.Log
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

class RewardEarnedListener( private val adapter: AdmobXColorAdapter) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "showRewardAd-onUserEarnedReward-" + AdmobXColorAdapter.getRewardLoader(
                adapter).info.adUnit
        )
        adapter.rewardLoader.info.setReward(true)
        adapter.rewardLoader.listener?.onUserRewarded()
    }
}
