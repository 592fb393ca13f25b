package com.kwai.network.feature.interstitial.kwai

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.kwai.network.core.ActionParams
import com.kwai.network.core.AdActionHandler
import com.kwai.network.core.AdRequestContext
import com.kwai.network.core.BasePresenterFragment
import com.kwai.network.core.InterstitialData
import com.kwai.network.core.InterstitialPresenter
import com.kwai.network.core.InterstitialActionHandler
import com.kwai.network.core.InterstitialListener
import com.kwai.network.core.RequestManager
import kwai.result.LoadedAd

/**
 * The interstitial page: shows the ad, reports show and click through the action handlers, and
 * reports close when it ends.
 */
class KwaiInterstitialFragment : BasePresenterFragment<InterstitialPresenter>(), InterstitialListener {
    @JvmField
    var firstFrameStarted = false
    lateinit var interstitialEmptyView: View
    lateinit var closeButton: Button
    var data: AdRequestContext? = null
    private var startedAt = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        interstitialEmptyView = View(context).apply {
            setBackgroundColor(Color.DKGRAY)
            visibility = View.GONE
        }
        root.addView(interstitialEmptyView, FrameLayout.LayoutParams(-1, -1))
        closeButton = Button(context).apply { text = "X" }
        root.addView(closeButton, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        return root
    }

    override fun createPresenter(): InterstitialPresenter = InterstitialPresenter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ad = RequestManager.get(arguments?.getString(KEY_DATA) ?: "", AdRequestContext::class.java)
        data = ad
        closeButton.setOnClickListener { finishActivity() }
        if (ad == null) {
            fragmentPresenter.onStatusChanged(LoadedAd.INTERNAL_ERROR.code, "ad data not found")
            return
        }
        fragmentPresenter.model = InterstitialData(ad.requestId, ad.riaidInfo, ad.adConfig.getSource())
        startedAt = SystemClock.elapsedRealtime()
        ad.shown = true
        firstFrameStarted = true
        actionHandler(ad).handleAction(ActionParams(mapOf("ACTION_TYPE" to "1")))
        view.setOnClickListener {
            ad.adConfig.getSource()?.onAdClick()
            InterstitialActionHandler(ad.requestId, ad.adRequest.slotId, ad.riaidInfo?.key, ad.adInfo.creativeId, this)
                .handleAction(ActionParams(mapOf("reportUserClick" to "1", "element" to "content")))
        }
    }

    private fun actionHandler(ad: AdRequestContext) = AdActionHandler(
        null, ad.adInfo, ad.requestId, ad.adConfig.getSource()
    ) { SystemClock.elapsedRealtime() - startedAt }

    override fun finishActivity() {
        activity?.finish()
    }

    companion object {
        const val KEY_DATA = "key_interstitial_data"
    }
}
