/*
 * Connects the Application to the notification, shortcut, widget and analytics helpers, and keeps
 * track of whether the app is in the foreground. initialize stores the context and options, gives
 * the launcher component to three helpers, registers activity lifecycle callbacks and requests an
 * FCM token. The started and stopped callbacks keep a shared counter. When it goes from 0 to 1,
 * foreground handling runs, and when it goes from 1 to 0, background handling runs. For the
 * launcher activity, the created callback reads launch extras, rebroadcasts them and records
 * analytics by source. fetchAndInitParams loads remote config on IO and applies it on the main
 * thread, and it needs options from initialize.
 */
package app.component.helper

import app.analytics.AnalyticsTracker
import app.core2.Logger as AppLog
import app.core2.PrefsStore
import app.holder2.AppHolder
import app.launch.LaunchKeys
import app.launch.LaunchSource
import app.notification.NotificationController as NotificationHelper
import app.notification.NotificationType
import app.oss.ActivityTracker
import app.oss.AdClickGuard
import app.shortcut.ShortcutHelper
import app.shortcut.ShortcutKeys
import strings.KeyNames
import app.widget.RenderMode
import app.widget.WidgetIntentKeys
import app.widget.WidgetManager
import app.widget.WidgetSize
import component.network.ComponentConfigRepository
import component.network.ComponentHttpUtil
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.torrerix.component.activity.FeedbackActivity
import com.fd.fdframework.data.BaseResponse
import com.fd.fdframework.data.ConfigResponseData
import com.torrerix.component.model.FeedbackViewModel
import com.torrerix.component.widget.WidgetResultReceiver
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object ComponentHelper {

    // 应用前后台状态管理
    private var activityCount = 0
    /**
     * Set to true on the first onActivityStarted. Only setSessionStarted(true) writes it here, so
     * nothing in this object sets it back to false.
     */
    private var sessionStarted = false
    /**
     * Runs when the started-activity count goes from 0 to 1. It turns the push flag back on and
     * clears clickPending. So an ad-back notification on the next background transition needs
     * clickPending to be set again while the app is in front.
     */
    private fun onForeground() {
        WidgetManager.setEnabled(false)
        AdClickGuard.clickPending = false
            savePushState(getContext(), true)
        NotificationHelper.cancelAllJobs()
    }

    /**
     * Runs when the count drops to 0. refreshNotificationState runs before startJobs, so the
     * ad-back check reads the push flag and clickPending before the jobs begin.
     */
    private fun onBackground() {
        WidgetManager.setEnabled(true)
        refreshNotificationState()      // 更新通知相关状态
        NotificationHelper.startJobs()
    }

    /**
     * Log tag used by every lifecycle callback below.
     */
    private val tag = KeyNames.decode("","")
    /**
     * Public writer for the counter. Setting it from outside moves the 0 and 1 thresholds that
     * trigger foreground and background handling.
     */
    fun setActivityCount(count: Int) {
        activityCount = count
    }

    private fun getActivityCount() = activityCount

    // 应用上下文和配置相关
    private var appContext: Context? = null

    /**
     * Set only by initialize. It stays null if the app uses init(context) alone.
     */
    private var launcherComponent: ComponentName? = null

    fun getLauncherComponent() = launcherComponent
    /**
     * Stays null until initialize runs. fetchAndInitParams, the token upload and both option
     * checks do nothing, or return false, while it is null.
     */
    private var options: ComponentOptions? = null
    fun getOptions() = options

    /** 根据 intent 来源把 LaunchSource 区分出来 */
    fun resolveLaunchSource(launchFrom: String): LaunchSource = when (launchFrom) {
        // Example: a launchFrom equal to LaunchKeys.valueWidget maps to WIDGET. Any value matching
        // neither key, including a missing extra turned into an empty string by the caller, maps
        // to OTHER.
        LaunchKeys.valueShortcut -> LaunchSource.SHORTCUT
        LaunchKeys.valueWidget -> LaunchSource.WIDGET
        else -> LaunchSource.OTHER
    }



     /**
      * Meant to be called once per process. Each call registers another set of lifecycle
      * callbacks, so every start and stop would be counted again.
      */
     fun initialize(
        application: Application,
        launcherComponent: ComponentName?,
         firebaseLauncherComponent: ComponentName?,
        options: ComponentOptions
    ) {
        // 1) 统一保存上下文、配置
        appContext = application.applicationContext
         ActivityTracker.init(application)
        this.options = options
        this.launcherComponent = launcherComponent
        // The same component goes to the notification, widget and shortcut helpers, so all three
        // point at the same entry activity.
        NotificationHelper.setLauncherComponent(launcherComponent)
        WidgetManager.setLauncherComponent(launcherComponent)
        ShortcutHelper.setLauncherComponent(launcherComponent)

        // 2) 监听 Activity 生命周期
        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.i(tag,"${activity.localClassName}")

                // This is a substring test: launcher class name "com.x.MainActivity" contains
                // localClassName "MainActivity", so that activity matches. localClassName is the
                // class name relative to the package.
                if (launcherComponent != null && launcherComponent.className != null &&
                    launcherComponent.className.contains(
                        activity.localClassName
                    )
                ) {
                    var source = ""
                    var messageId = ""
                    val intent = activity.intent

                    // Missing extras become empty strings, so source and messageId are never null
                    // in the broadcast or in the when below.
                    source = intent.getStringExtra(LaunchKeys.extraKey) ?: ""
                    messageId = activity.intent.getStringExtra(LaunchKeys.extraKey2) ?: ""
                    // The broadcast is sent from GlobalScope after one second and does not depend
                    // on this activity. It is still sent if the activity finishes during that
                    // second, and it carries the same source and messageId.
                    GlobalScope.launch {
                        delay(1000L)
                        val intent = Intent(LaunchKeys.action())
                        intent.putExtra(LaunchKeys.extraKey, source)
                        intent.putExtra(LaunchKeys.extraKey2, messageId)
                        // 使用隐式广播发送
                        application.sendBroadcast(intent)
                    }
                    // Kotlin's when takes the first branch whose key equals source. If two of
                    // these keys resolve to the same value, only the earlier branch runs.
                    when (source) {
                        ShortcutKeys.getEntryKey() -> {

                            AnalyticsTracker().trackScene(KeyNames.decode("",""))
                            if (messageId == ShortcutKeys.getEntryKey()) {
                                AnalyticsTracker().trackActivity(KeyNames.decode("",""), KeyNames.decode("",""), messageId)
                            }else{
                                AnalyticsTracker().trackActivity(KeyNames.decode("",""), KeyNames.decode("",""), messageId)
                            }
                        }

                        LaunchKeys.valueWidget -> {
                            // A missing style extra defaults to SIZE_1X1, which has no branch
                            // here. Such a launch records nothing and updates no widget.
                            when(activity.intent.getIntExtra(WidgetIntentKeys.styleExtra, WidgetSize.SIZE_1X1.typeId())){
                                WidgetSize.SIZE_2X2.typeId()->{
                                    AnalyticsTracker().trackActivity(KeyNames.decode("",""), KeyNames.decode("",""), messageId)
                                    AnalyticsTracker().trackActivity(KeyNames.decode("",""), KeyNames.decode("",""), messageId)
                                    WidgetManager.updateWidget(getContext(), WidgetSize.SIZE_2X2, isClick = true)
                                }
                                WidgetSize.SIZE_4X1.typeId()->{
                                    AnalyticsTracker().trackActivity(KeyNames.decode("",""), KeyNames.decode("",""), messageId)
                                    AnalyticsTracker().trackActivity(KeyNames.decode("",""), KeyNames.decode("",""), messageId)
                                    WidgetManager.updateWidget(getContext(), WidgetSize.SIZE_4X1, isClick = true)
                                }
                                WidgetSize.NET_4X1.typeId()->{
                                    AnalyticsTracker().trackActivity(KeyNames.decode("",""), KeyNames.decode("",""), messageId)
                                    AnalyticsTracker().trackActivity(KeyNames.decode("",""), KeyNames.decode("",""), messageId)
                                    WidgetManager.updateWidget(getContext(), WidgetSize.NET_4X1, isClick = true)
                                }
                                WidgetSize.SIGN.typeId()->{
                                    WidgetManager.updateWidget(getContext(), WidgetSize.SIGN, isClick = true)
                                }
                            }
                        }

                        LaunchKeys.valueShortcut -> {
                            // Raises the stored notification index by one, for example from 3 to
                            // 4. The new value is stored before the launch extra is saved.
                            NotificationHelper.saveIndex(
                                getContext(),
                                NotificationHelper.getIndex(getContext()) + 1
                            )
                            val launchExtra = activity.intent.getStringExtra(KeyNames.decode("","")) ?: ""
                            NotificationHelper.saveLaunchExtra(KeyNames.decode("",""), launchExtra)
                        }

                        KeyNames.decode("","") -> {
                            NotificationHelper.showPermanentNotification(isNeedKey = false)
                            AnalyticsTracker().trackScene(KeyNames.decode("",""))
                            AnalyticsTracker().trackNotification(KeyNames.decode("",""), KeyNames.decode("",""))
                        }

                        KeyNames.decode("","") -> {
                            AnalyticsTracker().trackScene(KeyNames.decode("",""))
                            AnalyticsTracker().trackNotification(KeyNames.decode("",""), messageId)
                            NotificationHelper.showStyledNotification(
                                getContext()
                            )
                        }

                        KeyNames.decode("","") -> {
                            AnalyticsTracker().trackScene(KeyNames.decode("",""))
                            AnalyticsTracker().trackPageClick(KeyNames.decode("",""))
                        }


                    }
                }
                // Checked separately from the launcher match above, so an activity matching both
                // component names goes through both blocks.
                if (firebaseLauncherComponent != null && firebaseLauncherComponent.className != null &&
                    firebaseLauncherComponent.className.contains(
                        activity.localClassName
                    )
                ) {
                    var hasNotificationData = false

                    // 检查通知参数
                      hasNotificationData =
                        activity.intent.extras?.containsKey(KeyNames.decode("","")) == true
                    var title = ""
                    var notificationData = ""
                    title = activity.intent.getStringExtra(KeyNames.decode("","")) ?: ""
                    notificationData = activity.intent.getStringExtra(KeyNames.decode("","")) ?: ""

                    if (hasNotificationData) {
                        AnalyticsTracker().trackScene(KeyNames.decode("",""))
                        AnalyticsTracker().trackNotification(KeyNames.decode("",""), "$title$notificationData")
                        return
                    } else {
                        AnalyticsTracker().trackScene(KeyNames.decode("",""))
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {
                Log.i(tag,"${activity.localClassName}")
                // Example: A starts (count 1, foreground), B starts (2), A stops (1). The app
                // stays in the foreground because the count has not reached 0.
                setActivityCount(getActivityCount() + 1)
                if (getActivityCount() == 1) {
                    // 应用由后台回到前台
                    dispatchForeground(ComponentHelper)
                }
                // The first activity start in the process puts the feedback view model into its
                // loading state, once.
                if (!getSessionStarted()) {
                    setSessionStarted(true)
                    FeedbackViewModel.setLoading(true)


                }
            }

            override fun onActivityResumed(activity: Activity) {

                Log.i(tag,"${activity.localClassName}")
                // The flag is cleared before the refresh, so later resumes do not repeat the
                // update unless the flag is set again.
                if (WidgetManager.getPendingUpdate()) {
                    WidgetManager.setPendingUpdate(false)
                    WidgetManager.refreshWidgets(getContext(),
                        ComponentName(getContext(), WidgetResultReceiver::class.java), true, true)
                }
            }

            override fun onActivityPaused(activity: Activity) {

                Log.i(tag,"${activity.localClassName}")
            }

            override fun onActivityStopped(activity: Activity) {
                Log.i(tag,"${activity.localClassName}")
                setActivityCount(getActivityCount() - 1)
                // Only the transition to exactly 0 triggers background handling. Other decrements
                // only change the count.
                if (getActivityCount() == 0) {
                    dispatchBackground(ComponentHelper)

                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

                Log.i(tag,"${activity.localClassName}")
            }
        })

        // 3) 首次拉取 FCM Token
         fetchFcmToken()

    }


     /**
      * The same possibly-null list and map go unchanged to the notification, shortcut and widget
      * helpers, in that order.
      */
     fun applyModuleConfig(
        moduleStyleConfigList: List<ConfigResponseData.StyleConfig>?,
        paramConfigMap: HashMap<String, ConfigResponseData.ParamConfig>?
    ) {
        NotificationHelper.updateConfig(
            moduleStyleConfigList, paramConfigMap
        )
        ShortcutHelper.onConfigLoaded(
            moduleStyleConfigList, paramConfigMap
        )
        WidgetManager.onConfigReceived(
            moduleStyleConfigList, paramConfigMap
        )

    }

    fun setNotificationType(style: NotificationType) =
        NotificationHelper.setStyleType(style)

    fun setWidgetStyle(style: RenderMode) =
        WidgetManager.setRenderMode(style)

    fun fetchParams(callback: () -> Unit) {
        fetchAndInitParams(callback)
    }

    /**
     * Falls back to AppHolder.application the first time it is needed. The !! throws if both that
     * and the stored context are null.
     */
    fun getContext(): Context {
        if (appContext == null) {
            appContext = AppHolder.application
        }
        return appContext!!
    }
    /**
     * Called from the lifecycle callbacks with ComponentHelper itself, which gives the callbacks
     * access to the private onForeground.
     */
    internal fun dispatchForeground(helper: ComponentHelper) {
        helper.onForeground()
    }

    internal fun dispatchBackground(helper: ComponentHelper) {
        helper.onBackground()
    }
    private fun getSessionStarted() = sessionStarted

    private fun setSessionStarted(value: Boolean) {
        sessionStarted = value
    }

    /**
     * Alternative setup from a plain Context. It does not set options, so the fetchParams call at
     * its end returns immediately unless initialize already ran.
     */
    fun init(context: Context) {
        appContext = context
        NotificationHelper.initNotifications(context)
        ShortcutHelper.updateShortcuts(context)
        WidgetManager.updateAllWidgets(context)
        fetchParams { }
    }

    /**
     * Stores the push flag that refreshNotificationState checks.
     */
    fun savePushState(context: Context, isSend: Boolean) {
        PrefsStore.putBoolean(context, KeyNames.decode("",""), isSend)
    }

    /**
     * Returns false when the flag was never written.
     */
    fun isPushEnabled(context: Context): Boolean =
        PrefsStore.getBoolean(context, KeyNames.decode("",""), false)

    /**
     * isFinishWork becomes the notification helper's push-enabled flag and isClickWork its
     * tracking flag. The remaining fields are saved as progress, title and text.
     */
    fun updateWorkProgress(
        isFinishWork: Boolean,
        isClickWork: Boolean,
        current: String,
        total: Int,
        title: String,
        progressText: String
    ) {
        NotificationHelper.setPushEnabled(isFinishWork)
        NotificationHelper.setTrackEnabled(isClickWork)
        NotificationHelper.saveProgress(current, total)
        NotificationHelper.saveTitle(title)
        NotificationHelper.saveText(progressText)
    }
    /* ----------------------- 推送/Token 相关 ----------------------- */

    private fun fetchFcmToken() {
        // The token arrives asynchronously, so onTokenFetched runs later on the listener's thread.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task -> onTokenFetched(task) }
    }

    /**
     * A failed task ends here with no retry shown. On success, the token is placed in a one-field
     * JSON object and posted in a coroutine. The post is skipped if options is null when the
     * coroutine runs.
     */
    private fun onTokenFetched(task: Task<String>) {
        if (!task.isSuccessful) return
        AppLog.info(KeyNames.decode("",""), "token fetched")

        val json = JSONObject().apply {
            put(KeyNames.decode("",""), task.result)
        }
        GlobalScope.launch {
            options?.let { opts ->
                ComponentHttpUtil.postRequest(
                    opts,
                    KeyNames.decode("",""),
                    json,
                    BaseResponse::class.java
                )
            }
        }
    }

    /**
     * Both gates must pass: the push flag is true and clickPending is set. Both are then reset
     * before the notification is shown. Trace: foreground sets the flag to true, an ad click sets
     * clickPending, background shows one notification and clears both. A second background without
     * a new foreground and click shows nothing.
     */
    private fun refreshNotificationState() {
        if (!isPushEnabled(getContext())) {
            AppLog.info(KeyNames.decode("",""), KeyNames.decode("",""))
            return          // 开关关闭时一切推送行为都不允许
        }
        val clickPending = AdClickGuard.clickPending
        if (!clickPending) {
            AppLog.info(KeyNames.decode("",""), KeyNames.decode("",""))
            return          // “点广告返回”才算，否则不发
        }
        savePushState(getContext(), false)
        AdClickGuard.clickPending = false
        NotificationHelper.showAdBackNotification(getContext())
    }
    /**
     * Reads the same counter that the lifecycle callbacks update.
     */
    fun isInForeground(): Boolean = activityCount > 0

    fun fetchAndInitParams(
        callback: () -> Unit
    ) {
        // options 是在 initialize() 里存好的
        val opts = this.getOptions() ?: return // 选项为空，放弃整个流程

        // The network request runs on the IO dispatcher. A null response ends the work without
        // calling callback.
        GlobalScope.launch(Dispatchers.IO) {
            // 第一步：走网络（后台线程）
            val response = ComponentConfigRepository.fetch(opts) ?: return@launch // 请求失败

            val (styleConfigList, paramConfigMap) = response.data?.moduleStyleConfigList to response.data?.paramConfigMap

            // 第二步：切回主线程再做本地初始化
            GlobalScope.launch(Dispatchers.Main) {
                // When both the style list and the param map are null or empty, nothing is applied
                // and callback is not called. So callback only runs after a config has been
                // applied.
                if (styleConfigList.isNullOrEmpty() && paramConfigMap.isNullOrEmpty()) {
                    return@launch
                }
                applyModuleConfig(
                    moduleStyleConfigList = styleConfigList, paramConfigMap = paramConfigMap
                )

                callback.invoke()

            }
        }
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context, not from an Activity.
     */
    fun openFeedback() {
        val intent = Intent(getContext(), FeedbackActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        getContext().startActivity(intent)
    }

    /**
     * Returns false when options is null or has no check function. Otherwise it returns whatever
     * the stored lambda returns.
     */
    fun isOptionOneEnabled(): Boolean = options?.optionOneCheck?.invoke() ?: false
    fun isOptionTwoEnabled(): Boolean = options?.optionTwoCheck?.invoke() ?: false
}
