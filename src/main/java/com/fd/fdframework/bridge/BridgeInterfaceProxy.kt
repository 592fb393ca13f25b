/*
 * Implements IBridgeInterface for web and script pages by turning each JSONObject request into a
 * call on platform services or on the SDK and config singletons, or by forwarding it to the
 * IBridgeCallback host. The host supplies the Activity, Context, root view, splash container and
 * UI actions. Ad requests are routed by a type code to three lazily created ad controllers. These
 * live as long as this proxy and are shared by preload, show and readiness checks, so a load for a
 * type normally comes before its show. UI work is posted to a main-thread coroutine scope, while
 * most lookups return plain values or strings on the caller's thread.
 */
package com.fd.fdframework.bridge

import garlaRa.AdController
import garlaRa.AdDisplayController
import garlaRa.ColorAdController
import analytics.AnalyticsManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.widget.Toast
import androidx.core.content.FileProvider
import com.fd.fdframework.activity.WedActivity
import com.fd.fdframework.data.DataCallback
import com.google.gson.Gson
import com.torrerix.design.localization.LanguageType
import ad.limit.AdConfig2
import ad.limit.ShowFrequencyRecord
import app.http.AppLauncher
import app.http.ParamCipher as CryptoUtil
import app.http.DeviceIdProvider
import app.http.DeviceInfoMap
import app.http.HttpUtil
import app.http.TrackerFacade
import StringLookup.StringDecoder
import app.deviceinfo.DeviceStorage
import app.component.helper.ComponentHelper as AppComponentHelper
import language.LocaleProvider
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.EventLogger
import model.AdType
import org.json.JSONObject
import screen.NotchHelper
import screen.ScreenHelper
import ads.sdk.AdSdkManager
import utils.ClipboardUtils
import utils.DensityHelper
import storage.MmkvStorage
import utils.NetworkUtils
import app.core2.NotificationHelper as NotificationUtils
import app.widget.WidgetManager

/**
 * One proxy serves one host callback, and most Context- or Activity-dependent methods do nothing
 * or return a default such as false, 0 or an early return when the host has none.
 */
class BridgeInterfaceProxy(private val iBridgeCallback: IBridgeCallback) : IBridgeInterface {
    /**
     * Each ad controller is created on the first load or show of its type and then reused, so a
     * show after a load reaches the same instance; isAdLoaded checks isInitialized first, so a
     * type never touched reports false instead of throwing.
     */
    private lateinit var mVideoAdSupport: AdDisplayController
    private lateinit var mInteractionAdSupport: AdController
    private lateinit var mSplashAdSupport: ColorAdController
    /**
     * Main-dispatcher scope for posting UI work such as reloads, toasts and dialogs; nothing
     * launched on it runs inline with the call that launches it, and no method here cancels it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    private var mNetworkJob: Job? = null

    // Restarts the delayed network check: after a minute the connection is checked again.
    @Synchronized
    private fun checkShowNoNetworkDialog() {
        mNetworkJob?.cancel()
        mNetworkJob = coroutineScope.launch(Dispatchers.Main) {
            delay(60 * 1000)
            coroutineScope.launch(Dispatchers.IO) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNoNetworkDialog(JSONObject())
                }
            }
        }
    }

    /**
     * Activity and Context are fetched from the host on every call rather than cached, so each
     * request sees whatever the host holds at that moment.
     */
    private fun getActivity(): Activity? {
        return iBridgeCallback.getActivityInstance()
    }

    private fun getContext(): Context? {
        return iBridgeCallback.getContextInstance()
    }

    override fun isCanShowH5Ad(jsonObject: JSONObject): Boolean {
        return iBridgeCallback.isCanShowH5Ad(jsonObject)
    }

    override fun switchNotification(jsonObject: JSONObject, callback: DataCallback) {
        iBridgeCallback.switchNotification(jsonObject, callback)
    }

    override fun jumpToMarket(jsonObject: JSONObject) {
        val iContext: Context? = getContext()
        iContext ?: return
        // When the request names no channel, this app's own package name is used, and AppLauncher
        // decides how to open it.
        val channel = jsonObject.optString(StringDecoder.decode("", ""), iContext.packageName)
        AppLauncher.launchByChannel(iContext, channel)
    }

    override fun reload(jsonObject: JSONObject) {
        // The host reload runs later on the main thread, after this method has returned.
        coroutineScope.launch(Dispatchers.Main) { iBridgeCallback.reload() }
    }

    override fun onGameBegin(jsonObject: JSONObject) {
        iBridgeCallback.gameBegin()
    }

    override fun finishGameLaunch(jsonObject: JSONObject) {
        coroutineScope.launch(Dispatchers.Main) {
            iBridgeCallback.finishGameLaunch()
        }
    }

    override fun registerUserProperty(jsonObject: JSONObject) {
        val setOnce = jsonObject.optBoolean(StringDecoder.decode("", ""), false)
        // The set-once flag is read and then removed from the object, so it is not itself sent as
        // a user property; every remaining entry is passed on as a property.
        jsonObject.remove(StringDecoder.decode("", ""))
        AnalyticsManager.setUserProperties(jsonObject, setOnce)
    }

    override fun registerAttribution(jsonObject: JSONObject, callback: DataCallback) {
        // Forwarded to the host on the main thread, and the callback fires whenever the host
        // answers.
        GlobalScope.launch(Dispatchers.Main) { iBridgeCallback.registerAttribution(jsonObject, callback) }
    }

    override fun registerLogin(jsonObject: JSONObject, callback: DataCallback) {
        GlobalScope.launch(Dispatchers.Main) { iBridgeCallback.registerLogin(jsonObject, callback) }
    }

    override fun getDeviceId(jsonObject: JSONObject): String {
        // Uses the application from AdSdkManager, not the host context, so it works even when the
        // host has no Activity.
        return DeviceIdProvider.getDeviceId(AdSdkManager.getApplication())
    }

    override fun getPheadString(jsonObject: JSONObject): String {
        // The device info map is serialised to one JSON string with Gson.
        return Gson().toJson(DeviceInfoMap.getInfoMap())
    }

    override fun getHost(jsonObject: JSONObject): String {
        return AdSdkManager.getAppName()
    }

    override fun getSystemDefaultLanguage(jsonObject: JSONObject): String {
        return Locale.getDefault().language
    }

    override fun canRequestNotificationPermission(jsonObject: JSONObject): Boolean {
        val iContext: Context = getContext() ?: return false
        val record = ShowFrequencyRecord.getCount()
        // True only when AdConfig2.isReported() holds, the show count is below 2 and notifications
        // are currently off; for example, count 1 with notifications disabled gives true, while
        // count 2 gives false whatever the notification state.
        return if (AdConfig2.isReported()) {
            record < 2 && !NotificationUtils.areNotificationsEnabled2(iContext)
        } else false
    }

    override fun isNotificationEnabled(jsonObject: JSONObject): Boolean {
        val iContext: Context = getContext() ?: return false
        return NotificationUtils.areNotificationsEnabled2(iContext)
    }

    override fun getCountryCode(jsonObject: JSONObject): String {
        var countryCode = DeviceStorage.getCountryCode()
        // The stored country code is kept only in debug mode and only when it is non-blank; in
        // release builds, or when it is blank, AdConfig2.getUserId() is returned instead, and the
        // chosen value is logged before returning.
        if (!AdSdkManager.isDebugMode() || countryCode.isBlank()) countryCode = AdConfig2.getUserId()
        EventLogger.log(StringDecoder.decode("", "") + countryCode)
        return countryCode
    }

    override fun getCurrentLanguage(jsonObject: JSONObject): String {
        val code = LocaleProvider.getComponent().getLocaleManager().getCurrentLanguage()
        val languageType = LanguageType.fromValue(code)
        // A code that LanguageType does not recognise falls back to ENGLISH, so the result is
        // always one of the LanguageType values.
        return (languageType ?: LanguageType.ENGLISH).value
    }

    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        return DensityHelper.getStatusBarHeight(getContext() ?: return 0)
    }

    override fun getNotchHeight(jsonObject: JSONObject): Int {
        return NotchHelper.getNotchHeight(getActivity() ?: return 0)
    }

    override fun isAppInstall(jsonObject: JSONObject): Boolean {
        val iContext = getContext() ?: return false
        // A package the PackageManager cannot find throws NameNotFoundException, which is caught
        // and turned into false.
        return try {
            iContext.packageManager.getPackageInfo(jsonObject.optString(StringDecoder.decode("", "")), PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    override fun setAppLanguage(jsonObject: JSONObject) {
        val languageType = jsonObject.optString(StringDecoder.decode("", ""))
        val context = LocaleProvider.getComponent().getLocaleManager()
        context.setLanguage(LanguageType.fromString(languageType))
    }

    override fun setH5Version(jsonObject: JSONObject) {
        val version = jsonObject.optString(StringDecoder.decode("", ""))
        AdConfig2.setAppVersion(version)
    }

    override fun isMarketAudit(jsonObject: JSONObject): Boolean {
        return AdConfig2.isTrackingEnabled()
    }

    override fun isNatureUser(jsonObject: JSONObject): Boolean {
        return AdConfig2.isFlagEnabled()
    }

    override fun isPushOpen(jsonObject: JSONObject): Boolean {
        return ShowFrequencyRecord.isOpen()
    }

    override fun isTest(jsonObject: JSONObject): Boolean {
        return AdSdkManager.isTestMode()
    }

    override fun copyToClipboard(jsonObject: JSONObject) {
        val text = jsonObject.optString(StringDecoder.decode("", ""))
        ClipboardUtils.copy(text, getContext())
    }

    override fun vibrator(jsonObject: JSONObject) {
        val iContext = getContext()
        iContext ?: return
        val vibrator: Vibrator
        // From API 31 (S) the vibrator comes from VibratorManager, and on earlier versions from
        // the older Vibrator service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = iContext.getSystemService(StringDecoder.decode("", "")) as VibratorManager
            vibrator = vibratorManager.defaultVibrator
        } else {
            vibrator = iContext.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }
        val delay = jsonObject.optLong(StringDecoder.decode("", ""))
        // A waveform whose timings are all zero is refused with an exception, so no duration means no vibration.
        if (delay <= 0) return
        // Timings [0, delay] mean no initial wait followed by delay milliseconds of vibration, and
        // repeat index -1 plays it once; for example, 200 gives a single 200 ms pulse.
        vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, delay), -1))
    }

    override fun jumpDeeplink(jsonObject: JSONObject) {
        val iContext = getContext() ?: return
        val uri = Uri.parse(jsonObject.optString(StringDecoder.decode("", "")))
        val intent = Intent(StringDecoder.decode("", ""), uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The intent is started only if some activity resolves it, so a link nothing can handle is
        // silently dropped; NEW_TASK lets a non-Activity context start it.
        if (intent.resolveActivity(iContext.packageManager) != null) {
            iContext.startActivity(intent)
        }
    }

    override fun getClipboardText(jsonObject: JSONObject): String {
        return ClipboardUtils.getText(getContext()).toString()
    }

    override fun getUserAgreement(jsonObject: JSONObject) {
        val context = getContext() ?: return
        val intent = Intent(context, WedActivity::class.java)
        val url = AdSdkManager.getUserAgreementUrl()
        // Opens WedActivity with the SDK's user agreement URL as an extra; getPrivacyPolicy does
        // the same with the privacy URL.
        intent.putExtra(StringDecoder.decode("", ""), url)
        context.startActivity(intent)
    }

    override fun getPrivacyPolicy(jsonObject: JSONObject) {
        val context = getContext() ?: return
        val intent = Intent(context, WedActivity::class.java)
        val url = AdSdkManager.getPrivacyUrl()
        intent.putExtra(StringDecoder.decode("", ""), url)
        context.startActivity(intent)
    }

    override fun handleEvent(jsonObject: JSONObject, callback: DataCallback) {
        iBridgeCallback.handleEvent(jsonObject, callback)
    }

    override fun getScreenResolution(jsonObject: JSONObject): String {
        // Measures the host root view, not the display, and joins the two sizes with an asterisk;
        // a 1080 by 2340 view gives "1080*2340".
        return ScreenHelper.getWidth(iBridgeCallback.getRootView()).toString() + "*" + ScreenHelper.getHeight(iBridgeCallback.getRootView()).toString()
    }

    override fun jumpToFeedBack(jsonObject: JSONObject) {
        AppComponentHelper.openFeedback()
    }

    override fun registerPublicProperty(jsonObject: JSONObject) {
        AnalyticsManager.updateUserProfile(jsonObject)
    }

    override fun isDebug(jsonObject: JSONObject): Boolean {
        return AdSdkManager.isDebugMode()
    }

    override fun launchH5Page(jsonObject: JSONObject) {
        val iContext: Context = getContext() ?: return
        // The host gets the first chance to open the page; only when it returns false is
        // WedActivity started in a new task with the request's path (empty by default) and
        // parameters.
        if (!iBridgeCallback.launchH5Page(jsonObject)) {
            val bizPath = jsonObject.optString(StringDecoder.decode("", ""), "")
            val bizParam = jsonObject.optString(StringDecoder.decode("", ""))
            val intent = Intent(getContext(), WedActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), bizPath)
            intent.putExtra(StringDecoder.decode("", ""), bizParam)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            iContext.let { it.startActivity(intent) }
        }
    }

    override fun exitPage(jsonObject: JSONObject) {
        // The activity is finished only while the host reports it running; otherwise the request
        // is ignored.
        if (getActivity() == null || !iBridgeCallback.isActivityRunning()) {
            return
        }
        getActivity()?.finish()
    }

    override fun openApp(jsonObject: JSONObject) {
        val iContext: Context? = getContext()
        iContext ?: return
        val packageName = jsonObject.optString(StringDecoder.decode("", ""))
        val intent = iContext.packageManager.getLaunchIntentForPackage(packageName)
        // Nothing happens when the package has no launch intent, for example when it is not
        // installed.
        if (intent != null) iContext.startActivity(intent)
    }

    override fun toast(jsonObject: JSONObject) {
        val iContext: Context = getContext() ?: return
        val content = jsonObject.optString(StringDecoder.decode("", ""))
        // Context and text are captured now and the toast is shown later on the main thread, so
        // this may be called from any thread.
        coroutineScope.launch(Dispatchers.Main) {
            Toast.makeText(iContext, content, Toast.LENGTH_SHORT).show()
        }
    }

    override fun track(jsonObject: JSONObject) {
        val eventName = jsonObject.optString(StringDecoder.decode("", ""))
        val prop = jsonObject.optJSONObject(StringDecoder.decode("", ""))
        // Events without a name or without a property object are dropped.
        if (eventName.isNullOrBlank() || prop == null) return
        TrackerFacade.track(eventName, prop)
    }

    override fun adjustTrack(jsonObject: JSONObject) {
        val eventToken = jsonObject.optString(StringDecoder.decode("", ""))
        val prop = jsonObject.optJSONObject(StringDecoder.decode("", ""))
        // Unlike track, a missing property object is passed on as null; only a blank token stops
        // the call, and nothing is sent when AdSdkManager has no analytics instance.
        if (!eventToken.isNullOrBlank()) {
            AdSdkManager.getAnalytics()?.trackEvent(eventToken, prop)
        }
    }

    override fun hideAd(jsonObject: JSONObject) {
        val adType = jsonObject.optInt(StringDecoder.decode("", ""), 0)
    }

    override fun saveSpData(jsonObject: JSONObject) {
        val keyName = jsonObject.optString(StringDecoder.decode("", ""))
        val keyValue = jsonObject.optString(StringDecoder.decode("", ""))
        // saveSpData, getSpData and removeSpData use the same MmkvStorage id, so a value saved
        // here can be read and removed by the other two, and a missing key reads back as an empty
        // string.
        MmkvStorage.getStorage(AdSdkManager.getApplication(), StringDecoder.decode("", "")).putString(keyName, keyValue)
    }

    override fun dpToPx(jsonObject: JSONObject): Int {
        return DensityHelper.dpToPx(getContext()!!, jsonObject.optInt(StringDecoder.decode("", "")))
    }

    override fun spToPx(jsonObject: JSONObject): Int {
        return DensityHelper.spToPx(getContext()!!, jsonObject.optInt(StringDecoder.decode("", "")))
    }

    override fun encryptAES(data: String): String {
        // Encryption and decryption both read the key from AdSdkManager on each call, so data
        // encrypted here decrypts with decryptAES only while that key is unchanged.
        return CryptoUtil.encrypt(AdSdkManager.getAesKey(), data)
    }

    override fun decryptAES(data: String): String {
        return CryptoUtil.decrypt(AdSdkManager.getAesKey(), data)
    }

    override fun removeSpData(jsonObject: JSONObject) {
        val keyName = jsonObject.optString(StringDecoder.decode("", ""))
        MmkvStorage.getStorage(AdSdkManager.getApplication(), StringDecoder.decode("", "")).remove(keyName)
    }

    override fun getSpData(jsonObject: JSONObject): String {
        val keyName = jsonObject.optString(StringDecoder.decode("", ""))
        return MmkvStorage.getStorage(AdSdkManager.getApplication(), StringDecoder.decode("", "")).getString(keyName, "") ?: return ""
    }

    override fun showAd(jsonObject: JSONObject, callback: DataCallback) {
        coroutineScope.launch(Dispatchers.Main) {
            // The type code defaults to 0 when absent; a code matching none of VIDEO, INTERACTION
            // or SPLASH is ignored, and the callback is then never invoked.
            when (jsonObject.optInt(StringDecoder.decode("", ""), 0)) {
                AdType.VIDEO.value -> showRewardAd(jsonObject, callback)
                AdType.INTERACTION.value -> showInteractionAd(jsonObject, callback)
                AdType.SPLASH.value -> showSplashAd(jsonObject, callback)
            }
        }
    }

    override fun preloadAd(jsonObject: JSONObject, callback: DataCallback) {
        coroutineScope.launch(Dispatchers.Main) {
            // Dispatched the same way as showAd, so an unknown type is skipped without calling
            // back.
            when (jsonObject.optInt(StringDecoder.decode("", ""), 0)) {
                AdType.VIDEO.value -> loadRewardAd(jsonObject, callback)
                AdType.INTERACTION.value -> loadInteractionAd(jsonObject, callback)
                AdType.SPLASH.value -> loadSplashAd(jsonObject, callback)
            }
        }
    }

    override fun isAdLoaded(jsonObject: JSONObject): Boolean {
        // Answers at once on the caller's thread, unlike showAd and preloadAd, which post to the
        // main thread.
        return when (jsonObject.optInt(StringDecoder.decode("", ""), 0)) {
            AdType.VIDEO.value -> ::mVideoAdSupport.isInitialized && mVideoAdSupport.isAdReady()
            AdType.INTERACTION.value -> ::mInteractionAdSupport.isInitialized && mInteractionAdSupport.isAdReady()
            AdType.SPLASH.value -> ::mSplashAdSupport.isInitialized && mSplashAdSupport.isAdReady()
            else -> false
        }
    }

    override fun postHttp(jsonObject: JSONObject, callback: DataCallback) {
        HttpUtil.post(jsonObject, callback)
    }

    override fun getHttp(jsonObject: JSONObject, callback: DataCallback) {
        // Delegates to HttpUtil.buildCommonParams, passing the request and callback through
        // unchanged.
        HttpUtil.buildCommonParams(jsonObject, callback)
    }

    override fun getBusinessHost(jsonObject: JSONObject): String {
        // Test mode selects the test domain, and any other mode selects the release domain.
        return if (AdSdkManager.isTestMode()) {
            AdSdkManager.getTestDomain()
        } else {
            AdSdkManager.getReleaseDomain()
        }
    }

    override fun getCdnHost(jsonObject: JSONObject): String {
        return AdSdkManager.getCdnDomain()
    }

    override fun saveImageToGallery(jsonObject: JSONObject, callback: DataCallback) {
        // Without a context the callback is never called. Otherwise the result flag starts false
        // and becomes true only when the path is non-blank and the file exists; the file is then
        // exposed through FileProvider under the package name plus a suffix, and a broadcast is
        // sent with that content URI.
        val context = getContext() ?: return
        val filePath = jsonObject.optString(StringDecoder.decode("", ""), "")
        val result = JSONObject()
        result.put(StringDecoder.decode("", ""), false)
        if (!filePath.isBlank()) {
            val file = File(filePath)
            if (file.exists()) {
                val contentUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + StringDecoder.decode("", ""),
                    file
                )
                val intent = Intent(StringDecoder.decode("", ""), contentUri)
                context.sendBroadcast(intent)
                result.put(StringDecoder.decode("", ""), true)
            }
        }
        callback.callback(result)
    }

    override fun getPictureDirectory(jsonObject: JSONObject): String {
        // Returns the shared public Pictures directory path without checking that it exists or can
        // be written.
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return directory.absolutePath
    }

    override fun showWebAd(jsonObject: JSONObject) {
        iBridgeCallback.showWebAd(jsonObject)
    }

    private fun loadSplashAd(jsonObject: JSONObject, callback: DataCallback) {
        // The splash controller needs both the activity and the host's splash container; if either
        // is missing, nothing is requested and the callback is not called.
        val activity = getActivity() ?: return
        val container = iBridgeCallback.getSplashAdContainer() ?: return
        if (!::mSplashAdSupport.isInitialized) {
            mSplashAdSupport = ColorAdController(activity, container)
        }
        mSplashAdSupport.requestAd(jsonObject, callback)
    }

    private fun showSplashAd(jsonObject: JSONObject, callback: DataCallback) {
        // Show also creates the controller when no load came first, under the same
        // activity-and-container rule, and then shows it with the request's scene data.
        if (!::mSplashAdSupport.isInitialized) mSplashAdSupport = ColorAdController(getActivity() ?: return, iBridgeCallback.getSplashAdContainer() ?: return)
        mSplashAdSupport.showWithScene(jsonObject, callback)
    }

    private fun loadRewardAd(jsonObject: JSONObject, callback: DataCallback) {
        val activity = getActivity() ?: return
        // The reward controller needs only an activity, and loadRewardAd and showRewardAd share
        // one instance.
        if (!::mVideoAdSupport.isInitialized) {
            mVideoAdSupport = AdDisplayController(activity)
        }
        mVideoAdSupport.loadAd(jsonObject, callback)
    }

    private fun showRewardAd(jsonObject: JSONObject, callback: DataCallback) {
        if (!::mVideoAdSupport.isInitialized) mVideoAdSupport = AdDisplayController(getActivity() ?: return)
        mVideoAdSupport.showAd(jsonObject, callback)
    }

    private fun loadInteractionAd(jsonObject: JSONObject, callback: DataCallback) {
        val activity = getActivity() ?: return
        if (!::mInteractionAdSupport.isInitialized) {
            mInteractionAdSupport = AdController(activity)
        }
        mInteractionAdSupport.requestAd(jsonObject, callback)
    }

    private fun showInteractionAd(jsonObject: JSONObject, callback: DataCallback) {
        // As with the other types, a show without an earlier load creates the controller on the
        // spot, and without an activity the request is dropped.
        if (!::mInteractionAdSupport.isInitialized) mInteractionAdSupport = AdController(getActivity() ?: return)
        mInteractionAdSupport.showScene(jsonObject, callback)
    }

    override fun showAppLuckAd(jsonObject: JSONObject) {
        iBridgeCallback.showAppLuckAd(jsonObject)
    }

    override fun getNetworkState(jsonObject: JSONObject): String {
        val bodyJson = JSONObject()
        // The object gets one key holding a label for the connection type; when offline it stays
        // empty, so the result is "{}".
        if (NetworkUtils.isConnected(getContext())) {
            when (NetworkUtils.getNetworkType(getContext())) {
                NetworkUtils.NetworkType.NETWORK_ETHERNET -> bodyJson.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                NetworkUtils.NetworkType.NETWORK_WIFI -> bodyJson.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                NetworkUtils.NetworkType.NETWORK_5G -> bodyJson.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                NetworkUtils.NetworkType.NETWORK_4G -> bodyJson.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                NetworkUtils.NetworkType.NETWORK_3G -> bodyJson.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                NetworkUtils.NetworkType.NETWORK_2G -> bodyJson.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                NetworkUtils.NetworkType.NETWORK_UNKNOWN -> bodyJson.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> bodyJson.put(StringDecoder.decode("", ""), "")
            }
        }
        return bodyJson.toString()
    }

    override fun isNetworkAvailable(jsonObject: JSONObject): Boolean {
        return NetworkUtils.isNetworkAvailable()
    }

    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        // Ignored while the host activity is not running; otherwise the host shows its dialog on
        // the main thread.
        if (!iBridgeCallback.isActivityRunning()) return
        coroutineScope.launch(Dispatchers.Main) { iBridgeCallback.showNoNetworkDialog() }
    }

    override fun canSetWidget(jsonObject: JSONObject): Boolean {
        return WidgetManager.canShowSmallWidget()
    }

    override fun showWidget(jsonObject: JSONObject, callback: DataCallback) {
        iBridgeCallback.showWidget(jsonObject, callback)
    }

    override fun getProductConfig(jsonObject: JSONObject, callback: DataCallback) {
        // Reads the stored ecpm and records the pending tag as a set-once user property, then
        // reports ad revenue with that tag and ecpm. Only in the completion does it reply to the
        // callback, log, and save the same ecpm back.
        val ecpm = AdConfig2.loadEcpm()
        val extra = JSONObject()
        extra.put(StringDecoder.decode("", ""), AdConfig2.getPendingTag())
        AnalyticsManager.setUserProperties(extra, true)
        AnalyticsManager.reportAdRevenue(StringDecoder.decode("", ""), AdConfig2.getPendingTag(), ecpm) {
            callback.callback(it)
            EventLogger.log(StringDecoder.decode("", ""))
            AdConfig2.saveEcpm(ecpm)
        }
    }

    override fun registerLauncher(jsonObject: JSONObject, callback: DataCallback) {
        iBridgeCallback.registerLauncher(jsonObject, callback)
    }

    override fun takeOverBackpressed(jsonObject: JSONObject) {
        // A missing flag is read as false.
        iBridgeCallback.takeOverBackPressed(jsonObject.optBoolean(StringDecoder.decode("", ""), false))
    }

    override fun sendFeedback(jsonObject: JSONObject, callback: DataCallback) {
        // Copies three request fields into a new object under their own keys, asks
        // AnalyticsManager for user info, and replies with a single boolean saying whether the
        // user is an old user.
        val map = JSONObject().apply {
            put(StringDecoder.decode("", ""), jsonObject.optString(StringDecoder.decode("", "")))
            put(StringDecoder.decode("", ""), jsonObject.optString(StringDecoder.decode("", "")))
            put(StringDecoder.decode("", ""), jsonObject.optString(StringDecoder.decode("", "")))
        }
        AnalyticsManager.fetchUserInfo(map) { oldUser: Boolean ->
            callback.callback(JSONObject().apply {
                put(StringDecoder.decode("", ""), oldUser)
            })
        }
    }

    override fun logcat(jsonObject: JSONObject) {
        val msg = jsonObject.optString(StringDecoder.decode("", ""))
        // Every message goes to EventLogger under one fixed tag.
        val tag = StringDecoder.decode("", "")
        EventLogger.logWithTag(tag, msg)
    }

    /**
     * Variant of toast for Kotlin callers that already have a context and text; it skips the JSON
     * request and the host lookup.
     */
    fun toast(context: Context, text: String) {
        coroutineScope.launch(Dispatchers.Main) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }
}
