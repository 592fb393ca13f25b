/*
 * Static entry point, exposed to Java through @JvmStatic, that forwards every call and property
 * read or write to ApiMngr and keeps no state of its own. initSDK wraps the listener in a success
 * dispatcher and a failure dispatcher before handing both to ApiMngr.init; the listener may be
 * null. @JvmOverloads also gives Java callers an overload that takes only the appKey.
 */
package com.dorrezo.space

import com.dorrezo.space.code.InitFailureDispatcher
import com.dorrezo.space.code.InitSuccessDispatcher

object DorrezoAds {
    @JvmStatic
    val isInit: Boolean
        get() = ApiMngr.isInit()

    /**
     * 当前 sdk 版本
     * */
    @JvmStatic
    val version: String?
        get() = ApiMngr.getSDKVersion()

    /**
     * 初始化 sdk
     * @param appKey: 应用的 appKey
     * @param listener: 初始化回调
     * */
    @JvmStatic
    @JvmOverloads
    fun initSDK(appKey: String?, listener: InitListener? = null) =
        ApiMngr.init(
            appKey,
            onSuccess = InitSuccessDispatcher(listener),
            onFailed = InitFailureDispatcher(listener)
        )

    /**
     * 用于区分用户同意状态
     * 例如在欧盟地区，用户可以不同意隐私协议，此时将用户同意状态设置为 false
     * */
    @JvmStatic
    var userConsent: Boolean
        get() = ApiMngr.getUserConsent()
        set(consent) {
            ApiMngr.setUserConsent(consent)
        }

    /**
     * 唯一标识用户
     * */
    @JvmStatic
    var userId: String?
        get() = ApiMngr.getUserId()
        set(uid) {
            ApiMngr.setUserId(uid)
        }

    /**
     * 开启或关闭调试模式
     * */
    @JvmStatic
    fun debug(debug: Boolean) {
        ApiMngr.setDebugEnabled(debug)
    }

    /**
     * Read and written through ApiMngr on each access, with no local copy, so a null value is
     * forwarded as is.
     */
    @JvmStatic
    var mediationSource: String?
        get() = ApiMngr.getMediationSource()
        set(source) {
            ApiMngr.setMediationSource(source)
        }
}
