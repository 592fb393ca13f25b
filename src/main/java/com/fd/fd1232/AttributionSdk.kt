/*
 * Connects the app's AnalyticsApi calls to the SolarEngine SDK, which is reached through the
 * SolarEngineManager singleton. Call init before anything else: it sets the visitor ID,
 * pre-initializes, builds a config with optional logging and an attribution listener, and then
 * initializes. The listener reports init status and attribution outcome as separate InitListener
 * callbacks. trackAdRevenue and trackEvent copy app data into SDK event models and pass them to
 * the singleton. The only mutable state in the object is the polling job.
 */
package com.fd.fd1232

import ad.base.AdType2 as AdType
import attribution.AnalyticsApi
import attribution.InitListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.app.Application
import android.util.Log
import com.fd.fdadbase.data.AdRevenue
import com.reyun.solar.engine.OnAttributionListener
import com.reyun.solar.engine.SolarEngineConfig
import com.reyun.solar.engine.SolarEngineManager
import com.reyun.solar.engine.core.SolarEngine
import com.reyun.solar.engine.infos.SEAdImpEventModel
import com.reyun.solar.engine.infos.SECustomEventModel
import org.json.JSONObject

object AttributionSdk : AnalyticsApi {

    private val TAG = StringFog.decrypt("")

    private var job: Job? = null

    override fun init(
        application: Application,
        appKey: String,
        enableLog: Boolean,
        isDebug: Boolean,
        distinctId: String,
        initListener: InitListener
    ) {
        SolarEngineManager.getInstance().setVisitorID(distinctId)
        SolarEngineManager.getInstance().preInit(application, appKey)
        val builder = SolarEngineConfig.Builder()

        if (enableLog) {
            builder.logEnabled()
        }
        val config = builder.build()

        // The channel name and natural-channel flag start as an empty string and true, so a failed
        // attribution or a null success payload reports these defaults.
        config.attributionListener = object : OnAttributionListener {
            var channelName = ""
            var isNatureChannel = true
            override fun onAttributionFail(p0: Int) {
                Log.e(TAG, StringFog.decrypt("") + p0)
                initListener.onResult(false, isNatureChannel, channelName)
            }

            override fun onAttributionSuccess(p0: JSONObject?) {
                Log.e(TAG, StringFog.decrypt("") + p0)
                p0?.let {
                    channelName = it.optString(StringFog.decrypt(""))
                    isNatureChannel = channelName.equals(StringFog.decrypt(""), ignoreCase = true)
                }
                initListener.onResult(true, isNatureChannel, channelName)
            }

        }

        // A callback code of 0 reports a successful init, and any other code reports failure.
        SolarEngineManager.getInstance().initialize(application, appKey, config) { it ->
            if (it == 0) initListener.onInitialized(true)
            else initListener.onInitialized(false)
        }
    }

    override fun trackAdRevenue(adRevenue: AdRevenue, mediation: String, adType: AdType) {
        val data = SEAdImpEventModel()
        data.mediationPlatform = mediation
        data.adNetworkPlatform = adRevenue.revenueNetwork
        data.adType = getSeAdType(adType)
        data.adNetworkADID = adRevenue.revenueUnit
        // Revenue is per impression and ecpm is per thousand, so a revenue of 0.002 becomes an
        // ecpm of 2.0.
        data.ecpm = adRevenue.revenue * 1000
        data.currencyType = StringFog.decrypt("")
        data.isRenderSuccess = true
        SolarEngineManager.getInstance().trackAdImpression(data)
    }

    override fun trackEvent(eventName: String, properties: JSONObject?) {
        val customModel = SECustomEventModel()
        customModel.customEventName = eventName
        customModel.customProperties = properties
        SolarEngineManager.getInstance().track(customModel)
    }

    /**
     * Ad types not listed here map to 0, and no branch produces 4.
     */
    private fun getSeAdType(adType: AdType): Int {
        var seAdType = 0
        when (adType) {
            AdType.BANNER -> seAdType = 1
            AdType.INTERSTITIAL -> seAdType = 2
            AdType.REWARD -> seAdType = 3
            AdType.NATIVE -> seAdType = 5
            AdType.SPLASH -> seAdType = 6
            else -> {}
        }
        return seAdType
    }

    private fun getAttribution(initListener: InitListener) {
        var isSuccess = false
        var channelName = ""
        var isNatureChannel = true
        // Each call replaces the stored job, so only the most recent poll can be cancelled through
        // this field.
        job = GlobalScope.launch(Dispatchers.IO) {
            // Poll for the attribution result up to five times with a growing delay.
            var response: JSONObject? = null
            for (i in 0 until 5) {
                // The delays before each read are 0, 1, 2, 3 and 4 seconds, so a missing result is
                // reported after about 10 seconds in total.
                delay((i * 1000).toLong())
                response = SolarEngineManager.getInstance().attribution
                if (response != null) {
                    break
                }
            }
            if (response == null) {
                initListener.onResult(isSuccess, isNatureChannel, channelName)
                return@launch
            }
            isSuccess = true
            channelName = response.optString(StringFog.decrypt(""))
            isNatureChannel =
                channelName.equals(StringFog.decrypt(""), ignoreCase = true)
            job?.cancel()
            initListener.onResult(isSuccess, isNatureChannel, channelName)
        }
        // This check runs at once, without waiting for the coroutine. If a result is already
        // available, the listener is notified here with a success flag of false, and the coroutine
        // may notify it again.
        val extra = SolarEngineManager.getInstance().attribution
        if (extra != null) {
            channelName = extra.optString(StringFog.decrypt(""))
            isNatureChannel =
                channelName.equals(StringFog.decrypt(""), ignoreCase = true)
            initListener.onResult(false, isNatureChannel, channelName)
        }
    }

    /**
     * Returns the GAID held by the SolarEngine gaid manager.
     */
    fun getGoogleAdId(): String {
        return SolarEngine.getInstance().gaidManager.gaid
    }
}
