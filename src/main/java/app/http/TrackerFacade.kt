package app.http

import analytics.AnalyticsManager
import org.json.JSONObject

/**
 * 追踪器外观门面
 * 提供简洁的追踪器 API，整合事件记录、用户属性设置功能
 */
object TrackerFacade {
    /**
     * 记录事件
     * @param event 事件名称
     * @param props 事件属性（可选）
     */
    fun track(event: String, props: JSONObject?) {
        if (props == null) {
            AnalyticsManager.trackEvent(event, JSONObject())
        } else {
            AnalyticsManager.trackEvent(event, props)
        }
    }

    /**
     * 设置用户属性
     * @param props 用户属性
     */
    fun setProfileOnce(props: JSONObject, once: Boolean) {
        AnalyticsManager.setUserProperties(props, once)
    }
    
    /**
     * 更新用户资料
     * @param profile 用户资料
     */
    fun setUserProfile(profile: JSONObject) {
        AnalyticsManager.updateUserProfile(profile)
    }
}
