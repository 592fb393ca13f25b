/*
 * Wraps the AppConfig SDK in one singleton. init builds SdkParams and registers a
 * LoginStateListener, whose login callback turns the returned user JSON into a LoginInfo for the
 * caller. Most other methods forward straight to AppConfig. reportAdRevenue first remaps the ad
 * platform name through a fixed table, then answers its callback with a JSONObject on both success
 * and error.
 */
package analytics

import android.app.Application
import android.content.Context
import android.util.Log
import app.core.AppConfig
import app.core.SdkParams
import com.fd.fdcenter.data.LoginInfo
import com.fd.fdcenter.data.UserData
import com.google.gson.Gson
import component.config.callback.ConfigCallback
import org.json.JSONObject
import login.LoginStateListener

object AnalyticsManager {

    /**
     * Log tag used only by the login-state log line in init.
     */
    private val TAG = StringDecryptor.decrypt("", "")

    /**
     * Lookup table for mapMediaSource; both keys and values are produced by StringDecryptor when
     * the object is first initialized.
     */
    private val mediaSourceMap = mapOf(
        StringDecryptor.decrypt("", "") to StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", "") to StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", "") to StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", "") to StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", "") to StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", "") to StringDecryptor.decrypt("", "")
    )

    /**
     * A name missing from the table is returned unchanged, so an unknown platform is reported
     * exactly as the caller passed it.
     */
    private fun mapMediaSource(mediaSource: String): String {
        return mediaSourceMap[mediaSource] ?: mediaSource
    }

    /**
     * 初始化结果回调
     */
    interface InitListener2 {
        /**
         * The LoginInfo passed here is never null, but its fields keep their defaults when the SDK
         * returns no user data.
         */
        fun onInit(success: Boolean, loginInfo: LoginInfo)
    }

    /**
     * 初始化
     */
    fun init(application: Application, prdId: String, channel: String, customHost: String, enableLog: Boolean, isDebug: Boolean, testDeviceId: String, initListener: InitListener2) {
        // Every argument is copied onto SdkParams before AppConfig.initialize receives it together
        // with the listener.
        val params = SdkParams(prdId)
        params.channel = channel
        params.customHost = customHost
        params.isEnabled = enableLog
        params.isDebug = isDebug
        params.testDeviceId = testDeviceId
        AppConfig.initialize(application, params, object : LoginStateListener {
            // Attribution results and errors are ignored.
            override fun onAttributionResult(info: JSONObject?, error: String?) {}

            override fun onLoginStateChanged(result: Boolean, userInfo: JSONObject?) {
                Log.i(TAG, StringDecryptor.decrypt("", "") + result + StringDecryptor.decrypt("", "") + userInfo?.toString())
                // The JSONObject is turned back into a string so Gson can map it onto UserData; a
                // null userInfo leaves userData null and skips both blocks below.
                val userData = userInfo?.toString()?.let {
                    Gson().fromJson(it, UserData::class.java)
                }
                val loginInfo = LoginInfo().apply {
                    if (userData != null) {
                        // Null string fields become empty strings, while isNewUser takes newUser
                        // as it is.
                        userData.accountDto?.let { accountDto ->
                            isNewUser = accountDto.newUser
                            mediaSource = accountDto.mediaSource ?: ""
                            registerTime = accountDto.ctime ?: ""
                            countryCode = accountDto.countryCode ?: ""
                        }
                    }
                    // This block does not depend on the account block, so a response may fill
                    // isMarketAudit without account fields, or the reverse.
                    if (userData != null) {
                        userData.configDto?.let { configDto ->
                            isMarketAudit = configDto.mstatus
                        }
                    }

                }
                // The SDK result flag is passed through as is, so a false result still delivers a
                // LoginInfo.
                initListener.onInit(result, loginInfo)
            }
        })
    }


    /**
     * 获取用户id
     * @return 用户id
     */
    fun getUserId(): String {
        return AppConfig.getUserId()
    }

    /**
     * 获取用户信息
     * @param property 用户属性
     * @param callback 结果回调
     */
    fun fetchUserInfo(property: JSONObject, callback: (Boolean) -> Unit) {
        // Forwards to uploadUserProperty, and its Boolean result reaches the caller through
        // callback.
        AppConfig.uploadUserProperty(property, callback)
    }

    /**
     * 更新用户属性
     * @param property 新的用户属性
     */
    fun updateUserProfile(property: JSONObject) {
        AppConfig.updateProfile(property)
    }

    /**
     * 设置用户属性
     * @param property 用户属性
     * @param setOnce 为 true 时属性设置后不可修改
     */
    fun setUserProperties(property: JSONObject, setOnce: Boolean) {
        // setOnce chooses AppConfig.setUserPropertiesOnce; otherwise the ordinary
        // setUserProperties is used.
        if (setOnce) {
            AppConfig.setUserPropertiesOnce(property)
        } else {
            AppConfig.setUserProperties(property)
        }
    }

    /**
     * 获取设备信息
     * @param context 上下文
     * @return 设备信息
     */
    fun getDeviceInfo(context: Context): String {
        // Returns the device id from AppConfig.
        return AppConfig.getDeviceId(context)
    }

    /**
     * 获取sdk版本
     * @return sdk版本
     */
    fun getSdkId(): String {
        // Returns the value of AppConfig.getSdkKey.
        return AppConfig.getSdkKey()
    }

    /**
     * 事件上报
     * @param event 事件名称
     * @param param 事件参数
     */
    fun trackEvent(event: String, param: JSONObject) {
        AppConfig.trackEvent(event, param)
    }

    /**
     * 广告收益事件上报
     * @param mediaSource 广告平台
     * @param ecpm 广告真实ecpm
     * @param callback 上报结果回调，失败时返回空的 JSONObject
     */
    fun reportAdRevenue(
        key: String,
        mediaSource: String,
        ecpm: Int,
        callback: (JSONObject) -> Unit
    ) {
        // The platform name is remapped before the call, and any name not in the table goes
        // through unchanged.
        val finalMediaSource = mapMediaSource(mediaSource)
        AppConfig.loadAd(
            key,
            finalMediaSource,
            ecpm,
            object : ConfigCallback {
                override fun onSuccess(jsonStr: String?) {
                    // A null or empty response is replaced by a fallback string before parsing;
                    // the JSONObject constructor throws JSONException if the text is not a JSON
                    // object.
                    val json = JSONObject(
                        if (jsonStr.isNullOrEmpty()) StringDecryptor.decrypt("", "") else jsonStr
                    )
                    callback.invoke(json)
                }

                // The error message is dropped, and the caller receives a new empty JSONObject.
                override fun onError(errorMsg: String?) {
                    val json = JSONObject()
                    callback.invoke(json)
                }
            })
    }


}
