/*
 * Sets up the app process: in the main process only, it opens key-value storage, initialises the
 * encryption and ad SDKs, and then sets up the locale. The locale step restores or derives the
 * saved language and starts the component helper with a localized context. It also registers a
 * listener that, on each later language change, saves the new language, re-initialises the helper
 * and requests server config. The helper reads its values through lambdas into this class's
 * companion functions.
 */
package com.fd.fd123

import flavor.FlavorType
import storage.MmkvStorage
import ad.limit.AdConfig2
import ads.sdk.AdSdkManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import app.component.helper.ComponentHelper
import app.component.helper.ComponentOptions
import app.http.DeviceIdProvider
import app.http.DeviceInfoMap
import app.http.HttpUtil
import app.http.ProcessNameHelper
import app.http.TrackerFacade
import app.locale.toLanguageType
import app.notification.NotificationType
import app.widget.RenderMode as WidgetStyle
import com.fd.fd123.activity.MainActivity
import com.fd.fd123.activity.TransferActivity
import com.fd.fdframework.data.BaseResponse
import com.torrerix.common.config.GlobalConfig
import com.torrerix.design.localization.LanguageType
import com.torrerix.encrypt.EncryptSdk
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import org.json.JSONObject
import garlaRa.AdAutoUtil
import StringLookup.StringDecoder
import language.LocaleProvider
import app.core2.Logger as DebugLog
import debug.SdkSettings
import java.util.Locale

class MyApplication : Application() {

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/fd/fd123/MyApplication;->onCreate()V")
        // The bridge hook runs before Application_onCreate, which is where super.onCreate() is
        // actually called.
        DexBridge.appClassOnCreateBefore(this)
        Application_onCreate()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    private fun initAdSdkConfig() {
        // Debug, test and logging stay off. The decoded strings and GlobalConfig fields are passed
        // to the setters exactly as named, even where setter and field names differ.
        val builder = AdSdkManager.Builder()
            .setProductId(getString(R.string.app_name))
            .setChannelCode(1060)
            .setAppSecret(StringDecoder.decode("", ""))
            .setDefaultChannel(StringDecoder.decode("", ""))
            .setAppKey(StringDecoder.decode("", ""))
            .setDebugMode(false)
            .setTestMode(false)
            .setEnableLog(false)
            .setNeedPrePermission(false)
            .setGameId(GlobalConfig.productId)
            .setFlavorType(getFlavorType())
            .setSdkDomain(GlobalConfig.sdkDomain)
            .setFlavorName(GlobalConfig.cdnDomain)
            .setTestDomain(GlobalConfig.testDomain)
            .setReleaseDomain(GlobalConfig.releaseDomain)
            .setDataSecret(GlobalConfig.dataKey)
            .setAttributionKey(GlobalConfig.attributionKey)
            .setMediationKey(GlobalConfig.mediationKey)
            .setCdnDomain(GlobalConfig.adapterKey)
            .setShuzilmKey(GlobalConfig.shuzilmKey)
            .setAdPrefix(GlobalConfig.splashAd)
            .setDataKey(GlobalConfig.rewardAd)
            .setInteractionAdKey(GlobalConfig.interactionAd)
            .setTestChannel(GlobalConfig.nativeAd)
            .setUserAgreement(GlobalConfig.userAgreement)
            .setPrivacyPolicy(GlobalConfig.privacyPolicy)

        // The finished builder is handed to the SDK here. Application_onCreate calls this only
        // after EncryptSdk.initK.
        AdSdkManager.trackerSdk(builder, this)
    }

    private fun getFlavorType(): FlavorType {
        // Returns ENABLED only when the two decoded strings match ignoring case, and DISABLED
        // otherwise.
        return if (StringDecoder.decode("", "").equals(StringDecoder.decode("", ""), ignoreCase = true)) FlavorType.ENABLED else FlavorType.DISABLED
    }

    private fun initComponentHelper() {
        // Each value is a lambda, so it is read when ComponentHelper invokes it rather than when
        // the options are built. For example, resolveAdUnitId sees whatever debug mode the ad SDK
        // reports at that moment.
        val options = ComponentOptions(
            { resolveAdUnitId() },
            { extendedInfo() },
            { getAppKey() },
            { getDataKeyValue() },
            { getStoredDeviceId(this) },
            { isAdFlagEnabled() },
            { isSdkDebugMode() },
            { name, fields -> trackEvent(name, fields) }
        )
        val componentHelper = ComponentHelper
        componentHelper.setNotificationType(NotificationType.DEFAULT)
        componentHelper.setWidgetStyle(WidgetStyle.DEFAULT)
        // canonicalName is nullable, so initialize may receive a null ComponentName for either
        // activity.
        val mainActivityName = MainActivity::class.java.canonicalName?.let { ComponentName(packageName, it) }
        val transferActivityName = TransferActivity::class.java.canonicalName?.let { ComponentName(packageName, it) }
        componentHelper.initialize(this, mainActivityName, transferActivityName, options)
    }

    private fun fetchServerConfig() {
        // Sends an empty JSON body and maps the reply to BaseResponse. This is called only from
        // the locale-change listener in initLocale.
        HttpUtil.requestTyped(
            StringDecoder.decode("", ""),
            JSONObject(),
            BaseResponse::class.java
        ) { onConfigResponse(it) }
    }

    private fun initLocale() {
        val localeProvider = LocaleProvider
        val localeManager = localeProvider.getComponent().getLocaleManager()

        // orEmpty() turns a missing or null stored value into "", so the first-run branch below
        // handles both cases.
        var savedLanguageStr = MmkvStorage.getMmkv(this).getString(
            StringDecoder.decode("", ""),
            ""
        ).orEmpty()

        // First run: the system locale picks the language. If it maps to LanguageType.NULL, a
        // decoded default is used instead. The choice is saved so later launches skip this branch.
        if (savedLanguageStr.isEmpty()) {
            val systemLocale = Locale.getDefault()
            val systemLanguageType = systemLocale.toLanguageType()
            savedLanguageStr = if (systemLanguageType == LanguageType.NULL) {
                StringDecoder.decode("", "")
            } else {
                systemLanguageType.value
            }
            MmkvStorage.getMmkv(this).putString(
                StringDecoder.decode("", ""),
                savedLanguageStr
            )
            DebugLog.log(
                StringDecoder.decode("", ""),
                "${StringDecoder.decode("", "")}${systemLocale.language}${StringDecoder.decode("", "")}${systemLanguageType.value}${StringDecoder.decode("", "")}$savedLanguageStr"
            )
        }

        val savedLanguageType = LanguageType.fromValue(savedLanguageStr)
        // An unknown stored value gives LanguageType.NULL; in that case no language is set and the
        // manager keeps its own.
        if (savedLanguageType != LanguageType.NULL) {
            localeManager.setLanguage(savedLanguageType, true)
            DebugLog.log(
                StringDecoder.decode("", ""),
                "${StringDecoder.decode("", "")}$savedLanguageStr${StringDecoder.decode("", "")}${savedLanguageType.value}"
            )
        }

        localeProvider.getComponent().start()

        // The lambda captures and overwrites savedLanguageStr, so the stored key and that variable
        // follow every change. A change to language X writes X.value to storage, passes it to
        // AdConfig2.setAppVersion, re-inits ComponentHelper with a context wrapped for X, and
        // fetches server config.
        localeManager.addOnLocaleChangedListener(StringDecoder.decode("", "")) { _, languageType ->
            savedLanguageStr = languageType.value
            MmkvStorage.getMmkv(this).putString(
                StringDecoder.decode("", ""),
                savedLanguageStr
            )
            DebugLog.log(
                StringDecoder.decode("", ""),
                "${StringDecoder.decode("", "")}${languageType.value}"
            )

            val updatedContext = localeManager.wrapContext(this)
            DebugLog.log(
                StringDecoder.decode("", ""),
                "${StringDecoder.decode("", "")}${updatedContext.resources.configuration.locales[0].language}${StringDecoder.decode("", "")}${languageType.value}"
            )

            AdConfig2.setAppVersion(if (languageType == LanguageType.NULL) {
                StringDecoder.decode("", "")
            } else languageType.value)

            ComponentHelper.init(updatedContext)
            fetchServerConfig()
        }

        // This initial path uses the saved language. initComponentHelper must run before
        // ComponentHelper.init so the options and activities are registered first.
        val localizedContext = localeManager.wrapContext(this)
        AdConfig2.setAppVersion(savedLanguageStr)
        initComponentHelper()
        ComponentHelper.init(localizedContext)
    }

    /** Get unit ID based on debug status */
    private fun resolveAdUnitId(): String {
        return if (AdSdkManager.isDebugMode()) {
            AdSdkManager.getAdUnitId()
        } else {
            AdSdkManager.getCdnDomain()
        }
    }

    /** Initializes SDKs and locale in the main process. */
    fun Application_onCreate() {
        // super.onCreate() lives here rather than in onCreate, so it runs after the bridge hook.
        super.onCreate()
        // Secondary processes only get super.onCreate(), with no storage, SDK or locale setup.
        if (ProcessNameHelper.isMainProcess(this)) {
            // Storage is opened first because initLocale and later code read from it.
            MmkvStorage.getMmkv(this)
            SdkSettings.setEnabled(false)
            EncryptSdk.initK(this)
            initAdSdkConfig()
            AdAutoUtil.init(this)
            GlobalLifecycleObserver(this)
            // Runs last, because initLocale's listener and initComponentHelper use the ad SDK set
            // up above.
            initLocale()
        }
    }


    companion object {
        /**
         * Callback for fetchServerConfig; the reply is discarded, so the request has no effect on
         * app state.
         */
        private fun onConfigResponse(response: BaseResponse?) {
            // The response is not processed.
        }
        /**
         * The functions below back the ComponentOptions lambdas, and each one forwards to an SDK
         * or helper getter.
         */
        private fun extendedInfo(): Map<String, Any> {
            return DeviceInfoMap.getExtendedInfoMap()
        }

        private fun getAppKey(): String {
            return StringDecoder.decode("", "")
        }

        private fun getDataKeyValue(): String {
            return AdSdkManager.getDataKey()
        }

        /**
         * May return null; the value is passed to ComponentOptions unchanged.
         */
        private fun getStoredDeviceId(application: MyApplication): String? {
            return DeviceIdProvider.loadStoredId(application)
        }

        private fun isAdFlagEnabled(): Boolean {
            return AdConfig2.isFlagEnabled()
        }

        private fun isSdkDebugMode(): Boolean {
            return AdSdkManager.isDebugMode()
        }

        /**
         * Receives events raised through ComponentOptions and passes name and fields to
         * TrackerFacade unchanged.
         */
        private fun trackEvent(name: String, fields: JSONObject) {
            TrackerFacade.track(name, fields)
        }
    }
}
