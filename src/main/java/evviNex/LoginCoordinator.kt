/*
 * Holds the single login-state listener that LoginManager and AttributionRequest read when they
 * report results. Registering a listener also starts the login flow. The listener is stored before
 * initLogin runs, so callbacks fired during login can already find it.
 */
package evviNex

import android.os.Handler
import login.LoginStateListener

/**
 * 登录协调器 - 管理登录状态和回调
 *
 * 此类负责协调登录流程，管理登录状态监听器，
 * 并在注册监听器时触发登录流程
 */
class LoginCoordinator {

    /**
     * Handler实例
     */
    private val handler = Handler()

    /**
     * 登录状态监听器
     */
    private var listener: LoginStateListener? = null

    companion object {
        /**
         * 单例实例
         */
        private var instance: LoginCoordinator? = null

        /**
         * 获取单例实例
         *
         * 使用双重检查锁定实现线程安全的单例模式
         *
         * @return LoginCoordinator单例实例
         */
        @JvmStatic
        fun getInstance(): LoginCoordinator {
            if (instance == null) {
                synchronized(LoginCoordinator::class.java) {
                    if (instance == null) {
                        // The instance is created lazily on the first call. The inner check stops
                        // a caller that was waiting on the lock from making a second one.
                        instance = LoginCoordinator()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 注册登录状态监听器并开始登录流程
     *
     * @param listener 登录状态监听器
     */
    fun registerListener(listener: LoginStateListener) {
        // A later registration replaces the previous listener, and every call starts initLogin
        // again.
        this.listener = listener

        // 初始化登录
        LoginManager.getInstance().initLogin()
    }

    /**
     * 获取当前注册的登录状态监听器
     *
     * @return 当前的登录状态监听器，如果没有注册则为null
     */
    fun getListener(): LoginStateListener? {
        return listener
    }
}
