/*
 * Runs the login flow. initLogin checks Google Play services through GoogleIdHelper, and when the
 * check passes, requestLogin sends the login through ExtraLoginRequest. When the check fails or
 * the server returns an error, the listener from LoginCoordinator is told false and a new thread
 * re-checks every 10 seconds until the check passes. A successful response stores its data object,
 * sets loggedIn from the success and code fields, reads the user ID and notifies the listener with
 * the data. Each stage is reported to EventTracker as a TaDaSDK_Login event with status 0, 1 or 2.
 */
package evviNex

import app.core.AppConfig
import device.util.DeviceInfo as GoogleIdHelper
import evviNex.HttpRequest.JsonCallback
import evviNex.HttpRequest.ResultCallback
import org.json.JSONObject
import analytics.BannerAdHolder as EventTracker

/**
 * 登录管理器 - 实现核心登录业务逻辑
 *
 * 此类负责处理登录流程，包括首次登录、
 * 延迟重试、登录状态维护等核心功能
 */
class LoginManager {

    // 登录请求实例
    private val loginRequest: ExtraLoginRequest

    // 标记是否已登录
    private var loggedIn: Boolean = false

    // 登录返回数据
    private var loginData: JSONObject? = null

    // 用户ID
    private var userId: Long = 0L

    // 媒体源信息
    private var mediaSource: String? = null

    /**
     * 构造函数 - 初始化登录请求
     */
    constructor() {
        // AppConfig.application must be set before the first getInstance call, because the request
        // is built here.
        val context = AppConfig.application.applicationContext
        loginRequest = ExtraLoginRequest(context)
    }

    companion object {
        // 单例实例
        private var instance: LoginManager? = null

        /**
         * 获取单例实例
         * 使用双重检查锁定实现线程安全的单例模式
         */
        @JvmStatic
        fun getInstance(): LoginManager {
            if (instance == null) {
                synchronized(LoginManager::class.java) {
                    if (instance == null) {
                        // Created lazily; the second null check inside the lock stops a caller
                        // that was waiting on it from building another.
                        instance = LoginManager()
                    }
                }
            }
            return instance!!
        }
    }
    
    /**
     * 检查用户是否已登录
     *
     * @return 如果用户已登录返回true，否则返回false
     */
    fun isLoggedIn(): Boolean {
        return loggedIn
    }

    /**
     * 获取用户ID
     *
     * @return 登录成功后解析出的用户ID，未解析时为0
     */
    fun getUserId(): Long {
        return userId
    }

    /**
     * 检查是否有登录数据
     *
     * @return 如果有登录数据返回true，否则返回false
     */
    fun hasLoginData(): Boolean {
        return loginData != null
    }

    /**
     * 初始化登录流程
     *
     * 如果已有登录数据，先上报登录状态；随后进行检查，
     * 检查通过时发起登录，否则通知监听器并启动延迟检查
     */
    fun initLogin() {
        // 如果已经有登录数据，上报开始和成功状态
        if (hasLoginData()) {
            // Data kept from an earlier success is reported again as start then success, before
            // the fresh check runs; the listener is not notified here.
            reportLoginStatus(0)  // 报告开始登录状态
            reportLoginStatus(1)  // 报告登录成功状态
        }

        // 检查是否可以进行登录
        GoogleIdHelper.instance.checkGooglePlayServices(object : GoogleIdHelper.GoogleIdCallback {
            override fun onResult(success: Boolean) {
                if (success) {
                    // 检查通过，开始登录
                    requestLogin()
                } else {
                    // 检查未通过，通知监听器并启动延迟检查
                    notifyListener(false)
                    startDelayedCheckThread()
                }
            }
        })
    }
    
    /**
     * 请求登录
     *
     * 向服务器发送登录请求，处理登录结果
     */
    private fun requestLogin() {
        // 报告开始登录
        reportLoginStatus(0)

        loginRequest.sendLogin(mediaSource, object : ResultCallback {
            override fun onResult(response: JSONObject?) {
                // 保存登录数据
                loginData = response!!.optJSONObject("data")

                // 解析登录结果
                parseLoginResult(response)

                // 报告登录成功
                reportLoginStatus(1)

                // 通知监听器登录成功
                notifyListener(true)
            }
        }, object : JsonCallback {
            override fun onResult(response: JSONObject?) {
                // 解析错误信息
                val errorMsg = response?.optString("msg", "") ?: ""

                // 报告登录失败
                reportLoginStatus(2, errorMsg)

                // 通知监听器登录失败
                notifyListener(false)

                // 启动延迟检查
                startDelayedCheckThread()
            }
        })
    }
    
    /**
     * 解析登录结果
     *
     * @param response 服务器响应的JSON对象
     */
    private fun parseLoginResult(response: JSONObject?) {
        response?.let {
            // Both conditions must hold. A missing code reads as 0, so success alone decides then.
            // Example: {success:true, code:0} gives true, while {success:true, code:5} gives
            // false.
            loggedIn = it.optBoolean("success") && it.optInt("code") == 0

            loginData?.let { data ->
                if (loggedIn) {
                    // userId is only overwritten when login counted as successful; otherwise it
                    // keeps its previous value, which starts at 0.
                    userId = data.optJSONObject("accountDto")?.optLong("userId")!!
                }
            }
        }
    }
    
    /**
     * 报告登录状态到事件跟踪系统
     *
     * @param status 登录状态：0=开始登录，1=登录成功，2=登录失败
     * @param errorMsg 错误信息（仅在失败时提供）
     */
    private fun reportLoginStatus(status: Int, errorMsg: String? = null) {
        val eventData = JSONObject()
        // Status codes as passed by this class: 0 for start, 1 for success, 2 for failure.
        eventData.put("login_status", status)

        if (errorMsg != null) {
            // Only the failure path passes a message, so only status 2 events carry error_msg, and
            // it is added even when empty.
            eventData.put("error_msg", errorMsg)
        }

        EventTracker.getInstance().track("TaDaSDK_Login", eventData)
    }

    /**
     * 通知登录状态监听器
     *
     * @param success 登录是否成功
     */
    private fun notifyListener(success: Boolean) {
        val listener = LoginCoordinator.getInstance().getListener()

        if (success) {
            listener?.onLoginStateChanged(true, loginData)
        } else {
            // Failure always sends an empty JSON object, whatever loginData holds.
            listener?.onLoginStateChanged(false, JSONObject())
        }
    }
    
    /**
     * 启动延迟检查线程
     *
     * 创建一个新线程来执行延迟登录检查
     */
    private fun startDelayedCheckThread() {
        // Each retry gets its own new thread, so the 10-second sleep never runs on the calling
        // thread.
        Thread {
            delayedLoginCheck()
        }.start()
    }

    /**
     * 延迟登录检查
     *
     * 等待10秒后重新检查，检查通过则请求登录，
     * 否则再次启动延迟检查
     */
    private fun delayedLoginCheck() {
        // 等待10秒
        Thread.sleep(10000)

        // 重新检查是否可以进行登录
        GoogleIdHelper.instance.checkGooglePlayServices(object : GoogleIdHelper.GoogleIdCallback {
            override fun onResult(success: Boolean) {
                // A failed check spawns yet another thread, so retries repeat every 10 seconds
                // until the check passes; the listener is not notified again on these repeats.
                if (success) {
                    // 检查通过，请求登录
                    requestLogin()
                } else {
                    // 仍未通过，继续延迟重试
                    startDelayedCheckThread()
                }
            }
        })
    }
}
