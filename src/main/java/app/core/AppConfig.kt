/*
 * Acts as a process-wide entry point that keeps the SDK parameters, application and login
 * listener, and forwards analytics, ad loading and identity calls to other singletons. initialize
 * must run first: the three lateinit fields are set there, and every getter reading them throws
 * UninitializedPropertyAccessException before that. Analytics calls go through the EventTracker
 * instance, ad loads through RenderMode, and user ids through LoginManager.
 */
package app.core

import android.app.Application
import android.content.Context
import component.config.callback.ConfigCallback
import evviNex.DeviceInfo2
import device.util.DeviceInfo as DeviceUtil
import org.json.JSONObject
import evviNex.ActivityTracker
import evviNex.AnalyticsManager
import analytics.BannerAdHolder as EventTracker
import evviNex.LoginManager
import evviNex.LoginCoordinator
import analytics.RenderMode
import login.LoginStateListener

object AppConfig {
  lateinit var sdkParams: SdkParams
  lateinit var application: Application
  lateinit var loginStateListener: LoginStateListener

  fun isEnabled() = sdkParams.isEnabled

  fun uploadUserProperty(properties: JSONObject, callback: (Boolean) -> Unit) {
    AnalyticsManager.getInstance.uploadUserProperty(properties, callback)
  }

  fun loadAd(
    bizCode: String,
    mediaSource: String?,
    ecpm: Int,
    listener: ConfigCallback,
  ) {
    RenderMode.getInstance().loadAd(bizCode, mediaSource, ecpm, listener)
  }

  /**
   * 用推荐: DeviceUtil.getDeviceId()
   */
  fun getDeviceId(context: Context): String = DeviceUtil.getDeviceId(context)

  fun getGoogleId(): String = DeviceUtil.getGoogleId()

  fun updateProfile(properties: JSONObject) {
    EventTracker.getInstance().updateProfile(properties)
  }

  fun trackSignUp(properties: JSONObject) {
    EventTracker.getInstance().trackSignUp(properties)
  }

  fun mergeSuperProperties(properties: JSONObject) {
    EventTracker.getInstance().mergeSuperProperties(properties)
  }

  /**
   * SDK初始化入口
   */
  fun initialize(
    application: Application,
    sdkParams: SdkParams,
    listener: LoginStateListener,
  ) {
    // State is stored before any component starts, and calling initialize again overwrites these
    // fields.
    this.sdkParams = sdkParams
    AppConfig.application = application
    this.loginStateListener = listener

    // Each call registers a new ActivityTracker, so a second initialize adds a second set of
    // lifecycle callbacks.
    application.registerActivityLifecycleCallbacks(ActivityTracker())

    DeviceUtil.fetchGoogleId(application.applicationContext)

    /** 初始化数据统计组件 */
    EventTracker
      .getInstance()
      .initialize(application.applicationContext, sdkParams.extras)
    // The same listener is kept in loginStateListener and registered with LoginCoordinator.
    LoginCoordinator.getInstance().registerListener(listener)

    DeviceInfo2.checkPlayServices(application.applicationContext)
  }

  fun trackEvent(eventsName: String, properties: JSONObject?) {
    EventTracker.getInstance().track(eventsName, properties)
  }

  /**
   * Joins prdId and the device id with a hyphen and lowercases the whole string. For example,
   * prdId "Shop" and device id "AB12" give "shop-ab12".
   */
  fun getSdkKey() =
    String
      .format("%s-%s", sdkParams.prdId, DeviceUtil.getDeviceId(application))
      .lowercase()
  
  fun isDebug() = sdkParams.isDebug

  fun getContext(): Context = application.applicationContext

  /**
   * Gives the same result as getContext, just as settings and getAppInfo below both return the one
   * stored sdkParams.
   */
  fun context(): Context = getContext()

  fun getAppInfo(): SdkParams = sdkParams

  fun settings(): SdkParams = sdkParams

  fun getHost(): String = sdkParams.customHost

  fun getUserId(): String = LoginManager.getInstance().getUserId().toString()

  fun setUserProperties(properties: JSONObject) {
    EventTracker.getInstance().trackSignUp(properties)
  }

  fun setUserPropertiesOnce(properties: JSONObject) {
    EventTracker.getInstance().updateProfile(properties)
  }
}
