package com.dorrezo.space

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Parcel
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.dorrezo.space.code.ActivityTracker
import com.dorrezo.space.code.AdRegistry
import com.dorrezo.space.code.ApplicationHolder
import com.dorrezo.space.code.JsBridge
import com.dorrezo.space.code.PlacementTemplateView
import com.dorrezo.space.code.WebPlacementAd
import com.dorrezo.space.component.BaseProvider
import com.dorrezo.space.component.GWebActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.fd.fd123.ProvidersFirstRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.DorrezoAdServer
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * Plays MAX's part: loads the adapter by class name and calls initialize, load and show as MAX
 * does; plays each ad page's part by calling its bridge (sdk.executeM) as the page's script would.
 */
@RunWith(ProvidersFirstRunner::class)
class DorrezoMaxAdapterTest {
    companion object {
        private val server = DorrezoAdServer("dz-app-key")

        @JvmStatic
        @AfterClass
        fun stop() = server.close()
    }

    private val calls = mutableListOf<String>()
    private var adView: View? = null

    /** A MAX parameter or listener object: records each listener call, answers from [answers]. */
    private inline fun <reified T> max(answers: Map<String, Any?> = emptyMap()): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
            if (m.name.startsWith("on")) calls += m.name
            (args?.firstOrNull() as? View)?.let { adView = it }
            answers[m.name]
        } as T

    private fun params(pid: String?): MaxAdapterResponseParameters = max(
        mapOf(
            "getServerParameters" to Bundle().apply { putString("app_id", "dz-app-key") },
            "getCustomParameters" to Bundle(), "getThirdPartyAdPlacementId" to pid, "getAdUnitId" to "unit-$pid"
        )
    )

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what; calls: $calls; server: ${server.requests()}")
    }

    /** The page's script calling sdk.executeM; returns the script the SDK ran in answer. */
    private fun page(key: String, method: String): String? {
        val ad = AdRegistry.getAdByKey(key)!!
        JsBridge(key).executeM("""{"cb":"cb_$method","data":{"m":"$method"}}""")
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(ad.webView).lastEvaluatedJavascript
    }

    private fun keyOf(pid: String, type: Class<*>) = AdRegistry.registryLazy.value.entries
        .first { it.value.pid == pid && type.isInstance(it.value) }.key

    @Test
    fun maxInitializesLoadsAndShowsBannerAndInterstitial() {
        ApplicationHolder.applicationRef = null
        ActivityTracker.currentActivity = null
        ApiMngr.setHost(server.url())
        // The device's advertising-id service, as Play services answers it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
            ComponentName("com.google.android.gms", "AdIdService"),
            object : Binder() {
                override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                    reply!!.writeNoException()
                    if (code == 1) reply.writeString("gaid-1") else reply.writeInt(0)
                    return true
                }
            })
        Robolectric.setupContentProvider(BaseProvider::class.java)
        Thread.sleep(500)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val adapter = Class.forName("com.applovin.mediation.adapters.DorrezoMediationAdapter")
            .getConstructor(AppLovinSdk::class.java)
            .newInstance(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication())) as MaxAdapter
        var initStatus: MaxAdapter.InitializationStatus? = null
        adapter.initialize(max<MaxAdapterInitializationParameters>(mapOf(
            "getServerParameters" to Bundle().apply { putString("app_id", "dz-app-key") }, "getCustomParameters" to Bundle()
        )), activity) { status, _ -> initStatus = status }
        waitFor("init") { initStatus != null }
        assertEquals(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, initStatus)
        assertTrue(server.requests().first().body.contains("\"ak\":\"dz-app-key\""))

        // Banner: the ad request, then the template page says it loaded; MAX gets the view.
        (adapter as MaxAdViewAdapter).loadAdViewAd(
            params(DorrezoAdServer.BANNER_PID), MaxAdFormat.BANNER, activity, max<MaxAdViewAdapterListener>()
        )
        waitFor("template") { AdRegistry.registryLazy.value.values.any { it is PlacementTemplateView } }
        val bannerKey = keyOf(DorrezoAdServer.BANNER_PID, PlacementTemplateView::class.java)
        assertEquals("cb_reportAdEvent({\"code\":0})", page(bannerKey, "reportAdEvent"))
        waitFor("banner loaded") { "onAdViewAdLoaded" in calls }
        activity.setContentView(adView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Robolectric's WebView measures 0 x 0: give it a banner's size, as a real one has on
        // screen, then tell the window it scrolled, as drawing a scrolled page does.
        AdRegistry.getAdByKey(bannerKey)!!.webView.run {
            ReflectionHelpers.setField(this, "mRight", 320)
            ReflectionHelpers.setField(this, "mBottom", 50)
            ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged")
                .apply { isAccessible = true }.invoke(viewTreeObserver)
        }
        waitFor("impression") { "onAdViewAdDisplayed" in calls }

        // Interstitial: preloaded page, shown in GWebActivity, a bridge call, closed by the page.
        val interListener = max<MaxInterstitialAdapterListener>()
        (adapter as MaxInterstitialAdapter).loadInterstitialAd(params(DorrezoAdServer.INTERSTITIAL_PID), activity, interListener)
        waitFor("page") { AdRegistry.registryLazy.value.values.any { it is WebPlacementAd } }
        val interKey = keyOf(DorrezoAdServer.INTERSTITIAL_PID, WebPlacementAd::class.java)
        page(interKey, "reportAdEvent")
        waitFor("interstitial loaded") { "onInterstitialAdLoaded" in calls }
        adapter.showInterstitialAd(params(DorrezoAdServer.INTERSTITIAL_PID), activity, interListener)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GWebActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(GWebActivity::class.java, intent).setup().get()
        waitFor("displayed") { "onInterstitialAdDisplayed" in calls }
        assertEquals("cb_isPlacementReady({\"code\":0,\"data\":true})", page(interKey, "isPlacementReady"))
        page(interKey, "closeAd")
        waitFor("hidden") { "onInterstitialAdHidden" in calls }
        assertTrue(screen.isFinishing)
        waitFor("events") {
            server.events().containsAll(listOf("onInitSuccess", "onBannerReady", "baView", "onInteractiveOpen", "onInteractiveClose"))
        }
        waitFor("advertising id") { server.requests().any { it.body.contains("\"gaid\":\"gaid-1\"") } }
    }
}
