package ads.init

import adapter.AdapterHost
import adapter.Recorder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BigoAdapterTest {
    private val adapter = AdapterHost.adapter("ads.init.BigoAdapter")

    @Test
    fun rewardedLoadsShowsRewardsAndCloses() {
        assertEquals(listOf("init"), AdapterHost.init(adapter))
        val rec = Recorder()
        adapter.loadRewardedAd(AdapterHost.activity(), AdapterHost.unit("bigo-reward"), rec)
        AdapterHost.idle()
        assertEquals(listOf("loaded"), rec.events)
        // the bid price of the loaded ad, not the configured eCPM
        assertEquals(1.0, rec.loaded!!.getAdInfo().ecpm, 0.0)
        val activity = AdapterHost.activity()
        adapter.showRewardedAd(activity, rec)
        AdapterHost.tapAndClose(activity)
        assertEquals(listOf("loaded", "shown", "revenue", "clicked", "rewarded", "closed"), rec.events)
        assertEquals(0.001, rec.revenue!!.revenue, 1e-9)
    }

    @Test
    fun splashThroughInterstitialSlot() {
        AdapterHost.init(adapter)
        val rec = Recorder()
        adapter.loadInterstitialAd(AdapterHost.activity(), AdapterHost.unit("bigo-splash"), rec)
        AdapterHost.idle()
        val activity = AdapterHost.activity()
        adapter.showInterstitialAd(activity, rec)
        AdapterHost.tapAndClose(activity)
        assertEquals(listOf("loaded", "shown", "revenue", "clicked", "closed"), rec.events)
    }

    @Test
    fun noFillReportsLoadFailureAndShowFails() {
        AdapterHost.init(adapter)
        val rec = Recorder()
        adapter.loadFullScreenAd(AdapterHost.activity(), AdapterHost.unit(""), rec)
        AdapterHost.idle()
        adapter.showFullScreenAd(AdapterHost.activity(), rec)
        assertEquals(listOf("loadFailed", "showFailed"), rec.events)
        assertEquals(-1, rec.error!!.code)
    }
}
