package evviNex

import analytics.AnalyticsManager
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.fd.fd123.ProvidersFirstRunner
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.torrerix.common.config.GlobalConfig
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.AnalyticsServer
import standin.StandInServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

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

        // on Wi-Fi the event's network fields say so
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        AnalyticsManager.trackEvent("level_done", JSONObject().put("level", 3))
        val event = await {
            backend.requests().firstOrNull {
                it.path == AnalyticsServer.EVENT_PATH && it.body.getJSONObject("data").optString("eventName") == "level_done"
            }
        }!!
        val params = event.body.getJSONObject("data").getJSONObject("params")
        assertEquals(3, params.getInt("level"))
        assertEquals("WIFI", params.getString("\$network_type"))
        assertTrue(params.getBoolean("\$wifi"))
        assertEquals(userId, event.header.getLong("userId"))
    }

    /** A server error reaches the caller's callback, and a reply longer than one read is decoded whole. */
    @Test
    fun serverErrorsReachTheCallerAndLongRepliesArriveWhole() {
        MockWebServer().use { web ->
            val text = "é".repeat(5000)
            web.enqueue(MockResponse().setResponseCode(500))
            web.enqueue(MockResponse().setBody(JSONObject().put("code", 0).put("msg", text).toString()))
            val results = LinkedBlockingQueue<JSONObject>()
            val builder = HttpRequest.Builder()
                .setJsonCallback(object : HttpRequest.JsonCallback { override fun onResult(json: JSONObject?) { results.add(json!!) } })
                .setResultCallback(object : HttpRequest.ResultCallback { override fun onResult(`object`: JSONObject?) { results.add(`object`!!) } })
            val app = ApplicationProvider.getApplicationContext<Application>()
            HttpRequest(app, builder).execute(Request.Builder().url(web.url("/")).build())
            assertTrue(results.poll(10, TimeUnit.SECONDS)!!.getString("msg").contains("500"))
            HttpRequest(app, builder).execute(Request.Builder().url(web.url("/")).build())
            assertEquals(text, results.poll(10, TimeUnit.SECONDS)!!.getString("msg"))
        }
    }
}
