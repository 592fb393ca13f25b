package miterix.adapter

import adapter.AdapterHost
import adapter.Recorder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiterixAdapterTest {
    @Test
    fun showWithoutLoadedSpotFailsAndUnsupportedSlotsStayQuiet() {
        val adapter = AdapterHost.adapter("miterix.adapter.MiterixAdapter")
        val rec = Recorder()
        adapter.showRewardedAd(AdapterHost.activity(), rec)
        adapter.showFullScreenAd(AdapterHost.activity(), rec)
        adapter.loadInterstitialAd(AdapterHost.activity(), AdapterHost.unit("fyber-splash"), rec)
        assertEquals(listOf("showFailed", "showFailed"), rec.events)
        assertEquals(-1, rec.error!!.code)
    }
}
