package device.util

import android.util.Log
import app.core.AppConfig

/**
 * 内部日志门面（Facade）
 *
 * 功能定位：
 *  - 仅在 [AppConfig.isDebug] 为 true 时输出日志
 *  - 保持统一 TAG 前缀，便于在 Logcat 中筛选
 */
object DebugLogger {

    val instance: DebugLogger
        get() = this

    /**
     * 输出错误级别日志（仅 Debug 输出）
     */
    fun logError(tag: String, msg: String) {
        if (isEnabled()) Log.e(tagFor(tag), msg)
    }

    /**
     * 为给定标签拼接统一的 TAG 前缀。
     */
    fun tagFor(label: String): String {
        return "TaDaUtils_" + label
    }

    /**
     * 输出详细级别日志（仅 Debug 输出）
     */
    fun logVerbose(tag: String, msg: String) {
        if (isEnabled()) Log.v(tagFor(tag), msg)
    }

    /**
     * 仅在 Debug 模式输出
     * Debug-only 判定抽象，统一入口
     */
    fun isEnabled(): Boolean = AppConfig.isDebug()
}
