package adapter.mintegral

import ad.base.AdSourceInfo
import adapter.AdapterHost
import adapter.Recorder
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MtgXColorAdapterTest {
    private val adapter = AdapterHost.adapter("adapter.mintegral.MtgXColorAdapter")

    // runs first (by name): the SDK is initialised once per run
    @Test
    fun aFailedInitIsStartedAgainByTheNextInit() {
        assertEquals(listOf("initFailed"), AdapterHost.init(adapter, appId = ""))
        assertEquals(listOf("init"), AdapterHost.init(adapter))
    }

    @Test
    fun biddingRewardedTakesTheBidPriceAndRewardsOnClose() {
        assertEquals(listOf("init"), AdapterHost.init(adapter))
        val rec = Recorder()
        adapter.loadRewardedAd(AdapterHost.activity(), AdapterHost.unit("mtg-reward", 5.0, AdSourceInfo.BIDDING), rec)
        AdapterHost.idle()
        assertEquals(listOf("loaded"), rec.events)
        assertEquals(1.0, rec.loaded!!.getAdInfo().ecpm, 0.0)
        val activity = AdapterHost.activity()
        adapter.showRewardedAd(activity, rec)
        AdapterHost.tapAndClose(activity)
        assertEquals(listOf("loaded", "shown", "revenue", "clicked", "rewarded", "closed"), rec.events)
    }

    @Test
    fun waterfallInterstitialKeepsTheConfiguredEcpm() {
        AdapterHost.init(adapter)
        val rec = Recorder()
        adapter.loadFullScreenAd(AdapterHost.activity(), AdapterHost.unit("mtg-inter", 3.0), rec)
        AdapterHost.idle()
        assertEquals(3.0, rec.loaded!!.getAdInfo().ecpm, 0.0)
        val activity = AdapterHost.activity()
        adapter.showFullScreenAd(activity, rec)
        AdapterHost.tapAndClose(activity)
        assertEquals(listOf("loaded", "shown", "revenue", "clicked", "closed"), rec.events)
        assertEquals(0.003, rec.revenue!!.revenue, 1e-9)
    }

    @Test
    fun splashShowsOnceAndFailedBidReportsLoadFailure() {
        AdapterHost.init(adapter)
        val rec = Recorder()
        adapter.loadInterstitialAd(AdapterHost.activity(), AdapterHost.unit("mtg-splash"), rec)
        AdapterHost.idle()
        val activity = AdapterHost.activity()
        adapter.showInterstitialAd(activity, rec)
        AdapterHost.tapAndClose(activity)
        assertEquals(listOf("loaded", "shown", "revenue", "clicked", "closed"), rec.events)
        adapter.showInterstitialAd(activity, rec)
        assertEquals("showFailed", rec.events.last())

        val failed = Recorder()
        adapter.loadInterstitialAd(AdapterHost.activity(), AdapterHost.unit("", 1.0, AdSourceInfo.BIDDING), failed)
        AdapterHost.idle()
        assertEquals(listOf("loadFailed"), failed.events)
    }
}
