package com.kwai.network.feature.reward.kwai

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.kwai.network.core.ActionParams
import com.kwai.network.core.ClickPositionListener
import com.kwai.network.feature.reward.kwai.view.AdGestureLayout
import com.kwai.network.feature.reward.model.UserAdDataCenter
import com.kwai.network.core.AdActionHandler
import com.kwai.network.core.RequestManager
import com.kwai.network.core.RewardAd
import com.kwai.network.core.RewardPageHost

/**
 * The rewarded page: shows the ad (action 1); when the user has watched it to the end and closes,
 * the reward is earned (action 400) before the close is reported.
 */
class KwaiRewardFragment : Fragment(), RewardPageHost {
    @JvmField
    var firstFrameStarted = false
    lateinit var rewardEmptyView: View
    lateinit var closeButton: Button
    lateinit var mGestureLayout: AdGestureLayout
    var ad: RewardAd? = null
    private var startedAt = 0L
    private var rewarded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = AdGestureLayout(context)
        root.setBackgroundColor(Color.BLACK)
        mGestureLayout = root
        root.setDelegateGestureDetector(ClickPositionListener(this))
        rewardEmptyView = View(context).apply {
            setBackgroundColor(Color.DKGRAY)
            visibility = View.GONE
        }
        root.addView(rewardEmptyView, FrameLayout.LayoutParams(-1, -1))
        closeButton = Button(context).apply { text = "X" }
        root.addView(closeButton, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val key = arguments?.getString(KEY_DATA) ?: ""
        val found = RequestManager.get(key, com.kwai.network.core.RewardAdContext::class.java)
        closeButton.setOnClickListener { finishActivity() }
        if (found == null) {
            rewardEmptyView.visibility = View.VISIBLE
            return
        }
        ad = RewardAd(found)
        startedAt = SystemClock.elapsedRealtime()
        found.isShown = true
        firstFrameStarted = true
        UserAdDataCenter.onFirstFrameStarted(emptyMap())
        actionHandler(found).handleAction(ActionParams(mapOf("ACTION_TYPE" to "1")))
        view.setOnClickListener { found.rewardConfig.getSource()?.onAdClick() }
    }

    private fun actionHandler(data: com.kwai.network.core.RewardAdContext) = AdActionHandler(
        null, data.adInfo, data.trackId, data.rewardConfig.getSource()
    ) { SystemClock.elapsedRealtime() - startedAt }

    /** The end of the ad video: the reward is earned once. */
    fun onPlayComplete() {
        val data = ad?.rewardData ?: return
        if (rewarded) return
        rewarded = true
        data.rewardConfig.getSource()?.onAdPlayComplete()
        actionHandler(data).handleAction(ActionParams(mapOf("ACTION_TYPE" to "400")))
    }

    override fun finishActivity() {
        onPlayComplete()
        activity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        ad?.rewardData?.rewardConfig?.getSource()?.onAdClose()
    }

    companion object {
        const val KEY_DATA = "key_reward_data"
    }
}
