package com.moloco.sdk

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.moloco.sdk.acm.http.ApiClientHolder
import com.moloco.sdk.acm.http.HttpClientProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.MraidError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.StaticAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.StaticBannerAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.toBannerError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.toFullscreenError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.toStaticBannerError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaDownloader.DownloadResult
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaDownloaderImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.MediaStreamStatus
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.toMediaError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.TemplateJavascriptBridge
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.ConnectionError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.TemplateError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.toTemplateError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.TemplateEventHandler
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException

/** Moloco's pieces as its SDK calls them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MolocoJobsTest {

    private val cacheDir = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "moloco")

    @Test
    fun mediaIsDownloadedToACacheFileWithItsStreamStatuses() = runBlocking {
        StandInServer().use { server ->
            val bytes = ByteArray(20000) { it.toByte() }
            val url = server.url() + "media/ad.mp4"
            (URL(url).openConnection() as HttpURLConnection).run {
                requestMethod = "PUT"
                doOutput = true
                outputStream.use { it.write(bytes) }
                responseCode
            }
            val downloader = MediaDownloaderImpl(cacheDir)
            val statuses = java.util.Collections.synchronizedList(mutableListOf<MediaStreamStatus>())
            // subscribed before the download starts, as the SDK's player observes the stream
            val collector = launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
                downloader.observeStream(url).collect { statuses += it }
            }

            val result = downloader.download(url, "video")
            delay(100)
            collector.cancel()
            println("downloaded ${(result as MediaStreamStatus.Complete).file} with statuses $statuses")
            assertArrayEquals(bytes, result.file.readBytes())
            assertEquals(MediaStreamStatus.Progress(0, 0), (statuses.first() as MediaStreamStatus.InProgress).progress)
            assertEquals(MediaStreamStatus.Progress(20000, 20000), (statuses[statuses.size - 2] as MediaStreamStatus.InProgress).progress)
            assertEquals(result, statuses.last())
        }
        val missing = MediaDownloaderImpl(cacheDir).validateDownload(File(cacheDir, "none").toURI().toString())
        assertSame(DownloadResult.DownloadError.ErrorIo, missing)
    }

    @Test
    fun errorMappersMapTheCodesTheyHold() {
        assertSame(DownloadResult.DownloadError.ErrorHostNotFound, toMediaError(UnknownHostException()))
        assertSame(DownloadResult.DownloadError.ErrorIo, toMediaError(SocketTimeoutException()))
        assertSame(DownloadResult.DownloadError.ErrorParse, toMediaError(NumberFormatException()))

        val refused = "net::ERR_CONNECTION_REFUSED".toTemplateError()
        assertSame(ConnectionError.ConnectionRefused, refused)
        assertTrue(refused.retryable)
        assertSame(TemplateError.UndocumentedTemplateError, "net::err_connection_refused".toTemplateError())
        assertEquals(24, TemplateError.getAll().size)

        assertEquals(MraidError.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR, MraidError.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR.toBannerError())
        assertEquals(MraidError.MRAID_FULLSCREEN_AD_ACTIVITY_SHOW_FAILED_ERROR, MraidError.MRAID_FULLSCREEN_AD_ACTIVITY_SHOW_FAILED_ERROR.toBannerError())
        assertEquals(MraidError.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR, MraidError.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR.toFullscreenError())
        assertEquals(StaticBannerAdError.STATIC_BANNER_AD_WEBVIEW_RECEIVED_ERROR, StaticAdError.STATIC_AD_WEBVIEW_RECEIVED_ERROR.toStaticBannerError())
    }

    @Test
    fun templateBridgePassesPageCallsOn() {
        val events = mutableListOf<String>()
        val webView = WebView(ApplicationProvider.getApplicationContext())
        webView.addJavascriptInterface(TemplateJavascriptBridge(object : TemplateEventHandler {
            override fun handleEvent(event: String) {
                events += event
            }
        }), "MolocoTemplate")

        // what the template page calls
        val bridge = shadowOf(webView).getJavascriptInterface("MolocoTemplate") as TemplateJavascriptBridge
        assertEquals("4.4.0", bridge.sdkVersion())
        bridge.log("page ready")
        bridge.onEvent("""{"type":"click"}""")
        assertEquals(listOf("""{"type":"click"}"""), events)
    }

    @Test
    fun httpClientHolderKeepsOneClientAndTheFirstApi() {
        val client = HttpClientProvider.getHttpClient()
        assertSame(client, HttpClientProvider.getSharedHttpClient())
        assertEquals(2, client.plugins.size)

        // one holder per process (MolocoPiecesTest inits it alike)
        ApiClientHolder.init(client, "http://127.0.0.1/acm")
        ApiClientHolder.init(client, "http://127.0.0.1/other")
        assertEquals("http://127.0.0.1/acm", ApiClientHolder.getApi().apiUrl)
        assertSame(ApiClientHolder.getApi(), ApiClientHolder.getApi())
    }
}
