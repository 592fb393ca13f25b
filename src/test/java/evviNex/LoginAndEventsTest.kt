package evviNex

import analytics.AnalyticsManager
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.fd.fd123.ProvidersFirstRunner
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.torrerix.common.config.GlobalConfig
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.AnalyticsServer
import standin.StandInServer

/** Play services answer "available", as on a device with the Play Store. */
@Implements(GoogleApiAvailability::class)
class ShadowPlayServices {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

@RunWith(ProvidersFirstRunner::class)
@Config(shadows = [ShadowPlayServices::class], instrumentedPackages = ["com.google.android.gms.common.GoogleApiAvailability"])
class LoginAndEventsTest {

    companion object {
        private lateinit var backend: AnalyticsServer
        private lateinit var server: StandInServer

        /** The analytics backend and the app's other servers are stand-ins, set before the app starts. */
        @BeforeClass
        @JvmStatic
        fun startServers() {
            backend = AnalyticsServer("prd-7")
            server = StandInServer()
            GlobalConfig.productId = "prd-7"
            GlobalConfig.sdkDomain = backend.url()
            GlobalConfig.releaseDomain = server.url()
            GlobalConfig.testDomain = server.url()
            GlobalConfig.cdnDomain = server.url()
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            backend.close()
            server.close()
        }
    }

    private fun <T> await(what: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 10_000
        var value = what()
        while (value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            value = what()
        }
        return value
    }

    @Test
    fun theStartLogsInKeepsTheUserIdAndEventsArrive() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val userId = await { backend.userIdOf(AnalyticsManager.getDeviceInfo(app)) }
        assertNotNull(userId)
        assertEquals(userId.toString(), await { AnalyticsManager.getUserId().takeIf { it != "0" } })

        AnalyticsManager.trackEvent("level_done", JSONObject().put("level", 3))
        val event = await {
            backend.requests().firstOrNull {
                it.path == AnalyticsServer.EVENT_PATH && it.body.getJSONObject("data").optString("eventName") == "level_done"
            }
        }!!
        assertEquals(3, event.body.getJSONObject("data").getJSONObject("params").getInt("level"))
        assertEquals(userId, event.header.getLong("userId"))
    }
}
