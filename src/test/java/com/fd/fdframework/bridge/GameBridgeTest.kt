package com.fd.fdframework.bridge

import StringLookup.StringDecoder
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.fd.fdcocos.GameActivity
import com.fd.fdcocos.LauncherLoadingView
import com.fd.fdframework.activity.AppLuckWdActivity
import com.fd.fdframework.activity.WedActivity
import com.fd.fdframework.widget.NoNetworkDialog
import com.torrerix.business.bridge.CocosBridgeHandle
import com.torrerix.business.bridge.UnityBridgeHandle
import com.torrerix.appluckadapter.linkRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.fd.fd123.ProvidersFirstRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/** The game page's side: calls CocosBridgeHandle.call(method, argsJson, callbackName) as the engine does. */
@RunWith(ProvidersFirstRunner::class)
class GameBridgeTest {

    private lateinit var game: GameActivity

    @Before
    fun openGame() {
        game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The page's argument object: its fields are named by the same hidden strings the bridge reads. */
    private fun args(value: Any): String = JSONObject().put(StringDecoder.decode("", ""), value).toString()

    /** What the bridge handed back to the page's script (the engine stand-in logs each evaluated script). */
    private fun scripts(): List<String> = ShadowLog.getLogsForTag("CocosJavascriptJavaBridge").map { it.msg }

    @Test
    fun storage_setThenGetReturnsTheValue() {
        CocosBridgeHandle.call("saveSpData", args("level-3"), null)
        assertEquals("level-3", CocosBridgeHandle.call("getSpData", args("level-3"), null))
        CocosBridgeHandle.call("removeSpData", args("level-3"), null)
        assertEquals("", CocosBridgeHandle.call("getSpData", args("level-3"), null))
    }

    @Test
    fun deviceInfo_answersTheDevicesFields() {
        assertEquals(Locale.getDefault().language, CocosBridgeHandle.call("getSystemDefaultLanguage", "{}", null))
        val resolution = CocosBridgeHandle.call("getScreenResolution", "{}", null)
        assertTrue(resolution, Regex("\\d+\\*\\d+").matches(resolution))
    }

    @Test
    fun webPageCall_opensWedActivityWithThatUrl() {
        CocosBridgeHandle.call("launchH5Page", args("https://page.test/h5"), null)
        val started = shadowOf(game).nextStartedActivity
        assertEquals(WedActivity::class.java.name, started.component?.className)
        assertEquals("https://page.test/h5", started.getStringExtra(StringDecoder.decode("", "")))
    }

    @Test
    fun appLuckWall_opensThePage_andStaysOpenOnALinkThatNoAppOpens() {
        CocosBridgeHandle.call("showAppLuckAd", args("http://127.0.0.1/wall"), null)
        val wall = Robolectric.buildActivity(AppLuckWdActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val web = wall.findViewById<WebView>(com.fd.fdframework.R.id.web_view)
        assertEquals("http://127.0.0.1/wall", shadowOf(web).lastLoadedUrl)
        shadowOf(wall.application).checkActivities(true)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, linkRequest("market://details?id=com.example.game"))
        assertFalse(wall.isFinishing)
    }

    @Test
    fun unknownMethod_answersEmpty() {
        assertEquals("", CocosBridgeHandle.call("noSuchMethod", "{}", "cb"))
        assertEquals("", CocosBridgeHandle.call("getHost", "not json", null))
    }

    @Test
    fun callbackMethod_answersThePageThroughItsCallback() {
        CocosBridgeHandle.call("handleEvent", args("ping"), "onEvent")
        idle()
        assertTrue(scripts().toString(), scripts().contains("onEvent(" + JSONObject(args("ping")) + ")"))
    }

    @Test
    fun toastAndClipboard() {
        CocosBridgeHandle.call("toast", args("hello"), null)
        idle()
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        CocosBridgeHandle.call("copyToClipboard", args("code-42"), null)
        assertEquals("code-42", CocosBridgeHandle.call("getClipboardText", "{}", null))
    }

    @Test
    fun ads_notPreloaded_isNotLoadedAndShowAnswersNotReady() {
        assertEquals("false", CocosBridgeHandle.call("isAdLoaded", args(model.AdType.VIDEO.value), null))
        CocosBridgeHandle.call("showAd", args(model.AdType.VIDEO.value), "onShow")
        idle()
        assertTrue(scripts().toString(), scripts().any { it.startsWith("onShow(") && it.contains("not_ready") })
    }

    @Test
    fun finishGameLaunch_completesAndHidesTheLoadingView() {
        val loading = game.findViewById<LauncherLoadingView>(com.fd.fd1232.R.id.launcher_loading)
        assertEquals(View.VISIBLE, loading.visibility)
        CocosBridgeHandle.call("finishGameLaunch", "{}", null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, loading.visibility)
    }

    @Test
    fun noNetworkDialog_isShownAndRefreshReloads() {
        CocosBridgeHandle.call("showNoNetworkDialog", "{}", null)
        idle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is NoNetworkDialog)
        dialog.findViewById<View>(com.fd.fdframework.R.id.btn_refresh).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun unityEntry_reachesTheSameInterface() {
        UnityBridgeHandle.bindInterface(UnityBridgeInterfaceImp(game), game)
        assertEquals(Locale.getDefault().language, UnityBridgeHandle.call("getSystemDefaultLanguage", "{}", null))
        UnityBridgeHandle.call("handleEvent", args("pong"), "onUnity")
        idle()
        assertTrue(scripts().toString(), scripts().any { it.contains("onUnity") && it.contains("pong") })
    }

    @Test
    fun registerLauncher_isAnsweredOnceTheSplashStepIsOver() {
        CocosBridgeHandle.call("registerLauncher", "{}", "onLauncher")
        // no splash ad can be had here: the step ends at once or after the splash load timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(scripts().toString(), scripts().any { it.startsWith("onLauncher(") })
    }
}
