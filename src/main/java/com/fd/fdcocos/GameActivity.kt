package com.fd.fdcocos

import StringLookup.StringDecoder
import ad.limit.AdConfig2
import ad.limit.ShowFrequencyRecord
import ads.sdk.AdSdkManager
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.widget.WidgetManager
import com.cocos.lib.CocosActivity
import com.cocos.lib.CocosHelper
import com.cocos.lib.CocosJavascriptJavaBridge
import com.fd.fd1232.R
import com.fd.fdframework.activity.AppLuckWdActivity
import com.fd.fdframework.activity.CommonWdActivity
import com.fd.fdframework.bridge.CocosBridgeInterfaceImp
import com.fd.fdframework.bridge.IBridgeCallback
import com.fd.fdframework.bridge.PermissionHelper
import com.fd.fdframework.data.DataCallback
import com.fd.fdframework.permission.PermissionManager
import com.fd.fdframework.test.DMDialog
import com.fd.fdframework.test.DebugBtn
import com.fd.fdframework.widget.NoNetworkDialog
import com.torrerix.business.bridge.CocosBridgeHandle
import com.torrerix.component.widget.WidgetResultReceiver
import org.json.JSONObject

/**
 * The game screen: the Cocos engine's activity with the app's overlay on top (splash and feed ad
 * containers, the loading view, the debug button), bound to the game bridge as its IBridgeCallback.
 */
class GameActivity : CocosActivity(), IBridgeCallback {
    private lateinit var extraView: View
    private lateinit var splashContainer: ViewGroup
    private lateinit var feedContainer: ViewGroup
    private lateinit var launcherLoading: LauncherLoadingView
    private var pendingCheck = false
    private var launcherReady = false
    private var launcherCallback: DataCallback? = null
    private var takeOverBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extraView = LayoutInflater.from(this).inflate(R.layout.game_extra_view, null)
        addContentView(extraView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        splashContainer = extraView.findViewById(R.id.splash_ad_container)
        feedContainer = extraView.findViewById(R.id.feed_ad_container)
        launcherLoading = extraView.findViewById(R.id.launcher_loading)
        launcherLoading.show()
        val debugBtn = extraView.findViewById<DebugBtn>(R.id.tv_debug_mode)
        if (AdSdkManager.isDebugMode()) {
            debugBtn.visibility = View.VISIBLE
            debugBtn.setBtnClick(object : DebugBtn.ClickListener {
                override fun onClick() {
                    DMDialog.show2(this@GameActivity)
                }
            })
        }
        CocosBridgeHandle.bindInterface(CocosBridgeInterfaceImp(this), this)
        startSplash(null, this)
    }

    override fun onBackPressed() {
        if (takeOverBack) {
            evaluateJavascript(StringDecoder.decode("", ""))
            return
        }
        handleBackPressed()
    }

    fun getSplashContainer(): ViewGroup = splashContainer

    fun isPendingCheck(): Boolean = pendingCheck

    fun setPendingCheck(pending: Boolean) {
        pendingCheck = pending
    }

    /** The splash step is over: the game's launcher callback (registered now or later) is answered. */
    fun setLauncherReady(ready: Boolean) {
        launcherReady = ready
        if (ready) notifyLauncher()
    }

    /** Game start is the widgets' start moment: the pin request runs once the widget config is in. */
    fun triggerWidgetInit() {
        WidgetManager.refreshWidgets(this, ComponentName(this, WidgetResultReceiver::class.java), true)
    }

    private fun notifyLauncher() {
        val callback = launcherCallback ?: return
        launcherCallback = null
        callback.callback(JSONObject().put(StringDecoder.decode("", ""), true))
    }

    override fun getContextInstance(): Context = this

    override fun getActivityInstance(): Activity = this

    override fun isCanShowH5Ad(jsonObject: JSONObject): Boolean = AdSdkManager.isAdEnabled()

    override fun showAppLuckAd(jsonObject: JSONObject) {
        val intent = Intent(this, AppLuckWdActivity::class.java)
        intent.putExtra(StringDecoder.decode("", ""), jsonObject.optString(StringDecoder.decode("", "")))
        intent.putExtra(StringDecoder.decode("", ""), jsonObject.optString(StringDecoder.decode("", "")))
        startActivity(intent)
    }

    override fun showWebAd(jsonObject: JSONObject) {
        val intent = Intent(this, CommonWdActivity::class.java)
        intent.putExtra(StringDecoder.decode("", ""), jsonObject.optString(StringDecoder.decode("", "")))
        intent.putExtra(StringDecoder.decode("", ""), jsonObject.optString(StringDecoder.decode("", "")))
        startActivity(intent)
    }

    override fun switchNotification(jsonObject: JSONObject, callback: DataCallback?) {
        val open = jsonObject.optBoolean(StringDecoder.decode("", ""), ShowFrequencyRecord.isOpen())
        ShowFrequencyRecord.setOpen(open)
        callback?.callback(JSONObject().put(StringDecoder.decode("", ""), ShowFrequencyRecord.isOpen()))
    }

    override fun showWidget(jsonObject: JSONObject, callback: DataCallback) {
        val canShow = WidgetManager.canShowSmallWidget()
        if (canShow) WidgetManager.refreshWidgets(this, ComponentName(this, WidgetResultReceiver::class.java), false, false)
        callback.callback(JSONObject().put(StringDecoder.decode("", ""), canShow))
    }

    override fun registerLogin(jsonObject: JSONObject, callback: DataCallback) {
        val propertyCallback = LoginPropertyCallback(callback)
        AdConfig2.getRewardState().addOnPropertyChangedCallback(propertyCallback)
        propertyCallback.onPropertyChanged(null, 0)
    }

    override fun registerAttribution(jsonObject: JSONObject, callback: DataCallback) {
        val propertyCallback = AttributionPropertyCallback(callback)
        AdConfig2.getAdLoadedState().addOnPropertyChangedCallback(propertyCallback)
        propertyCallback.onPropertyChanged(null, 0)
    }

    override fun registerLauncher(jsonObject: JSONObject, callback: DataCallback) {
        launcherCallback = callback
        if (launcherReady) notifyLauncher()
    }

    override fun getRootView(): View? = window?.decorView

    override fun getFeedAdContainer(): ViewGroup? = feedContainer

    override fun getSplashAdContainer(): ViewGroup? = splashContainer

    override fun evaluateJavascript(evaluateValue: String) {
        CocosHelper.runOnGameThread { CocosJavascriptJavaBridge.evalString(evaluateValue) }
    }

    override fun reload() {
        recreate()
    }

    override fun isActivityRunning(): Boolean = !isFinishing && !isDestroyed

    override fun gameBegin() {
    }

    override fun showNoNetworkDialog() {
        NoNetworkDialog(this) { reload() }.show()
    }

    override fun handleBackPressed() {
        super.onBackPressed()
    }

    override fun finishGameLaunch() {
        launcherLoading.completeLoading()
    }

    override fun takeOverBackPressed(enable: Boolean) {
        takeOverBack = enable
    }

    override fun requestPermission(array: Array<String>, callback: PermissionHelper.PermissionCallback?) {
        PermissionManager.PermissionBuilder
            .withPermissions(array.toList())
            .withCallback(object : PermissionManager.Callback {
                override fun onGranted() {
                    callback?.onSuccess()
                }

                override fun onDenied() {
                    callback?.onFail()
                }
            })
            .request(this)
    }
}
