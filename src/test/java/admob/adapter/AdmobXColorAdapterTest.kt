package admob.adapter

import ad.base.NativeAdViewBinder
import adapter.AdapterHost
import adapter.Recorder
import android.widget.FrameLayout
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BannerAdParams
import com.fd.fd123.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdmobXColorAdapterTest {
    private val adapter = AdapterHost.adapter("admob.adapter.AdmobXColorAdapter")

    @Test
    fun rewardedLoadsWithConfiguredEcpmShowsRewardsAndCloses() {
        assertEquals(listOf("init"), AdapterHost.init(adapter))
        val rec = Recorder()
        adapter.loadRewardedAd(AdapterHost.activity(), AdapterHost.unit("admob-reward", 4.0), rec)
        AdapterHost.idle()
        assertEquals(listOf("loaded"), rec.events)
        assertEquals(4.0, rec.loaded!!.getAdInfo().ecpm, 0.0)
        val activity = AdapterHost.activity()
        adapter.showRewardedAd(activity, rec)
        AdapterHost.idle()
        assertEquals(listOf("loaded", "shown", "revenue"), rec.events)
        AdapterHost.tapAndClose(activity)
        assertEquals(listOf("loaded", "shown", "revenue", "clicked", "rewarded", "closed"), rec.events)
        assertFalse(rec.loaded!!.isReady())
    }

    @Test
    fun splashAndInterstitialSlotsLoadAndShow() {
        AdapterHost.init(adapter)
        val splash = Recorder()
        adapter.loadInterstitialAd(AdapterHost.activity(), AdapterHost.unit("admob-open"), splash)
        val inter = Recorder()
        adapter.loadFullScreenAd(AdapterHost.activity(), AdapterHost.unit("admob-inter"), inter)
        AdapterHost.idle()
        val activity = AdapterHost.activity()
        adapter.showInterstitialAd(activity, splash)
        AdapterHost.idle()
        AdapterHost.tapAndClose(activity)
        adapter.showFullScreenAd(activity, inter)
        AdapterHost.idle()
        AdapterHost.tapAndClose(activity)
        assertEquals(listOf("loaded", "shown", "revenue", "clicked", "closed"), splash.events)
        assertEquals(listOf("loaded", "shown", "revenue", "clicked", "closed"), inter.events)
    }

    @Test
    fun bannerRevenueReachesTheBannerListenerAndItsEcpm() {
        AdapterHost.init(adapter)
        val rec = Recorder()
        val layout = NativeAdViewBinder(R.layout.layout_top_navigation_bar, titleViewId = R.id.titleText,
            bodyViewId = R.id.titleText, iconViewId = R.id.actionIcon, callToActionViewId = R.id.primaryButton,
            mediaViewId = R.id.actionContainer)
        val params = object : BannerAdParams, AdUnitParams by AdapterHost.unit("admob-native") {
            override fun getBannerSize() = layout
        }
        val activity = AdapterHost.activity()
        adapter.loadBannerAd(activity, params, rec)
        AdapterHost.idle()
        adapter.showBannerAd(activity, FrameLayout(activity), rec)
        AdapterHost.idle()
        assertEquals("revenue", rec.events.last())
        assertEquals(rec.revenue!!.revenue * 1000, rec.loaded!!.getAdInfo().ecpm, 1e-9)
    }
}
