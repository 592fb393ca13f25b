package com.torrerix.appluckadapter

import adapter.Recorder
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.torrerix.okspinadapter.OkSpinWdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velmetro.AdListenerCache

/**
 * The offer walls open the page named in their intent and report shown on open and closed on close to the
 * listener registered under the intent's keys (the hidden extra names all read as "" here, so both keys are the page).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OfferWallActivitiesTest {
    private val page = "http://127.0.0.1/wall"

    private fun intentFor(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("", page)

    @Test
    fun appLuckWallOpensThePageAndReportsShownThenClosed() {
        val rec = Recorder()
        AdListenerCache.putListener(page, page, rec)
        val wall = Robolectric.buildActivity(AppLuckWdActivity::class.java, intentFor(AppLuckWdActivity::class.java)).setup()
        assertEquals(page, shadowOf(wall.get().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(listOf("shown"), rec.events)
        wall.pause().stop().destroy()
        assertEquals(listOf("shown", "closed"), rec.events)
    }

    @Test
    fun okSpinWallOpensThePageAndReportsShownThenClosed() {
        val rec = Recorder()
        AdListenerCache.putListener(page, page, rec)
        val wall = Robolectric.buildActivity(OkSpinWdActivity::class.java, intentFor(OkSpinWdActivity::class.java)).setup()
        assertEquals(page, shadowOf(wall.get().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        wall.pause().stop().destroy()
        assertEquals(listOf("shown", "closed"), rec.events)
    }

    /** A link that no installed app opens (the hidden scheme names read as "" here, so every link takes that path). */
    @Test
    fun appLuckWallStaysOpenOnALinkThatNoAppOpens() {
        val wall = Robolectric.buildActivity(AppLuckWdActivity::class.java, intentFor(AppLuckWdActivity::class.java)).setup().get()
        shadowOf(wall.application).checkActivities(true)
        val web = wall.findViewById<WebView>(R.id.web_view)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, linkRequest("market://details?id=com.example.game"))
        assertFalse(wall.isFinishing)
    }
}

/** The request a WebView hands its client when the page follows a link. */
fun linkRequest(link: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(link)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
