package adapter

import ad.base.AdSourceInfo
import ad.base.AdSourceType
import ad.base.AdType
import android.app.Activity
import android.os.Looper
import android.view.View
import adstandin.PlaceholderAdScreen
import app.ads.mediation.AdAppCredentials
import app.ads.mediation.AdInitListener
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BannerAdListener2
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.FullScreenAdListener
import app.ads.mediation.InterstitialAdListener2
import app.ads.mediation.ReadyAd
import app.ads.mediation.RewardedAdListener
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdRevenue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Plays the ad layer's part: loads the adapter by class name, initialises it and records what it reports. */
object AdapterHost {
    fun adapter(className: String): BaseAdAdapter =
        Class.forName(className).getDeclaredConstructor().newInstance() as BaseAdAdapter

    fun credentials(appId: String = "app-1", appKey: String = "key-1") = object : AdAppCredentials {
        override fun getAppId() = appId
        override fun getAppKey() = appKey
    }

    fun unit(id: String, ecpm: Double = 2.0, source: AdSourceInfo = AdSourceInfo.DEFAULT) = object : AdUnitParams {
        override fun getAdNetworkName() = "net"
        override fun getAdUnitId() = id
        override fun isSupported(sourceType: AdSourceType, adType: AdType) = true
        override fun getAdSourceInfo() = source
        override fun getEcpm() = ecpm
    }

    fun init(adapter: BaseAdAdapter, appId: String = "app-1"): List<String> {
        val events = mutableListOf<String>()
        adapter.initSdk(RuntimeEnvironment.getApplication(), credentials(appId), object : AdInitListener {
            override fun onInitSuccess() { events += "init" }
            override fun onInitFailed(errorCode: Int, errorMsg: String) { events += "initFailed" }
        })
        idle()
        return events
    }

    fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Taps the placeholder ad the stand-in SDK shows, then its close control. */
    fun tapAndClose(activity: Activity) {
        activity.window.decorView.findViewWithTag<View>(PlaceholderAdScreen.AD_TAG).performClick()
        activity.window.decorView.findViewWithTag<View>(PlaceholderAdScreen.CLOSE_TAG).performClick()
        idle()
    }
}

/** Records the adapter's callbacks by name, in order. */
class Recorder : InterstitialAdListener2, FullScreenAdListener, RewardedAdListener, BannerAdListener2 {
    val events = mutableListOf<String>()
    var loaded: ReadyAd? = null
    var revenue: AdRevenue? = null
    var error: AdErrorInfo? = null
    override fun onAdLoaded(ad: ReadyAd) { events += "loaded"; loaded = ad }
    override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) { events += "loadFailed"; error = adErrorInfo }
    override fun onAdRevenue(adRevenue: AdRevenue) { events += "revenue"; revenue = adRevenue }
    override fun onAdShown(ad: ReadyAd) { events += "shown" }
    override fun onAdClosed(ad: ReadyAd) { events += "closed" }
    override fun onAdShowFailed(adErrorInfo: AdErrorInfo) { events += "showFailed"; error = adErrorInfo }
    override fun onAdClicked(ad: ReadyAd) { events += "clicked" }
    override fun onUserRewarded() { events += "rewarded" }
}
