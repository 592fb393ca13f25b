package com.torrerix.appluckadapter

import adapter.Recorder
import android.content.Intent
import android.webkit.WebView
import com.torrerix.okspinadapter.OkSpinWdActivity
import org.junit.Assert.assertEquals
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
}
