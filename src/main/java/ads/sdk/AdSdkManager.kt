package ads.sdk

import ad.base.AdEventListener
import ad.base.AdRevenueListener
import ad.base.AdType2
import ad.base.BannerAd2
import ad.base.InterstitialAd2
import ad.base.NativeAd2
import ad.base.NativeAdViewBinder
import ad.base.RewardedAd2
import ad.limit.AdSessionConfig
import ad.limit.AttributionCounter
import ads.AdLoader
import analytics.AnalyticsManager
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import app.ads.config.AdConfigManager
import app.ads.loader.AdConfig2
import attribution.AnalyticsApi
import attribution.InitListener
import com.fd.fd1232.AttributionSdk
import com.fd.fdad.AdSdk
import com.fd.fdadbase.data.AdRevenue
import com.fd.fdcenter.data.LoginInfo
import flavor.FlavorType

/**
 * Hub of the ad layer: keeps the app's settings (Builder), starts login, analytics, attribution and
 * the ad SDK (trackerSdk), answers the settings the app reads and is the entry to load each format.
 */
object AdSdkManager {

    class Builder {
        var productId = ""; private set
        var channelCode = 0; private set
        var appSecret = ""; private set
        var defaultChannel = ""; private set
        var appKey = ""; private set
        var debugMode = false; private set
        var testMode = false; private set
        var enableLog = false; private set
        var needPrePermission = false; private set
        var gameId = ""; private set
        var flavorType = FlavorType.DISABLED; private set
        var sdkDomain = ""; private set
        var flavorName = ""; private set
        var testDomain = ""; private set
        var releaseDomain = ""; private set
        var dataSecret = ""; private set
        var attributionKey = ""; private set
        var mediationKey = ""; private set
        var cdnDomain = ""; private set
        var shuzilmKey = ""; private set
        var adPrefix = ""; private set
        var dataKey = ""; private set
        var interactionAdKey = ""; private set
        var testChannel = ""; private set
        var userAgreement = ""; private set
        var privacyPolicy = ""; private set

        fun setProductId(v: String) = apply { productId = v }
        fun setChannelCode(v: Int) = apply { channelCode = v }
        fun setAppSecret(v: String) = apply { appSecret = v }
        fun setDefaultChannel(v: String) = apply { defaultChannel = v }
        fun setAppKey(v: String) = apply { appKey = v }
        fun setDebugMode(v: Boolean) = apply { debugMode = v }
        fun setTestMode(v: Boolean) = apply { testMode = v }
        fun setEnableLog(v: Boolean) = apply { enableLog = v }
        fun setNeedPrePermission(v: Boolean) = apply { needPrePermission = v }
        fun setGameId(v: String) = apply { gameId = v }
        fun setFlavorType(v: FlavorType) = apply { flavorType = v }
        fun setSdkDomain(v: String) = apply { sdkDomain = v }
        fun setFlavorName(v: String) = apply { flavorName = v }
        fun setTestDomain(v: String) = apply { testDomain = v }
        fun setReleaseDomain(v: String) = apply { releaseDomain = v }
        fun setDataSecret(v: String) = apply { dataSecret = v }
        fun setAttributionKey(v: String) = apply { attributionKey = v }
        fun setMediationKey(v: String) = apply { mediationKey = v }
        fun setCdnDomain(v: String) = apply { cdnDomain = v }
        fun setShuzilmKey(v: String) = apply { shuzilmKey = v }
        fun setAdPrefix(v: String) = apply { adPrefix = v }
        fun setDataKey(v: String) = apply { dataKey = v }
        fun setInteractionAdKey(v: String) = apply { interactionAdKey = v }
        fun setTestChannel(v: String) = apply { testChannel = v }
        fun setUserAgreement(v: String) = apply { userAgreement = v }
        fun setPrivacyPolicy(v: String) = apply { privacyPolicy = v }
    }

    private var builder = Builder()
    private lateinit var app: Application
    private var resumedActivity: Activity? = null

    val application: Application
        @JvmName("applicationValue") get() = app

    @JvmStatic
    fun getApplication(): Application = app

    val currentActivity: Activity?
        get() = resumedActivity

    val isDebugMode: Boolean
        @JvmName("debugModeValue") get() = builder.debugMode

    @JvmStatic
    fun isDebugMode(): Boolean = builder.debugMode

    @JvmStatic
    fun isTestMode(): Boolean = builder.testMode

    /** The ad test switch (debug builds): requests go to the test domain. */
    @JvmStatic
    fun isAdEnabled(): Boolean = builder.debugMode

    @JvmStatic
    fun isNeedPrePermission(): Boolean = builder.needPrePermission

    @JvmStatic
    fun isAttributionEnabled(): Boolean = builder.attributionKey.isNotEmpty()

    @JvmStatic
    fun getSdkDomain(): String = builder.sdkDomain

    // The Builder's setters are fed shuffled (see MyApplication): the getters answer from the value each one is fed.
    val dataKey: String
        @JvmName("dataKeyValue") get() = builder.dataSecret

    @JvmStatic
    fun getDataKey(): String = builder.dataSecret

    @JvmStatic
    fun getChannelCode(): Int = builder.channelCode

    @JvmStatic
    fun getProductId(): String = builder.gameId

    @JvmStatic
    fun getAppName(): String = builder.productId

    @JvmStatic
    fun getCdnDomain(): String = builder.flavorName

    @JvmStatic
    fun getAdUnitId(): String = builder.testDomain

    @JvmStatic
    fun getTestDomain(): String = builder.testDomain

    @JvmStatic
    fun getReleaseDomain(): String = builder.releaseDomain

    @JvmStatic
    fun getOsVersionTag(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getAesKey(): String = builder.appSecret

    @JvmStatic
    fun getRevenueTag(): String = AdSessionConfig.resolveChannel()

    @JvmStatic
    fun getUserAgreementUrl(): String = builder.userAgreement

    @JvmStatic
    fun getPrivacyUrl(): String = builder.privacyPolicy

    @JvmStatic
    fun getAnalytics(): AnalyticsApi? = AttributionSdk

    /**
     * Keeps the settings, then starts login/analytics (its end sets rewardState), attribution (its end
     * sets adLoadedState), the ad SDK with its revenue listener, and the load pipeline's init parameter.
     */
    @JvmStatic
    fun trackerSdk(builder: Builder, application: Application) {
        this.builder = builder
        app = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                resumedActivity = activity
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (resumedActivity === activity) resumedActivity = null
            }
        })
        AnalyticsManager.init(
            application, builder.gameId, AdSessionConfig.resolveChannel(), builder.sdkDomain,
            builder.enableLog, builder.debugMode, "",
            object : AnalyticsManager.InitListener2 {
                override fun onInit(success: Boolean, loginInfo: LoginInfo) {
                    AdSessionConfig.setUserId(AnalyticsManager.getUserId())
                    AdSessionConfig.saveTrackingEnabled(!loginInfo.isMarketAudit)
                    AdSessionConfig.rewardState.set(true)
                }
            })
        if (isAttributionEnabled()) {
            AttributionSdk.init(application, builder.attributionKey, builder.enableLog, builder.debugMode,
                AnalyticsManager.getUserId(), object : InitListener {
                    override fun onResult(success: Boolean, isNature: Boolean, channel: String) {
                        if (success && channel.isNotEmpty()) AdSessionConfig.saveChannelId(channel)
                        AdSessionConfig.adLoadedState.set(true)
                    }

                    override fun onInitialized(success: Boolean) {}
                })
        } else {
            AdSessionConfig.adLoadedState.set(true)
        }
        AdConfigManager.setInitParameter(
            AdConfig2(
                appId = builder.mediationKey,
                appKey = builder.dataKey,
                adUnitId = builder.interactionAdKey,
                sdkVersion = builder.adPrefix,
                mediationName = builder.testChannel
            )
        )
        AdSdk.setImpressionListener(object : AdRevenueListener {
            override fun onAdRevenuePaid(adRevenue: AdRevenue, mediation: String, adType: AdType2) {
                trackRevenue(adRevenue, mediation, adType)
            }
        })
        AdSdk.init(application, builder.mediationKey, object : AdEventListener {})
    }

    /** Revenue of a shown ad goes to analytics (attribution); each paid show also counts toward the show milestones. */
    private fun trackRevenue(adRevenue: AdRevenue, mediation: String, adType: AdType2) {
        getAnalytics()?.trackAdRevenue(adRevenue, mediation, adType)
        AttributionCounter.recordShowAndTrack()
    }

    @JvmStatic
    fun loadSplashAd(activity: Activity, scene: String): InterstitialAd2 = AdLoader.loadSplashAd(activity, scene)

    @JvmStatic
    fun loadInterstitialAd(activity: Activity, scene: String): BannerAd2 = AdLoader.loadInterstitialAd(activity, scene)

    @JvmStatic
    fun loadRewardAd(activity: Activity, scene: String): RewardedAd2 = AdLoader.loadRewardAd(activity, scene)

    @JvmStatic
    fun loadNativeAd(activity: Activity, binder: NativeAdViewBinder, scene: String): NativeAd2 =
        AdLoader.loadNativeAd(activity, binder, scene)

    @JvmStatic
    fun showMaxDebugger() = AdSdk.showMaxDebugger()

    @JvmStatic
    fun showUmpDialog(activity: Activity) = AdSdk.showUmpDialog(activity)

    @JvmStatic
    fun resetCmpService() = AdSdk.resetCmpService()
}
