package app.ads.config

import adapter.AdapterHost
import ads.sdk.AdSdkManager
import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.fd.fd123.AppHost
import com.fd.fd123.ProvidersFirstRunner
import com.google.gson.Gson
import com.torrerix.common.config.GlobalConfig
import com.torrerix.xcolor.data.AdStrategyData
import garlaRa.AdDisplayController
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import standin.AnalyticsServer
import java.util.concurrent.TimeUnit

/** The ad layer with the network adapters it creates by class name, on the stand-in SDKs. */
@RunWith(ProvidersFirstRunner::class)
class AdapterLayerTest {

    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!until() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun theBestLoadedAdapterWinsShowsAndRewards_failedSourcesAreSkipped() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AdSdkManager.trackerSdk(AdSdkManager.Builder().setSdkDomain(GlobalConfig.sdkDomain).setMediationKey("app")
            .setDataKey("reward-unit"), app)
        // MAX, the fixed source, fills nothing offline and fails; Bigo's bid is 1.0; AdMob's waterfall unit is worth 4.0
        AdConfigManager.setStrategy(Gson().fromJson("{\"ad_mapping\":{\"reward\":{" +
            "\"bidding\":{\"ad_id\":[{\"id\":\"bigo-1\",\"ad_source\":\"bigo\"}]}," +
            "\"waterfall\":{\"ad_id\":[{\"id\":\"admob-1\",\"ad_source\":\"admob\",\"ecpm\":4}]}}}}",
            AdStrategyData::class.java))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<JSONObject>()
        val controller = AdDisplayController(activity)
        controller.loadAd(JSONObject()) { events.add(it) }
        settle { events.isNotEmpty() }
        val loaded = events.single { it.getString("event") == "loaded" }
        assertEquals(4.0, loaded.getDouble("ecpm"), 0.0)

        fun eventsSent() = AppHost.server.requests().count { it.path == AnalyticsServer.EVENT_PATH }
        val sentBefore = eventsSent()
        controller.showAd(JSONObject()) { events.add(it) }
        settle { events.any { it.getString("event") == "shown" } }
        // AdMob's ad stays on the screen until the player closes it
        assertEquals("shown", events.last().getString("event"))
        AdapterHost.tapAndClose(activity)
        settle { events.any { it.getString("event") == "closed" } }
        assertTrue(events.last { it.getString("event") == "closed" }.getBoolean("reward"))
        // the show, reward and close events reach the app's backend
        settle { eventsSent() >= sentBefore + 3 }
        assertTrue(eventsSent() >= sentBefore + 3)
    }
}
