/*
 * Declares what the bridge needs from the hosting screen: Context and Activity access, root and ad
 * container views, JavaScript evaluation, reload and back-press control, permission requests, and
 * handlers for ad, widget, login, attribution and launcher requests. Results come back directly or
 * through a DataCallback or PermissionHelper.PermissionCallback; the switchNotification and
 * requestPermission callbacks are nullable, so implementations must cope with none being given.
 */
package com.fd.fdframework.bridge

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.fd.fdframework.data.DataCallback
import org.json.JSONObject

interface IBridgeCallback {

    // 跳转h5页面
    fun launchH5Page(jsonObject: JSONObject):Boolean{
        // The default does nothing and answers false, so hosts that do not open H5 pages need not
        // override this.
        return false;
    }

    //获取视图上下文
    fun getContextInstance(): Context?;

    //获取Activity上下文
    fun getActivityInstance(): Activity?;

    //获取当前是否显示H5广告
    fun isCanShowH5Ad(jsonObject: JSONObject): Boolean;

    //展示原生广告
    fun showAppLuckAd(jsonObject: JSONObject);

    //展示H5广告
    fun showWebAd(jsonObject: JSONObject);

    //切换通知
    fun switchNotification(jsonObject: JSONObject, callback: DataCallback?);

    //展示组件
    fun showWidget(jsonObject: JSONObject, callback: DataCallback);

    //注册登陆回调
    fun registerLogin(jsonObject: JSONObject, callback: DataCallback);

    //注册归因回调
    fun registerAttribution(jsonObject: JSONObject, callback: DataCallback);

    fun registerLauncher(jsonObject: JSONObject, callback: DataCallback);

    //获取根视图
    fun getRootView(): View?;

    //获取信息流广告布局容器
    fun getFeedAdContainer(): ViewGroup?;

    //获取开屏广告布局容器
    fun getSplashAdContainer(): ViewGroup?;

    //执行JavaScript
    fun evaluateJavascript(evaluateValue: String)

    //重启应用
    fun reload()

    //判断Activity的状态
    fun isActivityRunning(): Boolean

    // 游戏开始
    fun gameBegin()

    // 展示无网络状态下的弹窗
    fun showNoNetworkDialog()

    // 处理Activity Back 事件
    fun handleBackPressed()

    //结束游戏启动
    fun finishGameLaunch()

    //接管Activity的back事件
    fun takeOverBackPressed(enable: Boolean)

    /**
     * The default hands the incoming jsonObject straight back through callback, so an unhandled
     * event still completes the caller's callback with its own input.
     */
    fun handleEvent(jsonObject: JSONObject, callback: DataCallback){
        callback.callback(jsonObject);
    }

    //请求权限
    fun requestPermission(array: Array<String>, callback: PermissionHelper.PermissionCallback?)
}
