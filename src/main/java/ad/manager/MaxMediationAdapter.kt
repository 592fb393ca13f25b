/*
 * Adapts AppLovin MAX to the BaseAdAdapter contract, covering native ads served through the banner
 * entry points, interstitial, app-open and rewarded ads. Each ad kind has a slot object that holds
 * the MAX ad object, the current outer listener and an AdInfo; every MAX callback reads the slot's
 * listener at the moment it fires, so the most recently assigned listener receives events. The
 * full-screen load methods gather per-unit cache wrappers from AdCacheManager, put already-ready
 * supported units into a shared candidate list, start loads for the rest, and hand a
 * CountDownLatch, timeout and start time to a waiter launched on the IO dispatcher. selectBestBid
 * ranks candidates by ecpm after an optional per-source percentage boost. Show methods register
 * listeners on the slot's ad, show it, and on display remove the unit from the cache and report
 * revenue.
 */
package ad.manager

import ad.base.AdSourceType
import ad.base.AdType
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.ads.mediation.AdAppCredentials
import app.ads.mediation.AdInitListener
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BannerAdListener2
import app.ads.mediation.BannerAdParams
import app.ads.mediation.FullScreenAdListener
import app.ads.mediation.InterstitialAdListener2
import app.ads.mediation.ReadyAd
import app.ads.mediation.RewardedAdListener
import app.ads.mediation.BaseAdAdapter
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.AdRevenue
import com.fd.fdadbase.data.BidAdUnitData
import com.inmobi.sdk.InMobiSdk
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AppLovin Max 聚合广告适配器 - 管理横幅、全屏、原生、激励和开屏广告的加载与展示
 * 主要功能：实现多种广告类型的统一管理、缓存机制和收益上报
 */
class MaxMediationAdapter : BaseAdAdapter() {

    /**
     * Holds the app-open ad and its listener; showInterstitialAd and loadInterstitialAd work on
     * this slot, and other classes in the package reach it through the internal modifier or
     * getAppOpenSlot.
     */
    internal var appOpenSlot: AppOpenSlot = AppOpenSlot()
    /**
     * Holds the rewarded ad, its outer listener and AdInfo; showRewardedAd registers callbacks on
     * rewardedSlot.rewardedAd and loadRewardedAd replaces the listener.
     */
    internal var rewardedSlot: RewardedSlot = RewardedSlot()
    /**
     * Holds the interstitial ad used by showFullScreenAd; loadFullScreenAd and showFullScreenAd
     * both assign its listener.
     */
    internal var interstitialSlot: InterstitialSlot = InterstitialSlot()
    /**
     * Its private ready flag starts false and nothing in BannerSlot assigns it.
     */
    private var bannerSlot: BannerSlot = BannerSlot()
    private var nativeSlot: NativeSlot = NativeSlot()
    private var placeholderSlot: PlaceholderSlot = PlaceholderSlot()
    /**
     * Tag shared by every Log call in this adapter and exposed through getLogTag.
     */
    private val logTag = MessageHelper.text(
        "",
        ""
    )

    /**
     * Lets other classes in the package log under the same tag.
     */
    internal fun getLogTag(): String = logTag
    /**
     * Bound to the main dispatcher, but the load methods launch their waiters with Dispatchers.IO,
     * which overrides it for those coroutines.
     */
    private val coroutineScope = CoroutineScope(
        Dispatchers.Main
    )

    /**
     * 从候选列表中选出最优出价的广告源
     * @param candidates 广告候选列表
     * @return 选中的最优广告数据，如果无可用广告则返回null
     */
    internal fun selectBestBid(
        candidates: List<BidAdUnitData>
    ): BidAdUnitData? {
        // 过滤出已加载且包含广告信息的候选项
        val validCandidates = candidates.filter { it.isLoaded && it.adInfo != null }

        // 遍历候选项，根据配置调整ecpm（如启用补量）
        val adjustedCandidates = validCandidates.map { bidData ->
            val adInfo = AdInfo().apply { copyFrom(bidData.adInfo ?: AdInfo()) }
            // Looks up the unboosted source name; the pair's first value says whether the source
            // gets a boost and the second gives the percentage.
            val (isRec, ratio) = BidConfigManager.findSourceEntry(
                bidData.adInfo?.adSourceName ?: ""
            )
            // The boost goes on the fresh AdInfo built above, so bidData.adInfo keeps its original
            // ecpm and only the ranking sees the raised value.
            if (isRec) {
                // ratio is a percentage: with ecpm 2.0 and ratio 10, the next line gives 2.0 + 2.0
                // * 10 / 100 = 2.2.
                val factor = ratio.toDouble()
                // 补量广告源：应用比例提升ecpm
                adInfo.ecpm = adInfo.ecpm + adInfo.ecpm * factor / 100
                // Logs the boosted unit and percentage, and the next call logs the ecpm before and
                // after.
                Log.i(
                    logTag,
                    "${adInfo.adUnit}-命中补量广告源${bidData.adInfo?.adSourceName}$ratio%"
                )
                Log.i(
                    logTag,
                    "${adInfo.adUnit}${bidData.adInfo?.ecpm}${adInfo.ecpm}"
                )
            }
            // Pairs the source type with the adjusted info; the list keeps the order of
            // validCandidates, so an index here points at the same candidate there.
            bidData.adSourceType to adInfo
        }

        // 选出ecpm最高的候选项，ecpm相同时优先补量广告源
        var bestEcpm = -1.0
        // Stays -1 when the candidate list is empty, which makes the method return null.
        var bestIndex = -1
        // Strict greater-than means that among equal ecpms the earliest wins unless the tie branch
        // below replaces it.
        adjustedCandidates.forEachIndexed { index, pair ->
            if (bestEcpm < pair.second.ecpm) {
                // Remembers the winning adjusted ecpm so later candidates are compared against the
                // boosted value.
                bestEcpm = pair.second.ecpm
                bestIndex = index
            } else if (bestEcpm == pair.second.ecpm) {
                // On a tie the lookup uses the pair's source type, not the source name used for
                // the boost; a true flag lets the later candidate take the index.
                val isRec = BidConfigManager.findSourceEntry(
                    pair.first ?: ""
                ).first
                // Example: adjusted ecpms 3.0, 5.0, 5.0 pick index 1, then move to index 2 only if
                // the third candidate's lookup reports true.
                if (isRec) {
                    bestIndex = index
                }
            }
        }
        // A best ecpm still at -1.0 is treated as no result, so a candidate whose adjusted ecpm is
        // exactly -1.0 can never be chosen.
        return if (bestEcpm == -1.0 || bestIndex == -1) {
            null
        } else {
            // Returns the original candidate, with its unboosted adInfo, not the adjusted copy
            // used for comparison.
            validCandidates[bestIndex]
        }
    }

    /**
     * 加载横幅广告
     */
    override fun loadBannerAd(
        context: Context,
        parameters: BannerAdParams,
        adapterListener: BannerAdListener2
    ) {
        // 创建原生广告加载器
        val nativeAdLoader = MaxNativeAdLoader(parameters.getAdUnitId(), context)
        // The banner-size parameter carries the layout and view ids used to bind the native ad
        // view below.
        val binder = parameters.getBannerSize()  // 原生广告视图资源ID集合

        // 初始化原生广告Slot
        nativeSlot.adInfo.adUnit = parameters.getAdUnitId()
        // The loader and listener are stored on the shared nativeSlot, so a second call replaces
        // the first call's listener for any callbacks still pending.
        nativeSlot.loader = nativeAdLoader
        // Native callbacks and native revenue reports all go through this stored listener, not
        // through the adapterListener argument directly.
        nativeSlot.listener = adapterListener

        // 注册广告事件监听
        nativeSlot.loader?.setNativeAdListener(object : MaxNativeAdListener() {
            /**
             * 广告被点击
             */
            override fun onNativeAdClicked(maxAd: MaxAd) {
                // Forwards the click with nativeSlot itself as the ad, so the receiver sees
                // nativeSlot.adInfo.
                super.onNativeAdClicked(maxAd)
                val listener = nativeSlot.listener
                if (listener != null) {
                    listener.onAdClicked(nativeSlot)
                }
            }

            /**
             * 广告过期
             */
            override fun onNativeAdExpired(p0: MaxAd) {
                // Only calls the base implementation; expiry is not passed to the outer listener.
                super.onNativeAdExpired(p0)
            }

            /**
             * 广告加载失败
             */
            override fun onNativeAdLoadFailed(p0: String, p1: MaxError) {
                // Converts the MAX error code and message into AdErrorInfo before reporting the
                // load failure.
                super.onNativeAdLoadFailed(p0, p1)
                val errInfo = AdErrorInfo().apply {
                    code = p1.code
                    msg = p1.message
                }
                val listener = nativeSlot.listener
                if (listener != null) {
                    listener.onAdLoadFailed(errInfo)
                }
            }

            /**
             * 广告加载成功
             */
            override fun onNativeAdLoaded(p0: MaxNativeAdView?, p1: MaxAd) {
                // Stores the rendered view so showBannerAd can later add it to a container.
                super.onNativeAdLoaded(p0, p1)
                // A later successful load overwrites this view, so showBannerAd always shows the
                // most recent one.
                nativeSlot.adView = p0

                // 更新广告信息并回调
                nativeSlot.adInfo.ecpm = p1.revenue * 1000
                // MAX revenue is per impression, so it is multiplied by 1000 for ecpm: a revenue
                // of 0.002 gives an ecpm of 2.0.
                nativeSlot.adInfo.adSourceName = p1.networkName
                // The loaded callback is sent after adView, ecpm and source name are set, so the
                // listener can read them from the slot.
                val listener = nativeSlot.listener
                if (listener != null) {
                    listener.onAdLoaded(nativeSlot)
                }
            }
        })

        // 设置广告收益监听
        nativeSlot.loader?.setRevenueListener { ad ->
            reportNativeRevenue(this,
                ad
            )
        }

        // 配置原生广告视图绑定
        val nativeAdView = MaxNativeAdView(
            MaxNativeAdViewBinder.Builder(binder.layoutId)
                .setTitleTextViewId(binder.titleViewId)
                .setBodyTextViewId(binder.bodyViewId)
                .setAdvertiserTextViewId(binder.advertiserViewId)
                .setCallToActionButtonId(binder.callToActionViewId)
                .setIconImageViewId(binder.iconViewId)
                .setMediaContentViewGroupId(binder.mediaViewId)
                .build(), context
        )

        // 加载广告
        nativeAdLoader.loadAd(nativeAdView)
    }

    /**
     * 展示横幅广告（从缓存取出并显示）
     */
    override fun showBannerAd(
        activity: Activity,
        containerView: ViewGroup,
        adapterListener: BannerAdListener2
    ) {
        // Both this local and the next one read the same nativeSlot.listener; the adapterListener
        // argument is not used.
        var listener = nativeSlot.listener
        // 清空容器并添加缓存的广告视图
        containerView.removeAllViews()
        // Clears the container and makes it visible before adding the view, so exactly one ad view
        // sits in it after this call.
        containerView.visibility = View.VISIBLE
        // Adds the view stored by the last successful native load.
        containerView.addView(nativeSlot.adView)
        val nativeListener = nativeSlot.listener
        if (nativeListener != null) {
            // Reports the show through the listener stored at load time.
            nativeListener.onAdShown(nativeSlot)
        }
    }

    /**
     * 展示全屏广告（如插页广告）
     */
    override fun showFullScreenAd(
        activity: Activity,
        adapterListener: FullScreenAdListener
    ) {

        // Logs with the adapter tag before any listener is attached.
        Log.d(
            logTag,
            MessageHelper.text(
                "",
                ""
            )
        )
        // Replaces the listener so the callbacks registered below report to this caller; load
        // failures arriving later also go to it.
        interstitialSlot.listener = adapterListener

        // 注册插页广告事件监听
        interstitialSlot.interstitialAd?.setListener(object : MaxAdListener {
            // Empty because loading is driven by the cache wrappers; this listener only handles
            // showing.
            override fun onAdLoaded(p0: MaxAd) {}

            /**
             * 广告展示失败
             */
            override fun onAdDisplayFailed(p0: MaxAd, p1: MaxError) {
                // Display failures become AdErrorInfo and go to onAdShowFailed; the cache entry is
                // not removed on this path.
                val errInfo = AdErrorInfo().apply {
                    code = p1.code
                    msg = p1.message
                }
                // Read at callback time, so the listener of the latest call receives the failure.
                var listener = interstitialSlot.listener
                if (listener != null) {
                    listener.onAdShowFailed(errInfo)
                }
            }

            /**
             * 广告开始展示
             */
            override fun onAdDisplayed(p0: MaxAd) {
                // Adds this impression's revenue to the shared interstitial history and gets back
                // the mean of up to the last five positive values.
                val avgEcpm = updateAverage(History_InterstitialAd, p0.revenue)
                // Sends revenue, network name, format label and the running average to the InMobi
                // SDK as publisher signals on every interstitial display.
                InMobiSdk.PublisherSignals.putPublisherSignals(
                    mapOf(
                        Pair(MessageHelper.text("",
                            ""), p0.revenue),  // 本次收益
                        Pair(MessageHelper.text("",
                            ""), p0.networkName),        // 广告源名称
                        Pair(MessageHelper.text("",
                            ""), p0.format.getLabel()),        // 广告格式
                        Pair(MessageHelper.text("",
                            ""), avgEcpm)                        // 历史均价
                    )
                )
                    // Converts per-impression revenue to ecpm (revenue times 1000) and records the
                    // placement, with a null placement stored as an empty string.
                    interstitialSlot.adInfo.ecpm = p0.revenue * 1000
                    interstitialSlot.adInfo.adSourceId = p0.placement ?: ""
                    // Notifies the shown event only after adInfo is updated, so the listener sees
                    // the displayed ad's values.
                    val listener = interstitialSlot.listener
                    if (listener != null) {
                        listener.onAdShown(interstitialSlot)
                    }
                // Drops the unit from the interstitial cache once it is on screen, so the next
                // load does not treat it as a ready candidate.
                AdCacheManager.getInstance().removeAd(
                    AdType.INTERSTITIAL, interstitialSlot.adInfo.adUnit)
            }


            /**
             * 广告隐藏（关闭）
             */
            override fun onAdHidden(p0: MaxAd) {
                // Reports the close with the slot as the ad.
                val listener = interstitialSlot.listener
                if (listener != null) {
                    listener.onAdClosed(interstitialSlot)
                }
            }

            /**
             * 广告点击
             */
            override fun onAdClicked(p0: MaxAd) {
                // Reports the click with the slot as the ad.
                val listener = interstitialSlot.listener
                if (listener != null) {
                    listener.onAdClicked(interstitialSlot)
                }
            }

            /**
             * 广告加载失败
             */
            override fun onAdLoadFailed(p0: String, p1: MaxError) {
                // A load error reaching this show-time listener is still reported through
                // onAdLoadFailed.
                val errInfo = AdErrorInfo().apply {
                    code = p1.code
                    msg = p1.message
                }
                val listener = interstitialSlot.listener
                if (listener != null) {
                    listener.onAdLoadFailed(errInfo)
                }
            }
        })

        // 设置收益监听
        interstitialSlot.interstitialAd?.setRevenueListener { ad ->
            reportInterstitialRevenue(this,
                ad
            )
        }

        // 展示广告
        interstitialSlot.interstitialAd?.showAd(activity)
    }

    /**
     * 展示开屏广告
     */
    override fun showInterstitialAd(
        activity: Activity,
        adapterListener: InterstitialAdListener2
    ) {
        // Despite its name, this method works on appOpenSlot and shows the MAX app-open ad.
        Log.d(
            logTag,
            MessageHelper.text(
                "",
                ""
            )
        )
        // Replaces the slot's listener so every app-open callback and revenue report goes to this
        // caller.
        appOpenSlot.listener = adapterListener

        // 注册开屏广告事件监听
        appOpenSlot.appOpenAd?.setListener(object : MaxAdListener {
            // Loading goes through the cache wrapper, so nothing happens here.
            override fun onAdLoaded(p0: MaxAd) {}
            /**
             * 广告展示失败
             */
            override fun onAdDisplayFailed(p0: MaxAd, p1: MaxError) {
                // Display failures are converted and reported; the cache entry stays in place.
                val errInfo = AdErrorInfo().apply {
                    code = p1.code
                    msg = p1.message
                }
                val listener = appOpenSlot.listener
                if (listener != null) {
                    listener.onAdShowFailed(errInfo)
                }
            }

            /**
             * 广告开始展示
             */
            override fun onAdDisplayed(p0: MaxAd) {
                    // Same ecpm conversion as the other formats; unlike interstitial and rewarded,
                    // no average or publisher signals are computed for app-open.
                    appOpenSlot.adInfo.ecpm = p0.revenue * 1000
                    appOpenSlot.adInfo.adSourceId = p0.placement ?: ""
                    val listener = appOpenSlot.listener
                    if (listener != null) {
                        listener.onAdShown(appOpenSlot)
                    }
                // Removes the displayed unit from the app-open cache.
                AdCacheManager.getInstance().removeAd(
                    AdType.APP_OPEN, appOpenSlot.adInfo.adUnit)
            }

            /**
             * 广告隐藏（关闭）
             */
            override fun onAdHidden(p0: MaxAd) {
                // Reports the close through the current app-open listener.
                val listener = appOpenSlot.listener
                if (listener != null) {
                    listener.onAdClosed(appOpenSlot)
                }
            }

            /**
             * 广告点击
             */
            override fun onAdClicked(p0: MaxAd) {
                // Reports the click through the current app-open listener.
                val listener = appOpenSlot.listener
                if (listener != null) {
                    listener.onAdClicked(appOpenSlot)
                }
            }

            /**
             * 广告加载失败
             */
            override fun onAdLoadFailed(p0: String, p1: MaxError) {
                // Load failures seen here are forwarded like the other formats.
                val errInfo = AdErrorInfo().apply {
                    code = p1.code
                    msg = p1.message
                }
                val listener = appOpenSlot.listener
                if (listener != null) {
                    listener.onAdLoadFailed(errInfo)
                }
            }
        })

        // 设置收益监听
        appOpenSlot.appOpenAd?.setRevenueListener { ad ->
            reportAppOpenRevenue(this,
                ad
            )
        }
        // 展示广告
        appOpenSlot.appOpenAd?.showAd()
    }

    /**
     * 展示激励广告
     */
    override fun showRewardedAd(
        activity: Activity,
        adapterListener: RewardedAdListener
    ) {
        // Logs with the adapter tag before registering the rewarded callbacks.
        Log.d(
            logTag,
            MessageHelper.text(
                "",
                ""
            )
        )
        // Replaces the rewarded listener; onUserRewarded, close and revenue all go to this caller.
        rewardedSlot.listener = adapterListener

        // 注册激励广告事件监听
        rewardedSlot.rewardedAd?.setListener(object : MaxRewardedAdListener {
            // Loading is handled by the rewarded cache wrapper, so this callback does nothing.
            override fun onAdLoaded(p0: MaxAd) {}
            /**
             * 广告展示失败
             */
            override fun onAdDisplayFailed(p0: MaxAd, p1: MaxError) {
                // Display failure is reported without destroying the ad or touching the cache.
                val errInfo = AdErrorInfo().apply {
                    code = p1.code
                    msg = p1.message
                }
                val listener = rewardedSlot.listener
                if (listener != null) {
                    listener.onAdShowFailed(errInfo)
                }
            }

            /**
             * 广告开始展示
             */
            override fun onAdDisplayed(p0: MaxAd) {
                // Adds revenue to the rewarded history, which is separate from the interstitial
                // one, and returns the recent mean.
                val avgEcpm = updateAverage(History_RewardedAd, p0.revenue)
                // Sends the same four signals as the interstitial path, using the rewarded
                // average.
                InMobiSdk.PublisherSignals.putPublisherSignals(
                    mapOf(
                        Pair(MessageHelper.text("",
                            ""), p0.revenue),  // 本次收益
                        Pair(MessageHelper.text("",
                            ""), p0.networkName),        // 广告源名称
                        Pair(MessageHelper.text("",
                            ""), p0.format.getLabel()),        // 广告格式
                        Pair(MessageHelper.text("",
                            ""), avgEcpm)                        // 历史均价
                    )
                )
                    // Records ecpm and placement before notifying the shown event.
                    rewardedSlot.adInfo.ecpm = p0.revenue * 1000
                    rewardedSlot.adInfo.adSourceId = p0.placement ?: ""
                    val listener = rewardedSlot.listener
                    if (listener != null) {
                        listener.onAdShown(rewardedSlot)
                    }
                // Removes the unit from the rewarded cache once displayed.
                AdCacheManager.getInstance().removeAd(
                    AdType.REWARDED, rewardedSlot.adInfo.adUnit)
            }

            /**
             * 广告隐藏（关闭）
             */
            override fun onAdHidden(p0: MaxAd) {
                // Close is reported first, then the ad is destroyed, so the listener still gets
                // the slot before the ad object is released.
                val listener = rewardedSlot.listener
                if (listener != null) {
                    listener.onAdClosed(rewardedSlot)
                }
                // After destroy the slot still references this ad object; showing again needs a
                // new ad placed in the slot.
                rewardedSlot.rewardedAd?.destroy()
            }

            /**
             * 广告点击
             */
            override fun onAdClicked(p0: MaxAd) {
                // Reports the click through the current rewarded listener.
                val listener = rewardedSlot.listener
                if (listener != null) {
                    listener.onAdClicked(rewardedSlot)
                }
            }

            /**
             * 广告加载失败
             */
            override fun onAdLoadFailed(p0: String, p1: MaxError) {
                // Load failures reaching this listener are converted and reported.
                val errInfo = AdErrorInfo().apply {
                    code = p1.code
                    msg = p1.message
                }
                val listener = rewardedSlot.listener
                if (listener != null) {
                    listener.onAdLoadFailed(errInfo)
                }
            }

            /**
             * 用户获得奖励
             */
            override fun onUserRewarded(p0: MaxAd, p1: MaxReward) {
                // The reward callback does not pass on the MaxReward amount or label, only the
                // event.
                val listener = rewardedSlot.listener
                if (listener != null) {
                    listener.onUserRewarded()
                }
            }
        })

        // 设置收益监听
        rewardedSlot.rewardedAd?.setRevenueListener { ad ->
            reportRewardedRevenue(this,
                ad
            )
        }
        // 展示激励广告
        rewardedSlot.rewardedAd?.showAd(activity)
    }

    /**
     * 加载全屏广告
     */
    override fun loadFullScreenAd(
        context: Context, params: AdUnitParams,
        listener: FullScreenAdListener
    ) {
        // Starts a bidding load for interstitials; the listener, units and timeout all come from
        // the interstitial configuration.
        Log.d(
            logTag,
            MessageHelper.text(
                "",
                ""
            )
        )
        // Set before any load starts, so show and revenue callbacks from earlier registrations now
        // report to this caller.
        interstitialSlot.listener = listener

        // getBidUnits expands the requested ad unit id into the list of units that compete in this
        // round.
        val config = BidConfigManager
        val adUnitList =
            config.getBidUnits(AdType.INTERSTITIAL, params.getAdUnitId()) // 获取待加载的广告单元列表
        // Timeout and start time are passed to the waiter together, so the waiter receives both
        // the limit and when the round began.
        val timeout = config.getTimeout(AdType.INTERSTITIAL)       // 获取配置的超时时间
        val startTime = System.currentTimeMillis()                       // 记录加载开始时间

        // Logs the unit list and timeout for this round.
        Log.i(logTag, "$adUnitList")
        Log.i(logTag, "$timeout")

        // 使用线程安全集合存储加载结果
        val candidates = CopyOnWriteArrayList<BidAdUnitData>()
        // Maps each unit id to its cache wrapper so the waiter receives the wrapper of whichever
        // unit wins.
        val ByUnitMap = mutableMapOf<String, InterstitialAdWrapper>()
        // Starts with one count per unit; units that are cached or busy count down right away, and
        // a list of zero units gives a latch that is already open.
        var countDownLatch = CountDownLatch(adUnitList.size)

        // 遍历所有广告单元并尝试加载
        for (item in adUnitList) {
            // The same unit id is used for the cache lookup and the map key.
            val unitId: String = item.adUnitId
            // Candidate flags are set on this copy from copy(), not on the object in adUnitList.
            val currentItem = item.copy()
            val caches = AdCacheManager.getInstance()                                   // 获取缓存单元
            // Returns the cache wrapper for this unit id, which holds ready state, loading state
            // and the loaded AdInfo.
            val unitCache: InterstitialAdWrapper = caches.getInterstitialAd(unitId)              // 对应广告单元ID的缓存
            ByUnitMap.put(unitId, unitCache)
            // A ready cached ad becomes a candidate at once and needs no new request.
            if (unitCache.isReady) {
                // 缓存可用：加入候选列表
                val cachedAd: AdInfo = unitCache.adInfo

                // 检查广告源是否受支持
                val sourceType: AdSourceType = AdSourceType.fromName(cachedAd.adSourceName)
                // A ready ad whose source is not supported for interstitials is left out of
                // candidates but still counts down.
                if (params.isSupported(sourceType, AdType.INTERSTITIAL)) {
                    // Marks the copy loaded and attaches the cached AdInfo, which selectBestBid
                    // requires before it considers a candidate.
                    currentItem.isLoaded = true
                    currentItem.adInfo = cachedAd
                    candidates.add(currentItem)
                    Log.i(
                        logTag,
                        "$unitId${cachedAd.adSourceName}${cachedAd.ecpm}"
                    )
                } else {
                    Log.i(
                        logTag,
                        "$unitId${cachedAd.adSourceName}"
                    )
                }
                // Counts down once per ready unit, whether or not it became a candidate.
                countDownLatch.countDown()
            } else {
                // A unit already loading or on screen is neither reloaded nor added as a
                // candidate; counting it down keeps the waiter from waiting on it.
                if (unitCache.isLoading || unitCache.isShowing) {
                    Log.i(
                        logTag,
                        "$unitId-正在加载或展示-不加载"
                    )
                    countDownLatch.countDown()
                    continue
                }

                // Reaching here means the unit is neither ready, loading nor showing, so a fresh
                // load is requested.
                Log.i(
                    logTag,
                    "$unitId"
                )
                // 缓存不可用：启动异步加载
                // 设置加载监听
                unitCache.setLoadListener(
                    MaxAdLoadListener(
                        unitId,
                        unitCache,
                        currentItem,
                        params,
                        candidates,
                        this,
                        countDownLatch
                    )
                )
                // 发起广告加载请求
                unitCache.load()
            }
        }

        // 启动协程监控加载进度
        coroutineScope.launch(Dispatchers.IO) { InterstitialLoadWaiter(countDownLatch, timeout, startTime,
            this@MaxMediationAdapter, candidates, ByUnitMap).load() }
    }

    // 初始化 SDK
    override fun initSdk(
        context: Context,
        credentials: AdAppCredentials,
        listener: AdInitListener
    ) {
        // 获取AppLovin应用ID
        val appId = credentials.getAppId()
        // Passes the app id from the credentials, the context and the listener to
        // AppLovinInitializer.initialize2.
        AppLovinInitializer.initialize2(context, appId, listener)
    }

    // 加载开屏广告
    override fun loadInterstitialAd(
        context: Context, params: AdUnitParams,
        listener: InterstitialAdListener2
    ) {
        // Starts a bidding round for app-open units; the structure matches loadFullScreenAd.
        Log.d(
            logTag,
            MessageHelper.text(
                "",
                ""
            )
        )
        // Replaces the app-open listener before any unit loads.
        appOpenSlot.listener = listener

        val config = BidConfigManager
        // Both the unit list and the timeout are read under AdType.APP_OPEN.
        val adUnitList =
            config.getBidUnits(AdType.APP_OPEN, params.getAdUnitId())                 // 获取待加载的广告单元列表
        val timeout = config.getTimeout(AdType.APP_OPEN)                         // 获取配置的超时时间
        val startTime = System.currentTimeMillis()                       // 记录加载开始时间

        Log.i(logTag, "$adUnitList")
        Log.i(logTag, "$timeout")

        // 使用线程安全集合存储加载结果
        val candidates = CopyOnWriteArrayList<BidAdUnitData>()
        // Keeps unit id to AppOpenAdWrapper for the waiter.
        val ByUnitMap = mutableMapOf<String, AppOpenAdWrapper>()
        // One count per app-open unit; an empty list opens the latch at once.
        var countDownLatch = CountDownLatch(adUnitList.size)

        // 遍历所有广告单元并尝试加载
        for (item in adUnitList) {
            val unitId: String = item.adUnitId
            val currentItem = item.copy()
            val caches = AdCacheManager.getInstance()                                   // 获取缓存单元
            // The wrapper for the unit comes from getBannerAd and is typed AppOpenAdWrapper.
            val unitCache: AppOpenAdWrapper = caches.getBannerAd(unitId)              // 对应广告单元ID的缓存
            ByUnitMap.put(unitId, unitCache)

            // A ready wrapper is checked for source support against AdType.APP_OPEN.
            if (unitCache.isReady()) {
                // 缓存可用：加入候选列表
                val cachedAd: AdInfo = unitCache.adInfo

                // 检查广告源是否受支持
                val sourceType: AdSourceType = AdSourceType.fromName(cachedAd.adSourceName)
                if (params.isSupported(sourceType, AdType.APP_OPEN)) {
                    currentItem.isLoaded = true
                    currentItem.adInfo = cachedAd
                    candidates.add(currentItem)
                    Log.i(
                        logTag,
                        "$unitId${cachedAd.adSourceName}${cachedAd.ecpm}"
                    )
                } else {
                    Log.i(
                        logTag,
                        "$unitId${cachedAd.adSourceName}"
                    )
                }
                // Counts down for every ready unit, supported or not.
                countDownLatch.countDown()
            } else {
                // Busy units are skipped and counted down so they do not hold the latch.
                if (unitCache.isLoading() || unitCache.isShowing()) {
                    Log.i(
                        logTag,
                        "$unitId-正在加载或展示-不加载"
                    )
                    countDownLatch.countDown()
                    continue
                }

                Log.i(
                    logTag,
                    "$unitId"
                )
                // 缓存不可用：启动异步加载
                // 设置加载监听
                unitCache.setLoadListener(
                    AppOpenBidLoadListener(
                        unitId,
                        unitCache,
                        currentItem,
                        params,
                        candidates,
                        this,
                        countDownLatch
                    )
                )
                // 发起广告加载请求
                unitCache.load()
            }
        }

        // 启动协程监控加载进度
        coroutineScope.launch(Dispatchers.IO) { SplashLoadCoroutine(countDownLatch, timeout, startTime,
            this@MaxMediationAdapter, candidates, ByUnitMap).load() }
    }

    // 加载激励广告
    override fun loadRewardedAd(
        context: Context, params: AdUnitParams,
        listener: RewardedAdListener
    ) {
        // Starts a bidding round for rewarded units, following the same sequence as the other load
        // methods.
        Log.d(
            logTag,
            MessageHelper.text(
                "",
                ""
            )
        )
        // Replaces the rewarded listener before loads begin.
        rewardedSlot.listener = listener

        val config = BidConfigManager
        // Unit list and timeout come from the rewarded configuration.
        val adUnitList =
            config.getBidUnits(AdType.REWARDED, params.getAdUnitId())                 // 获取待加载的广告单元列表
        val timeout = config.getTimeout(AdType.REWARDED)                         // 获取配置的超时时间
        val startTime = System.currentTimeMillis()                       // 记录加载开始时间

        Log.i(logTag, "$adUnitList")
        Log.i(logTag, "$timeout")

        // 使用线程安全集合存储加载结果
        val candidates = CopyOnWriteArrayList<BidAdUnitData>()
        val ByUnitMap = mutableMapOf<String, RewardedAdWrapper>()
        // One count per rewarded unit.
        var countDownLatch = CountDownLatch(adUnitList.size)

        // 遍历所有广告单元并尝试加载
        for (item in adUnitList) {
            val unitId: String = item.adUnitId
            val currentItem = item.copy()
            val caches = AdCacheManager.getInstance()                                   // 获取缓存单元
            // Looks up the rewarded cache wrapper for this unit and records it in the map for the
            // waiter.
            val unitCache: RewardedAdWrapper = caches.getRewardedAd(unitId)              // 对应广告单元ID的缓存
            ByUnitMap.put(unitId, unitCache)

            // Ready rewarded ads join the candidates only if their source is supported for
            // AdType.REWARDED.
            if (unitCache.isReady()) {
                // 缓存可用：加入候选列表
                val cachedAd: AdInfo = unitCache.adInfo

                // 检查广告源是否受支持
                val sourceType: AdSourceType = AdSourceType.fromName(cachedAd.adSourceName)
                if (params.isSupported(sourceType, AdType.REWARDED)) {
                    currentItem.isLoaded = true
                    currentItem.adInfo = cachedAd
                    candidates.add(currentItem)
                    Log.i(
                        logTag,
                        "$unitId${cachedAd.adSourceName}${cachedAd.ecpm}"
                    )
                } else {
                    Log.i(
                        logTag,
                        "$unitId${cachedAd.adSourceName}"
                    )
                }
                countDownLatch.countDown()
            } else {
                // Units already loading or showing count down without a new request.
                if (unitCache.isLoading() || unitCache.isShowing()) {
                    Log.i(
                        logTag,
                        "$unitId-正在加载或展示-不加载"
                    )
                    countDownLatch.countDown()
                    continue
                }

                Log.i(
                    logTag,
                    "$unitId"
                )
                // 缓存不可用：启动异步加载
                // 设置加载监听
                unitCache.setLoadListener(
                    RewardedBidLoadListener(
                        unitId,
                        unitCache,
                        currentItem,
                        params,
                        candidates,
                        this,
                        countDownLatch
                    )
                )
                // 发起广告加载请求
                unitCache.load()
            }
        }

        // 启动协程监控加载进度
        coroutineScope.launch(Dispatchers.IO) { RewardLoadWaiter(countDownLatch, timeout, startTime,
            this@MaxMediationAdapter, candidates, ByUnitMap).load() }
    }

    /**
     * 横幅广告槽位
     * 包含广告信息和就绪状态
     */
    inner class BannerSlot : ReadyAd {
        @JvmField val adInfo: AdInfo = AdInfo()
        override fun getAdInfo(): AdInfo = adInfo // 广告信息（单位、ECPM、广告源）
        private var ready = false            // 缓存就绪标记

        override fun isReady(): Boolean = ready
    }

    /**
     * Same shape as BannerSlot: an AdInfo and a private ready flag that starts false.
     */
    inner class PlaceholderSlot : ReadyAd {
        @JvmField val adInfo: AdInfo = AdInfo()
        override fun getAdInfo(): AdInfo = adInfo // 广告信息（单位、ECPM、广告源）
        private var ready = false            // 缓存就绪标记

        override fun isReady(): Boolean = ready
    }

    /**
     * 原生广告槽位
     * 包含原生广告视图和展示监听器
     */
    inner class NativeSlot : ReadyAd {
        /**
         * Filled by loadBannerAd with the unit id, then ecpm and source name when a native ad
         * loads.
         */
        @JvmField val adInfo: AdInfo = AdInfo()
        override fun getAdInfo(): AdInfo = adInfo // 广告信息（单位、ECPM、广告源）
        /**
         * Set by onNativeAdLoaded and added to the container by showBannerAd.
         */
        var adView: MaxNativeAdView? = null    // 加载完成的原生广告视图
        /**
         * Kept so the loader object outlives loadBannerAd; its native and revenue listeners are
         * set on it.
         */
        var loader: MaxNativeAdLoader? = null                         // AppLovin原生广告加载器
        var listener: BannerAdListener2? = null                  // 横幅广告事件监听器

        /**
         * Returns false unconditionally, whether or not adView has been loaded.
         */
        override fun isReady(): Boolean = false
    }

    /**
     * 插页广告槽位
     * 包含插页广告对象和展示监听器
     */
    inner class InterstitialSlot : ReadyAd {
        @JvmField val adInfo: AdInfo = AdInfo()
        override fun getAdInfo(): AdInfo = adInfo // 广告信息（单位、ECPM、广告源）
        /**
         * The slot holds the MAX interstitial directly; showFullScreenAd does nothing visible
         * while it is null.
         */
        var interstitialAd: MaxInterstitialAd? =
            null                         // AppLovin插页广告对象
        var listener: FullScreenAdListener? = null                  // 全屏广告事件监听器

        /**
         * Ready only when an ad object is present and MAX reports it ready.
         */
        override fun isReady(): Boolean = interstitialAd != null && interstitialAd!!.isReady
    }

    /**
     * 激励广告槽位
     * 包含激励广告对象和展示监听器
     */
    inner class RewardedSlot : ReadyAd {
        /**
         * Receives ecpm and placement on each rewarded display.
         */
        @JvmField val adInfo: AdInfo = AdInfo()
        override fun getAdInfo(): AdInfo = adInfo // 广告信息（单位、ECPM、广告源）
        var rewardedAd: MaxRewardedAd? = null                           // AppLovin激励广告对象
        var listener: RewardedAdListener? = null                        // 激励广告事件监听器

        /**
         * Ready only with an ad present and ready in MAX; after onAdHidden destroys it, readiness
         * depends on what MAX reports for the destroyed ad.
         */
        override fun isReady(): Boolean = rewardedAd != null && rewardedAd!!.isReady
    }

    /**
     * 开屏广告槽位
     * 包含开屏广告对象和展示监听器
     */
    inner class AppOpenSlot : ReadyAd {
        /**
         * Receives ecpm and placement on each app-open display.
         */
        @JvmField val adInfo: AdInfo = AdInfo()
        override fun getAdInfo(): AdInfo = adInfo // 广告信息（单位、ECPM、广告源）
        var appOpenAd: MaxAppOpenAd? = null                         // AppLovin开屏广告对象
        var listener: InterstitialAdListener2? = null               // 开屏广告事件监听器

        /**
         * Ready only when the app-open ad exists and MAX reports it ready.
         */
        override fun isReady(): Boolean = appOpenAd != null && appOpenAd!!.isReady
    }

    /**
     * Companion members take the adapter as a parameter, so package code can reach instance state
     * without holding an inner-class reference.
     */
    companion object {
        /**
         * Returns the given adapter's log tag.
         */
        internal fun getLogTag(adapter: MaxMediationAdapter): String = adapter.logTag

        /**
         * Gives package code direct access to an adapter's app-open slot.
         */
        internal fun getAppOpenSlot(adapter: MaxMediationAdapter): AppOpenSlot = adapter.appOpenSlot

        /**
         * Delegates to the instance method, so ranking and boost rules are the same from either
         * entry point.
         */
        internal fun selectBestBidFor(adapter: MaxMediationAdapter, bids: List<BidAdUnitData>): BidAdUnitData? =
            adapter.selectBestBid(bids)

        /**
         * The histories live in the companion, so all adapter instances share them; each format
         * has its own deque.
         */
        private val History_RewardedAd = ArrayDeque<Double>()
        private val History_InterstitialAd = ArrayDeque<Double>()
        /**
         * Declared alongside the other two histories; the app-open display path does not call
         * updateAverage.
         */
        private val History_AppOpenAd = ArrayDeque<Double>()

        // 记录单价并返回最近记录的均值；单价无效时只返回当前均值
        @Synchronized
        private fun updateAverage(history: ArrayDeque<Double>, price: Double): Double {
            // Zero or negative prices are not recorded; the current mean is returned, or 0.0 when
            // nothing has been recorded.
            if (price <= 0) return if (history.isNotEmpty()) history.average() else 0.0

            // 维持最近5次记录
            if (history.size >= 5) history.removeFirst()
            // With history 1, 2, 3, 4, 5 and price 6, the oldest value is dropped first, giving
            // 2..6 and a mean of 4.0.
            history.addLast(price)

            // @Synchronized locks the companion object, so concurrent display callbacks update a
            // deque one at a time.
            return history.average()
        }

        /**
         * Builds an AdRevenue from the MaxAd, replacing null network, unit, placement and format
         * names with empty strings.
         */
        private fun reportNativeRevenue(adtrongin: MaxMediationAdapter, ad: MaxAd) {
            val data = AdRevenue().apply {
                revenue = ad.revenue
                revenueNetwork = ad.networkName ?: ""
                revenueUnit = ad.adUnitId ?: ""
                revenuePlacement = ad.placement ?: ""
                revenueFormat = ad.format.displayName ?: ""
            }
            // Delivers to whatever listener nativeSlot holds at that moment; with none set, the
            // report is dropped.
            adtrongin.nativeSlot.listener?.onAdRevenue(data)
        }

        /**
         * Same fields as the native report, sent to the app-open slot's listener.
         */
        private fun reportAppOpenRevenue(adtrongin: MaxMediationAdapter, ad: MaxAd) {
            val data = AdRevenue().apply {
                revenue = ad.revenue
                revenueNetwork = ad.networkName ?: ""
                revenueUnit = ad.adUnitId ?: ""
                revenuePlacement = ad.placement ?: ""
                revenueFormat = ad.format.displayName ?: ""
            }
            // Uses the listener assigned by the latest app-open load or show call.
            adtrongin.appOpenSlot.listener?.onAdRevenue(data)
        }

        /**
         * Same mapping for rewarded revenue.
         */
        private fun reportRewardedRevenue(adtrongin: MaxMediationAdapter, ad: MaxAd) {
            val data = AdRevenue().apply {
                revenue = ad.revenue
                revenueNetwork = ad.networkName ?: ""
                revenueUnit = ad.adUnitId ?: ""
                revenuePlacement = ad.placement ?: ""
                revenueFormat = ad.format.displayName ?: ""
            }
            // Rewarded revenue reaches the listener currently on rewardedSlot, if any.
            adtrongin.rewardedSlot.listener?.onAdRevenue(data)
        }

        /**
         * Same mapping for interstitial revenue.
         */
        private fun reportInterstitialRevenue(adtrongin: MaxMediationAdapter, ad: MaxAd) {
            val data = AdRevenue().apply {
                revenue = ad.revenue
                revenueNetwork = ad.networkName ?: ""
                revenueUnit = ad.adUnitId ?: ""
                revenuePlacement = ad.placement ?: ""
                revenueFormat = ad.format.displayName ?: ""
            }
            // Reported through interstitialSlot's current listener; no report is made when it is
            // null.
            adtrongin.interstitialSlot.listener?.onAdRevenue(data)
        }
    }

}
