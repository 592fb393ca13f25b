package adsdk.init

import adapter.AdapterHost
import adapter.Recorder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MonetrixAdapterTest {
    private val adapter = AdapterHost.adapter("adsdk.init.MonetrixAdapter")

    @Test
    fun interstitialLoadsWithBidPriceTimesThousandShowsAndCloses() {
        // a failed init is started again by the next one
        assertEquals(listOf("initFailed"), AdapterHost.init(adapter, appId = ""))
        assertEquals(listOf("init"), AdapterHost.init(adapter))
        val rec = Recorder()
        adapter.loadFullScreenAd(AdapterHost.activity(), AdapterHost.unit("mx-inter"), rec)
        AdapterHost.idle()
        assertEquals(1.0, rec.loaded!!.getAdInfo().ecpm, 1e-9)
        val activity = AdapterHost.activity()
        adapter.showFullScreenAd(activity, rec)
        AdapterHost.tapAndClose(activity)
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), rec.events)
    }

    @Test
    fun bannerAndSplashSlotsFailAtOnce() {
        val rec = Recorder()
        adapter.loadInterstitialAd(AdapterHost.activity(), AdapterHost.unit("mx-splash"), rec)
        adapter.loadRewardedAd(AdapterHost.activity(), AdapterHost.unit(""), rec)
        AdapterHost.idle()
        assertEquals(listOf("loadFailed", "loadFailed"), rec.events)
    }
}
