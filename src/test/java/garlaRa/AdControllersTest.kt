package garlaRa

import ad.limit.AdLimiter
import ads.sdk.AdSdkManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.ads.config.AdConfigManager
import app.ads.loader.AdAggregator
import app.ads.loader.AdFormat2
import ad.base.MediationType
import com.google.gson.Gson
import com.torrerix.common.config.GlobalConfig
import com.torrerix.xcolor.data.AdStrategyData
import app.ads.loader.AdStatus
import app.ads.mediation.AdAppCredentials
import app.ads.mediation.AdInitListener
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BannerAdListener2
import app.ads.mediation.BannerAdParams
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.FullScreenAdListener
import app.ads.mediation.InterstitialAdListener2
import app.ads.mediation.ReadyAd
import app.ads.mediation.RewardedAdListener
import com.fd.fdadbase.data.AdInfo
import com.fd.fdframework.data.MultipleConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.fd.fd123.ProvidersFirstRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The game page's ad calls, as the bridge makes them, through the app's own load pipeline. */
@RunWith(ProvidersFirstRunner::class)
class AdControllersTest {

    /** A placeholder source: every load fills at once with an ad of the given eCPM; show plays it through. */
    class PlaceholderAdapter(private val ecpm: Double, private val source: String = "AdMob") : BaseAdAdapter() {
        private val ad = object : ReadyAd {
            val info = AdInfo().apply { adSourceName = source; this.ecpm = this@PlaceholderAdapter.ecpm }
            override fun isReady() = true
            override fun getAdInfo() = info
        }

        override fun initSdk(context: Context, parameters: AdAppCredentials, initListener: AdInitListener) = initListener.onInitSuccess()
        override fun loadInterstitialAd(context: Context, parameters: AdUnitParams, adapterListener: InterstitialAdListener2) = adapterListener.onAdLoaded(ad)
        override fun showInterstitialAd(activity: Activity, adapterListener: InterstitialAdListener2) = play(adapterListener)
        override fun loadFullScreenAd(context: Context, parameters: AdUnitParams, adapterListener: FullScreenAdListener) = adapterListener.onAdLoaded(ad)
        override fun showFullScreenAd(activity: Activity, adapterListener: FullScreenAdListener) = play(adapterListener)
        override fun loadRewardedAd(context: Context, parameters: AdUnitParams, adapterListener: RewardedAdListener) = adapterListener.onAdLoaded(ad)
        override fun showRewardedAd(activity: Activity, adapterListener: RewardedAdListener) = play(adapterListener)
        override fun loadBannerAd(context: Context, parameters: BannerAdParams, adapterListener: BannerAdListener2) = adapterListener.onAdLoaded(ad)
        override fun showBannerAd(activity: Activity, adContainer: ViewGroup, adapterListener: BannerAdListener2) {
            adContainer.addView(android.view.View(activity))
            play(adapterListener)
        }

        private fun play(listener: app.ads.mediation.AdEventListener) {
            listener.onAdShown(ad)
            listener.onAdClosed(ad)
        }
    }

    private lateinit var activity: Activity
    private val events = mutableListOf<JSONObject>()

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AdSdkManager.trackerSdk(AdSdkManager.Builder().setSdkDomain(GlobalConfig.sdkDomain).setMediationKey("app").setDataKey("reward-unit")
            .setInteractionAdKey("inter-unit").setAdPrefix("splash-unit"), app)
        AdConfigManager.registerAdapter(AdStatus.MAX, PlaceholderAdapter(12.0))
        AdLimiter.setConfig(null)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun settle() {
        repeat(50) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun rewardedAdFromBigoClosesWithTheReward() {
        // the fixed source bids below Bigo's stand-in (1.0), so Bigo's own adapter serves the ad
        AdConfigManager.registerAdapter(AdStatus.MAX, PlaceholderAdapter(0.5))
        AdConfigManager.registerAdapter(AdStatus.BIGO, ads.init.BigoAdapter())
        AdConfigManager.setStrategy(Gson().fromJson(
            "{\"ad_mapping\":{\"reward\":{\"bidding\":{\"ad_id\":[{\"id\":\"b1\",\"ad_source\":\"bigo\"}]}}}}",
            AdStrategyData::class.java))
        try {
            val controller = AdDisplayController(activity)
            controller.loadAd(JSONObject().put("scene", "level_end")) { events.add(it) }
            settle()
            assertEquals(1.0, events.single { it.getString("event") == "loaded" }.getDouble("ecpm"), 0.0)
            controller.showAd(JSONObject()) { events.add(it) }
            settle()
            assertEquals("shown", events.last().getString("event"))
            adapter.AdapterHost.tapAndClose(activity)
            settle()
            assertTrue(events.last { it.getString("event") == "closed" }.getBoolean("reward"))
        } finally {
            AdConfigManager.setStrategy(null)
        }
    }

    @Test
    fun interstitialAndSplashLoadAndShow() {
        val inter = AdController(activity)
        inter.requestAd(JSONObject()) { events.add(it) }
        settle()
        inter.showScene(JSONObject().put("scene", "menu")) { events.add(it) }
        settle()
        val container = FrameLayout(activity)
        val splash = ColorAdController(activity, container)
        splash.requestAd(JSONObject()) { events.add(it) }
        settle()
        splash.showWithScene(JSONObject()) { events.add(it) }
        settle()
        assertEquals(2, events.count { it.getString("event") == "shown" })
        assertEquals(2, events.count { it.getString("event") == "closed" })
    }

    @Test
    fun biddingBestEcpmWinsAndTheLoserIsPooled() {
        AdConfigManager.registerAdapter(AdStatus.MAX, PlaceholderAdapter(3.0))
        AdConfigManager.registerAdapter(AdStatus.BIGO, PlaceholderAdapter(5.0))
        AdConfigManager.registerAdapter(AdStatus.MINTEGRAL, PlaceholderAdapter(9.0))
        AdConfigManager.setStrategy(Gson().fromJson(
            "{\"ad_mapping\":{\"full_screen\":{\"bidding\":{\"ad_id\":[" +
                "{\"id\":\"b1\",\"ad_source\":\"bigo\"},{\"id\":\"m1\",\"ad_source\":\"mintegral\"}]}}}}",
            AdStrategyData::class.java))
        try {
            val inter = AdController(activity)
            inter.requestAd(JSONObject()) { events.add(it) }
            settle()
            val loaded = events.single { it.getString("event") == "loaded" }
            assertEquals(9.0, loaded.getDouble("ecpm"), 0.0)
            // the fixed source's ad lost the comparison and waits in the pool for another line
            val pooled = AdAggregator.getInstance().pickBestAd(MediationType.BIDDING, "", AdFormat2.FULL_SCREEN)
            assertEquals(3.0, pooled?.IXColorAd?.getAdInfo()?.ecpm ?: 0.0, 0.0)
        } finally {
            AdConfigManager.setStrategy(null)
        }
    }

    @Test
    fun nativeAdShowsInTheFeedContainer() {
        val feed = FrameLayout(activity)
        val native = com.fd.fdad.NativeAdLoader(activity, ad.base.NativeAdViewBinder(), "feed")
        var shown = false
        native.adListener = object : ad.base.AdStatus() {
            override fun onAdHidden(adInfo: AdInfo) = native.showAdView(feed)
            override fun onAdDisplayed(adInfo: AdInfo) { shown = true }
            override fun onAdLoaded(adInfo: AdInfo) {}
            override fun onAdFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {}
            override fun onAdClicked(adInfo: AdInfo) {}
            override fun onAdCollapsed(adInfo: AdInfo) {}
        }
        native.loadAd()
        settle()
        assertTrue(shown)
        assertEquals(1, feed.childCount)
    }

    @Test
    fun continueShowPlaysAPooledAdOfAnotherLineAfterTheRewardedAd() {
        AdConfigManager.registerAdapter(AdStatus.BIGO, PlaceholderAdapter(5.0, "Bigo"))
        AdConfigManager.setStrategy(Gson().fromJson(
            "{\"ad_mapping\":{\"reward\":{\"bidding\":{\"ad_id\":[{\"id\":\"b1\",\"ad_source\":\"bigo\"}]}}}}",
            AdStrategyData::class.java))
        AdMultipleShowManager.setConfigs(listOf(MultipleConfig(1, 1)))
        try {
            val controller = AdDisplayController(activity)
            controller.loadAd(JSONObject()) { events.add(it) }
            settle()
            controller.showAd(JSONObject()) { events.add(it) }
            settle()
            val names = events.map { it.getString("event") }
            assertTrue(names.indexOf(AdDisplayController.EVENT_EXTRA_SHOWN) > names.indexOf("closed"))
        } finally {
            AdConfigManager.setStrategy(null)
        }
    }

    @Test
    fun notLoadedShowIsReportedNotReady() {
        AdDisplayController(activity).showAd(JSONObject()) { events.add(it) }
        assertEquals("not_ready", events.single().getString("event"))
    }
}
