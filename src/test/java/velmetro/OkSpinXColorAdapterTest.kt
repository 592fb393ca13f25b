package velmetro

import adapter.AdapterHost
import adapter.Recorder
import android.content.Intent
import com.torrerix.okspinadapter.OkSpinWdActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OkSpinXColorAdapterTest {
    @Test
    fun rewardedLoadsAtOnceAndShowsInTheOfferWall() {
        val adapter = AdapterHost.adapter("velmetro.OkSpinXColorAdapter")
        assertEquals(listOf("init"), AdapterHost.init(adapter))
        val rec = Recorder()
        val url = "http://127.0.0.1/offerwall"
        adapter.loadRewardedAd(AdapterHost.activity(), AdapterHost.unit(url, 6.0), rec)
        AdapterHost.idle()
        assertEquals(listOf("loaded"), rec.events)
        assertEquals(6.0, rec.loaded!!.getAdInfo().ecpm, 0.0)

        val host = AdapterHost.activity()
        adapter.showRewardedAd(host, rec)
        val started: Intent = shadowOf(host).nextStartedActivity
        assertEquals(OkSpinWdActivity::class.java.name, started.component!!.className)

        val wall = Robolectric.buildActivity(OkSpinWdActivity::class.java, started).setup().get()
        assertEquals(url, shadowOf(wall.findViewById<android.webkit.WebView>(com.torrerix.okspinadapter.R.id.web_view)).lastLoadedUrl)
    }
}
