package com.dorrezo.space

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import com.dorrezo.space.code.ActivityTracker
import com.dorrezo.space.code.ApplicationHolder
import com.dorrezo.space.code.BaseAdLoader
import com.dorrezo.space.code.CapUtils
import com.dorrezo.space.code.JsBridge
import com.dorrezo.space.code.PlacementUtils
import com.dorrezo.space.code.UrlParams
import com.dorrezo.space.code.WebErrorClient
import com.dorrezo.space.code.WebPlacementAd
import com.dorrezo.space.component.GWebActivity
import com.dorrezo.space.model.Placement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.fd.fd123.ProvidersFirstRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK's own rules: URL routing of its pages, the bridge's answers, show and load caps. */
@RunWith(ProvidersFirstRunner::class)
class DorrezoRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        // The SDK keeps the application and the last activity in statics; each test has new ones.
        ApplicationHolder.applicationRef = null
        ActivityTracker.currentActivity = null
    }

    private fun placement(id: String, fi: Int = 0, fc: Int = 0, fu: Int = 0) =
        Placement().setId(id).setLink("https://ad.example/p").setFi(fi).setFc(fc).setFu(fu).setOriginalData("{}")

    private fun route(page: WebPlacementAd, url: String): Boolean =
        WebErrorClient(page).shouldOverrideUrlLoading(page.webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })

    @Test
    fun pageLinksGoToBrowserInAppPageOrStayInTheWebView() {
        val page = WebPlacementAd(app, "p-route")
        assertTrue(route(page, "nativebrowser://open?url=https%3A%2F%2Fshop.example%2Fx"))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://shop.example/x", browser.dataString)

        assertTrue(route(page, "nativewebview://open?url=https%3A%2F%2Fland.example%2F"))
        val inApp = shadowOf(app).nextStartedActivity
        assertEquals(GWebActivity::class.java.name, inApp.component!!.className)
        assertEquals("https://land.example/", inApp.getStringExtra("Url"))
        assertEquals("p-route", inApp.getStringExtra("PlacementId"))

        // Store links go to the Play Store app; an ordinary page link is left to the web view.
        assertTrue(route(page, "market://details?id=com.game.x"))
        assertEquals("com.android.vending", shadowOf(app).nextStartedActivity.`package`)
        assertFalse(route(page, "https://ad.example/next"))
        assertNull(shadowOf(app).nextStartedActivity)
        page.destroy()
    }

    @Test
    fun bridgeAnswersKnownMethodsAndRefusesUnknownOnes() {
        val page = WebPlacementAd(app, "p-bridge")
        val key = page.getControllerKey()
        fun call(json: String): String? {
            JsBridge(key).executeM(json)
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(page.webView).lastEvaluatedJavascript
        }
        assertEquals("f({\"code\":-1})", call("""{"cb":"f","data":{"m":"noSuchMethod"}}"""))
        assertEquals("f({\"code\":0,\"data\":\"\"})", call("""{"cb":"f","data":{"m":"hasJsMethod","param":"closeAd"}}"""))
        assertEquals("f({\"code\":-1})", call("""{"cb":"f","data":{"m":"hasJsMethod","param":"fly"}}"""))
        call("""{"cb":"s","data":{"m":"saveToPreferences","param":{"level":"7"}}}""")
        assertEquals("g({\"code\":0,\"data\":{\"level\":\"7\",\"none\":\"\"}})",
            call("""{"cb":"g","data":{"m":"getStoredValues","param":["level","none"]}}"""))
        page.destroy()
    }

    @Test
    fun showCapCountsShowsWithinItsHoursAndZeroMeansNoCap() {
        val capped = placement("p-cap", fc = 2, fu = 1)
        assertFalse(CapUtils.isCapped(capped))
        CapUtils.recordShow(capped)
        assertFalse(CapUtils.isCapped(capped))
        CapUtils.recordShow(capped)
        assertTrue(CapUtils.isCapped(capped))

        val free = placement("p-free")
        repeat(5) { CapUtils.recordShow(free) }
        assertFalse(CapUtils.isCapped(free))
    }

    @Test
    fun aLoadWithinTheIntervalIsRefusedWith701() {
        PlacementUtils.placementMap = mapOf("p-fi" to placement("p-fi", fi = 60))
        CapUtils.saveCapInfo("p-fi", CapUtils.getCapInfo("p-fi").apply { lastLoadTime = System.currentTimeMillis() })
        var error: DorrezoError? = null
        BaseAdLoader("p-fi").checkCapAndLoad(null, { throw AssertionError("loaded") }, { error = it })
        assertEquals(701, error!!.code)
        PlacementUtils.placementMap = emptyMap()
    }

    /** The campaign ids and device id added to a page address are encoded once, and its own encoding stays. */
    @Test
    fun pageAddressesKeepTheirEncodingWhenParametersAreAdded() {
        assertEquals("https://a.example/p?x=1&cids=c1%2Cc2", UrlParams.appendQueryParam("https://a.example/p?x=1", "cids", "c1,c2"))
        assertEquals("https://a.example/p?q=a%26b&did=g", UrlParams.appendQueryParam("https://a.example/p?q=a%26b", "did", "g"))
    }

    @Test
    fun consentThatIsWithdrawnReadsAsWithdrawn() {
        DorrezoAds.userConsent = true
        assertTrue(DorrezoAds.userConsent)
        DorrezoAds.userConsent = false
        assertFalse(DorrezoAds.userConsent)
    }
}
