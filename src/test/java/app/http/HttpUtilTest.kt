package app.http

import android.os.Looper
import com.fd.fd123.ProvidersFirstRunner
import com.fd.fdframework.data.BaseResponse
import com.fd.fdframework.data.DataCallback
import com.torrerix.common.config.GlobalConfig
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.concurrent.CountDownLatch

@RunWith(ProvidersFirstRunner::class)
class HttpUtilTest {

    companion object {
        private lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer()
            GlobalConfig.sdkDomain = server.url()
            GlobalConfig.releaseDomain = server.url()
            GlobalConfig.testDomain = server.url()
            GlobalConfig.cdnDomain = server.url()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.close()

        // Hidden strings decode to their input, which is empty in this build: the common parameters,
        // the time and the signature all go under the key "", so the signature, put last, is what
        // a signed body keeps (an MD5 in hex).
        private fun signed(body: String) = Regex("[0-9a-f]{32}").matches(JSONObject(body).getString(""))

        /** Runs the main looper (where the app's callbacks land) until the condition holds. */
        private fun waitFor(condition: () -> Boolean): Boolean {
            val deadline = System.currentTimeMillis() + 10_000
            while (!condition() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            return condition()
        }
    }

    @Test
    fun theStartsConfigRequestReachesTheServerSigned() {
        assertTrue(waitFor { server.requests().any { it.method == "POST" && it.path == "/" } })
        assertTrue(signed(server.requests().first { it.method == "POST" && it.path == "/" }.body))
    }

    @Test
    fun bridgePostGoesToTheUrlItNamesSigned() {
        val done = CountDownLatch(1)
        // "" is the hidden url key of the bridge's json (see above)
        HttpUtil.post(JSONObject().put("", server.url() + "api/game/report"), DataCallback { done.countDown() })

        assertTrue(waitFor { done.count == 0L })
        val request = server.requests().single { it.path == "/api/game/report" }
        assertEquals("POST", request.method)
        assertTrue(signed(request.body))
    }

    @Test
    fun aReplyThatIsNotJsonReachesTheCallerAsNull() {
        server.answer("/api/broken", "[")
        val results = mutableListOf<Any?>()
        HttpUtil.postRequest(server.url() + "api/broken", JSONObject(), { results.add(it) }, BaseResponse::class.java)

        assertTrue(waitFor { results.isNotEmpty() })
        assertEquals(listOf(null), results)
    }
}
