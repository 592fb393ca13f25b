/*
 * Declares the native services the bridge exposes: key-value storage, clipboard, device and locale
 * queries, host addresses, HTTP, ads, tracking, notifications, navigation and UI helpers. Every
 * member except encryptAES and decryptAES takes its arguments as a JSONObject. Members either
 * return a String, Int or Boolean directly or reply later through a non-null DataCallback. No
 * member has a default body, so an implementation must provide all of them.
 */
package com.fd.fdframework.bridge

import com.fd.fdframework.data.DataCallback
import org.json.JSONObject

/**
 * String returns such as getSpData are non-null, so an implementation must return some String even
 * when a key has no stored value. Several members share names with IBridgeCallback but differ in
 * shape: takeOverBackpressed takes a JSONObject where IBridgeCallback.takeOverBackPressed takes a
 * Boolean, and finishGameLaunch takes a JSONObject where its IBridgeCallback version takes none.
 */
interface IBridgeInterface {

    // 合并新版JSApi
    fun handleEvent(jsonObject: JSONObject, callback: DataCallback)

    // 是否自然用户
    fun isNatureUser(jsonObject: JSONObject): Boolean

    // 是否显示H5广告
    fun isCanShowH5Ad(jsonObject: JSONObject): Boolean

    // 展示H5广告
    fun showWebAd(jsonObject: JSONObject)

    // 加密
    fun encryptAES(data: String): String

    // 解密
    fun decryptAES(data: String): String

    // 是否是测试
    fun isTest(jsonObject: JSONObject): Boolean

    // 拿到图片数据保存地址
    fun getPictureDirectory(jsonObject: JSONObject): String

    // 获取cdn域名地址
    fun getCdnHost(jsonObject: JSONObject): String

    // 获取current languageCode
    fun getCurrentLanguage(jsonObject: JSONObject): String

    // 获取系统默认语言
    fun getSystemDefaultLanguage(jsonObject: JSONObject): String

    // 设置App Language
    fun setAppLanguage(jsonObject: JSONObject)

    // 根据key获取value
    fun getSpData(jsonObject: JSONObject): String

    // 保存sp数据
    fun saveSpData(jsonObject: JSONObject)

    // 根据key移除sp数据
    fun removeSpData(jsonObject: JSONObject)

    // 获取域名
    fun getHost(jsonObject: JSONObject): String

    // 获取appHost
    fun getBusinessHost(jsonObject: JSONObject): String

    // 拿到剪贴板的内容
    fun getClipboardText(jsonObject: JSONObject): String

    // 拿到deviceId
    fun getDeviceId(jsonObject: JSONObject): String

    // 拷贝到剪贴板
    fun copyToClipboard(jsonObject: JSONObject)

    // 将图片保存到相册
    fun saveImageToGallery(jsonObject: JSONObject, callback: DataCallback)

    // 根据productId查询配置
    fun getProductConfig(jsonObject: JSONObject, callback: DataCallback)

    // App是否开启推送
    fun isPushOpen(jsonObject: JSONObject): Boolean

    // 跳转应用市场
    fun jumpToMarket(jsonObject: JSONObject)

    // 跳转反馈页面
    fun jumpToFeedBack(jsonObject: JSONObject)

    // 发送反馈
    fun sendFeedback(jsonObject: JSONObject, callback: DataCallback)

    // 设置h5Version
    fun setH5Version(jsonObject: JSONObject)

    // 展示广告
    fun showAd(jsonObject: JSONObject, callback: DataCallback)

    // 第三方统计打点接口
    fun track(jsonObject: JSONObject)

    // 注册全局参数接口
    fun registerPublicProperty(jsonObject: JSONObject)

    // 注册用户属性
    fun registerUserProperty(jsonObject: JSONObject)

    // SplashAd加载完成后回调js
    fun finishGameLaunch(jsonObject: JSONObject)

    fun adjustTrack(jsonObject: JSONObject)

    // 隐私政策 / 用户协议
    fun getPrivacyPolicy(jsonObject: JSONObject)
    fun getUserAgreement(jsonObject: JSONObject)

    /**
     * Unlike IBridgeCallback.reload, this takes a JSONObject.
     */
    fun reload(jsonObject: JSONObject)

    fun openApp(jsonObject: JSONObject)

    // 拿到phead字符串
    fun getPheadString(jsonObject: JSONObject): String

    // 游戏开始回调
    fun onGameBegin(jsonObject: JSONObject)

    // 拿到状态栏高度
    fun getStatusBarHeight(jsonObject: JSONObject): Int

    // 拿到刘海高度
    fun getNotchHeight(jsonObject: JSONObject): Int

    // dp转px
    fun dpToPx(jsonObject: JSONObject): Int

    // sp转px
    fun spToPx(jsonObject: JSONObject): Int

    /**
     * getHttp and postHttp return Unit, so the response can reach the caller only through
     * callback.
     */
    fun getHttp(jsonObject: JSONObject, callback: DataCallback)

    fun postHttp(jsonObject: JSONObject, callback: DataCallback)

    fun vibrator(jsonObject: JSONObject)
    fun isNetworkAvailable(jsonObject: JSONObject): Boolean

    fun exitPage(jsonObject: JSONObject)

    // 获取国家码
    fun getCountryCode(jsonObject: JSONObject): String
    // 获取屏幕分辨率
    fun getScreenResolution(jsonObject: JSONObject): String

    // 获取网络状态
    fun getNetworkState(jsonObject: JSONObject): String

    // 展示原生广告
    fun showAppLuckAd(jsonObject: JSONObject)

    // 预加载广告
    fun preloadAd(jsonObject: JSONObject, callback: DataCallback)

    // 是否调试模式
    fun isDebug(jsonObject: JSONObject): Boolean

    // 通知是否开启
    fun isNotificationEnabled(jsonObject: JSONObject): Boolean

    // 是否允许请求打开设置-通知开关
    fun canRequestNotificationPermission(jsonObject: JSONObject): Boolean

    // 通知H5关闭广告
    fun hideAd(jsonObject: JSONObject)

    // 接管返回键事件
    fun takeOverBackpressed(jsonObject: JSONObject)

    // 是否可以设置组件
    fun canSetWidget(jsonObject: JSONObject): Boolean

    // 是否市场审核
    fun isMarketAudit(jsonObject: JSONObject): Boolean

    /**
     * Here the callback is non-null, whereas IBridgeCallback.switchNotification accepts a null
     * DataCallback.
     */
    fun switchNotification(jsonObject: JSONObject, callback: DataCallback)

    fun isAdLoaded(jsonObject: JSONObject): Boolean

    /**
     * Returns Unit, while IBridgeCallback.launchH5Page returns a Boolean defaulting to false, so
     * this signature carries no result back.
     */
    fun launchH5Page(jsonObject: JSONObject)

    fun registerAttribution(jsonObject: JSONObject, callback: DataCallback)

    fun registerLogin(jsonObject: JSONObject, callback: DataCallback)

    fun logcat(jsonObject: JSONObject)

    /**
     * Takes a non-null JSONObject, whereas CocosIBridgeInterface.isAppInstall accepts null.
     */
    fun isAppInstall(jsonObject: JSONObject): Boolean

    fun jumpDeeplink(jsonObject: JSONObject)

    fun showWidget(jsonObject: JSONObject, callback: DataCallback)

    /**
     * IBridgeCallback.showNoNetworkDialog takes no arguments; this form adds a JSONObject.
     */
    fun showNoNetworkDialog(jsonObject: JSONObject)

    /**
     * Follows the same request-plus-DataCallback shape as registerLogin and registerAttribution
     * above.
     */
    fun registerLauncher(jsonObject: JSONObject, callback: DataCallback)

    // 弹出Toast
    fun toast(jsonObject: JSONObject)

}
