/*
 * Wraps the Google User Messaging Platform consent flow in a per-process singleton. It also keeps
 * two values, isInEea and consentString, in MMKV storage. requestConsent builds the request
 * parameters, adding debug geography and a test device id only in debug mode. It then asks UMP to
 * refresh consent info and, on success, loads and shows the form if one is required. Either way
 * the single listener gets a ConsentFormError, or null when the form step has no error.
 * setDebugMode affects only the requestConsent calls made after it.
 */
package consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.tencent.mmkv.MMKV
import ad.manager.MessageHelper
import storage.MmkvStorage

class ConsentManager private constructor(context: Context) {

    /**
     * Every assignment is also written to storage, including the one made in init.
     */
    var isInEea: Boolean = false
        set(value) {
            field = value
            getStorage().putBoolean(inEeaKey, value)
        }
    var consentString: String? = null
        set(value) {
            field = value
            getStorage().putString(consentStringKey, value)
        }
    /**
     * The instance is created on first access, which happens in init, so it exists once
     * construction finishes.
     */
    private val storage =
        lazy { createStorage(context) } // 延迟创建的 MMKV 存储 (Lazily created MMKV storage)
    private val consentInformation: ConsentInformation

    /**
     * This runs after storage is declared, so the setters called here can reach it. Each reloaded
     * value is written straight back.
     */
    init {
        isInEea = getStorage().getBoolean(inEeaKey, false)
        // When the key is absent this becomes an empty string, not null.
        consentString = getStorage().getString(consentStringKey, "")
        consentInformation =
            UserMessagingPlatform.getConsentInformation(context) // 获取 ConsentInformation 实例 (Gets the ConsentInformation instance)
    }

    private fun getStorage(): MMKV = storage.value

    /** 重置同意状态 */
    fun reset() = consentInformation.reset()

    /** 用于指示应用程序是否可以请求广告 */
    fun canRequestAds() = consentInformation.canRequestAds()

    fun requestConsent(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener, // 同意信息收集完成的回调
    ) {
        // 设置请求同意信息的相关参数
        val params = ConsentRequestParameters.Builder()
            // 传入的参数 false 表示不针对未成年
            .setTagForUnderAgeOfConsent(false)
            .apply {
                // debugMode is shared through the companion object and is read each time
                // requestConsent runs.
                if (debugMode) {
                    val debugSettings = ConsentDebugSettings
                        .Builder(activity)
                        .addTestDeviceHashedId(consentString ?: "")

                    // 如果 'isInEea' 为 true，则将调试地理位置设置为 EEA
                    if (isInEea) {
                        debugSettings.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    }

                    // 设置请求同意信息的调试设置
                    setConsentDebugSettings(debugSettings.build())
                }
            }
            .build()

        // 请求用户同意信息（ConsentInformation, 请求最新的同意信息 ）
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            { showConsentFormIfRequired(activity, onConsentGatheringCompleteListener) }, // 同意信息更新成功
            { error -> postFormError(onConsentGatheringCompleteListener, error) }, // 同意信息更新失败
        )
    }

    /**
     * Because this is a fun interface, callers can pass a lambda. A null argument means the flow
     * finished without an error.
     */
    fun interface OnConsentGatheringCompleteListener {
        fun onConsentGatheringComplete(error: ConsentFormError?)
    }

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        private var debugMode = false
        /**
         * This is double-checked locking on the volatile instance. Only the first call's context
         * builds the manager, and later contexts are ignored.
         */
        fun getInstance(context: Context): ConsentManager = instance ?: synchronized(this) {
            instance ?: ConsentManager(context).also { instance = it }
        }

        /** Consent 配置 - 是否开启 ConsentDebug 模式  */
        fun setDebugMode(debug: Boolean) = apply { debugMode = debug }

        private fun createStorage(context: Context): MMKV = MmkvStorage.getMmkv(context)

        /**
         * These keys are used by the isInEea and consentString setters and by init.
         */
        private val inEeaKey = MessageHelper.decode("->]B]D_IDDD", "*AEI)$(N\$HF")
        private val consentStringKey = MessageHelper.decode("AA@@F", "&I!&m")

        /** 同意信息更新失败，通知调用者 */
        private fun postFormError(listener: OnConsentGatheringCompleteListener, error: FormError) {
            // A failed consent-info update always reaches the listener with a non-null error.
            listener.onConsentGatheringComplete(ConsentFormError(error.errorCode, error.message))
        }

        /** 表单展示成功/失败，通知调用者 */
        private fun notifyFormResult(
            listener: OnConsentGatheringCompleteListener,
            error: FormError?,
        ) {
            // A null form error is passed through as null, and any other error is wrapped with its
            // code and message.
            listener.onConsentGatheringComplete(error?.let { ConsentFormError(it.errorCode, it.message) })
        }

        /** 展示同意信息表单（如果需要） */
        private fun showConsentFormIfRequired(
            activity: Activity,
            listener: OnConsentGatheringCompleteListener,
        ) {
            // The listener is called from UMP's form callback, after UMP has decided whether a
            // form was needed.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                notifyFormResult(listener, error) // 表单展示成功 / 失败，通知调用者
            }
        }
    }
}
