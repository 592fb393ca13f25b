/*
 * Decides, show by show, whether an extra ad should be shown, then hands a ready mediated ad to
 * the caller. setConfigs loads an ordered list of configs and resets the counters. Each
 * nextStrategy call counts one show and yields a strategy when the running count reaches the
 * current config's timing. The caller passes that strategy to showAd, which resolves mediation and
 * format, takes the best cached ad from AdAggregator, checks it is ready and routes by type name
 * to a show method. That method answers through AdShowListener, and all state lives in this
 * singleton object.
 */
package garlaRa

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import android.app.Activity

import ad.base.AdType2 as AdType
import ad.base.parseAdType

import app.ads.loader.AdAggregator
import app.ads.loader.AdFormat2

import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.ReadyAd

import ads.sdk.AdSdkManager

import com.fd.fdadbase.data.AdInfo
import com.fd.fdframework.data.MultipleConfig
import com.fd.fdframework.data.MultipleStrategy
import com.fd.fdframework.data.getMultipleStrategyByValue
import com.torrerix.xcolor.data.AdMultipleData

import StringLookup.StringDecoder

import logging.EventLogger

object AdMultipleShowManager {

    /**
     * Number of nextStrategy calls counted since the last successful setConfigs; it is not reset
     * when a config fires, so every timing is matched against this running total.
     */
    private var showCount = 0

    /**
     * Position of currentConfig in configList; once it equals the list size, every later
     * nextStrategy returns NONE until setConfigs is called again.
     */
    private var configIndex = 0

    private val configList = mutableListOf<MultipleConfig>()

    /**
     * Config whose timing is checked next; the placeholder is replaced by the first element when a
     * non-empty list is set, and stays at the last element after the list is used up.
     */
    private var currentConfig = MultipleConfig(0, 0)

    /**
     * Log tag shared by every EventLogger call in this object.
     */
    private var tag = StringDecoder.decode("", "")

    /**
     * onSuccess is posted to the main thread, while onFailed is called directly on the calling
     * thread before showAd returns.
     */
    interface AdShowListener {
        fun onSuccess(activity: Activity, adSource: String, adapter: BaseAdAdapter, ixColorAd: ReadyAd)
        fun onFailed()
    }

    /**
     * Needs a current activity from AdSdkManager; without one it fails at once, otherwise it posts
     * onSuccess to the main dispatcher so the listener can work with UI. The interstitial and
     * reward methods below follow the same steps.
     */
    private fun showSplash(
        adSource: String,
        adapter: BaseAdAdapter,
        adListener: AdShowListener,
        ixColorAd: ReadyAd
    ) {
        EventLogger.log(tag, "${StringDecoder.decode("", "")}$adSource${StringDecoder.decode("", "")}")
        if (AdSdkManager.currentActivity == null) {
            adListener.onFailed()
            return
        }
        // Reads the property into a local val so the coroutine captures one fixed activity
        // reference.
        val activity = AdSdkManager.currentActivity
        if (activity != null) {
            // GlobalScope ties the posted callback to no lifecycle, so it runs after this method
            // has returned.
            GlobalScope.launch(Dispatchers.Main) {
                adListener.onSuccess( activity, adSource, adapter, ixColorAd)
            }
        }
    }

    private fun showInterstitial(
        adSource: String,
        adapter: BaseAdAdapter,
        adListener: AdShowListener,
        iXColorAd: ReadyAd
    ) {
        EventLogger.log(tag, "${StringDecoder.decode("", "")}$adSource${StringDecoder.decode("", "")}")
        if (AdSdkManager.currentActivity == null) {
            adListener.onFailed()
            return
        }
        val activity = AdSdkManager.currentActivity
        if (activity != null) {
            GlobalScope.launch(Dispatchers.Main) {
                adListener.onSuccess(activity, adSource, adapter, iXColorAd)
            }
        }
    }

    private fun showReward(
        adSource: String,
        adapter: BaseAdAdapter,
        adListener: AdShowListener,
        ixColorAd: ReadyAd
    ) {
        EventLogger.log(tag, "${StringDecoder.decode("", "")}$adSource${StringDecoder.decode("", "")}")
        if (AdSdkManager.currentActivity == null) {
            adListener.onFailed()
            return
        }
        val activity = AdSdkManager.currentActivity
        if (activity != null) {
            GlobalScope.launch(Dispatchers.Main) {
                adListener.onSuccess( activity, adSource, adapter, ixColorAd)
            }
        }
    }

    // Picks the show method by the ad type's name; unknown types are ignored
    private fun dispatchShow(
        mediationType: String,
        showAdType: String,
        adapter: BaseAdAdapter,
        adListener: AdShowListener,
        ixColorAd: ReadyAd
    ) {
        // Each branch accepts either a decoded name or the AdFormat2 type name; showAd passes
        // adType.name, and a name matching none of the three branches gets no callback at all.
        when (showAdType) {
            StringDecoder.decode("", ""),
            AdFormat2.SPLASH.typeName() -> showSplash(mediationType, adapter, adListener, ixColorAd)
            StringDecoder.decode("", ""),
            AdFormat2.REWARD.typeName() -> showReward(mediationType, adapter, adListener, ixColorAd)
            StringDecoder.decode("", ""),
            AdFormat2.INTERSTITIAL.typeName() -> showInterstitial(mediationType, adapter, adListener, ixColorAd)
        }
    }

    fun setConfigs(configList: List<MultipleConfig>?) {
        // A null or empty list is only logged, so the previous configs and both counters stay as
        // they were.
        if (configList.isNullOrEmpty()) {
            EventLogger.log(tag, StringDecoder.decode("", ""))
            return
        }
        // Copies the elements into the owned list, so later changes to the caller's list do not
        // reach this state, and restarts counting from the first config.
        this.configList.clear()
        this.configList.addAll(configList)
        showCount = 0
        configIndex = 0
        if (this.configList.isNotEmpty()) {
            currentConfig = this.configList.first()
        }
    }

    // Counts a show; once the current config's timing is reached, returns its strategy and moves to the next config
    fun nextStrategy(): MultipleStrategy {
        if (configList.isEmpty()) {
            EventLogger.log(tag, StringDecoder.decode("", ""))
            return MultipleStrategy.NONE
        }
        // After the last config has fired, this returns before counting, so showCount stops
        // growing.
        if (configIndex >= configList.size) {
            EventLogger.log(tag, StringDecoder.decode("", ""))
            return MultipleStrategy.NONE
        }
        showCount++
        EventLogger.log(tag, "${StringDecoder.decode("", "")}$showCount${StringDecoder.decode("", "")}${currentConfig.timing}")
        // Example with timings 2 then 4: calls 1 and 3 give NONE, call 2 gives the first config's
        // strategy, call 4 the second's, and call 5 hits the index check above.
        if (showCount == currentConfig.timing) {
            val config = currentConfig
            val strategy = config.strategy.getMultipleStrategyByValue()
            // Advances even when the mapped strategy is NONE; after the last config, currentConfig
            // keeps pointing at it while the index check ends further counting.
            configIndex++
            if (configIndex < configList.size) {
                currentConfig = configList[configIndex]
            }
            return when (strategy) {
                MultipleStrategy.CONTINUE_SHOW -> {
                    EventLogger.log(tag, StringDecoder.decode("", ""))
                    strategy
                }
                MultipleStrategy.OVERLAP_SHOW -> {
                    EventLogger.log(tag, StringDecoder.decode("", ""))
                    strategy
                }
                MultipleStrategy.NONE -> {
                    strategy
                }
            }
        } else {
            return MultipleStrategy.NONE
        }
    }

    fun showAd(
        adInfo: AdInfo,
        adType: AdType,
        adListener: AdShowListener,
        strategy: MultipleStrategy
    ) {
        // The strategy normally comes from nextStrategy; NONE fails right away without asking the
        // aggregator.
        when (strategy) {
            MultipleStrategy.NONE -> {
                adListener.onFailed()
            }
            // Parses the mediation from adInfo and the format from adType, asks AdAggregator for
            // the best ad of that source and format, and fails on the first missing piece. The
            // OVERLAP_SHOW branch runs the same steps, so both strategies show an ad the same way
            // here.
            MultipleStrategy.CONTINUE_SHOW -> {
                EventLogger.log(tag, "${StringDecoder.decode("", "")}${adInfo.mediation}-${adType.name}${StringDecoder.decode("", "")}")
                val mediationType = adInfo.mediation.parseAdType()
                if (mediationType == null) {
                    EventLogger.log(tag, StringDecoder.decode("", ""))
                    adListener.onFailed()
                    return
                }
                val showType = adType.toAdType()
                if (showType == null) {
                    EventLogger.log(tag, StringDecoder.decode("", ""))
                    adListener.onFailed()
                    return
                }
                val adMediaData: AdMultipleData? = AdAggregator.getInstance().pickBestAd(mediationType, adInfo.adSourceName, showType)
                val adapter = adMediaData?.XColorMediationAdapter
                val ixColorAd = adMediaData?.IXColorAd
                // The mediation type stored with the picked ad, not the one parsed from adInfo,
                // supplies the source name passed on to dispatchShow.
                val showAdType = adMediaData?.mediationType
                if (adapter == null || ixColorAd == null || showAdType == null) {
                    EventLogger.log(tag, StringDecoder.decode("", ""))
                    adListener.onFailed()
                    return
                }
                // 展示之前，判断是否已经加载
                if (!ixColorAd.isReady()) {
                    EventLogger.log(tag, StringDecoder.decode("", ""))
                    adListener.onFailed()
                    return
                }
                // Routing uses adType.name, the enum name of the requested type, not the AdFormat2
                // value found above.
                dispatchShow(showAdType.mediationName(), adType.name, adapter, adListener, ixColorAd)
            }
            MultipleStrategy.OVERLAP_SHOW -> {
                EventLogger.log(tag, "${StringDecoder.decode("", "")}${adInfo.mediation}-${adType.name}${StringDecoder.decode("", "")}")
                val mediationType = adInfo.mediation.parseAdType()
                if (mediationType == null) {
                    EventLogger.log(tag, StringDecoder.decode("", ""))
                    adListener.onFailed()
                    return
                }
                val showType = adType.toAdType()
                if (showType == null) {
                    EventLogger.log(tag, StringDecoder.decode("", ""))
                    adListener.onFailed()
                    return
                }
                val adMediaData: AdMultipleData? = AdAggregator.getInstance().pickBestAd(mediationType, adInfo.adSourceName, showType)
                val adapter = adMediaData?.XColorMediationAdapter
                val ixColorAd = adMediaData?.IXColorAd
                val showAdType = adMediaData?.mediationType
                if (adapter == null || ixColorAd == null || showAdType == null) {
                    EventLogger.log(tag, StringDecoder.decode("", ""))
                    adListener.onFailed()
                    return
                }
                // 展示之前，判断是否已经加载
                if (!ixColorAd.isReady()) {
                    EventLogger.log(tag, StringDecoder.decode("", ""))
                    adListener.onFailed()
                    return
                }
                dispatchShow(showAdType.mediationName(), adType.name, adapter, adListener, ixColorAd)
            }
        }
    }

    /**
     * Maps the requested type onto the loader's format enum; any other value yields null, which
     * showAd turns into onFailed. As a member extension it is callable only where this object is
     * in scope.
     */
    fun AdType.toAdType(): AdFormat2? =
        when (this) {
            AdType.REWARD -> AdFormat2.REWARD
            AdType.INTERSTITIAL -> AdFormat2.INTERSTITIAL
            AdType.BANNER -> AdFormat2.BANNER
            AdType.NATIVE -> AdFormat2.NATIVE
            AdType.SPLASH -> AdFormat2.SPLASH
            else -> null
        }
}
