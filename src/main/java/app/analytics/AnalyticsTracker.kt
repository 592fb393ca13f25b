/*
 * Builds a fresh JSONObject of string properties for each kind of tracked interaction and passes
 * it, with an event name, to EventTracker.logEvent. Every property key, and every event name
 * except trackEvent's, comes from StringDecoder.decode at call time.
 */
package app.analytics

import app.core2.EventTracker
import org.json.JSONObject
import StringLookup.StringDecoder
import util.StringUtils

/**
 * Holds no state, so its methods can be called in any order.
 */
class AnalyticsTracker {

    //界面状态事件
    fun trackActivity(activity_name: String, activity_state: String, activity_style: String) {
        val args = JSONObject()
        args.put(StringDecoder.decode("", ""), activity_name)
        args.put(StringDecoder.decode("", ""), activity_state)
        args.put(StringDecoder.decode("", ""), activity_style)
        EventTracker.logEvent(StringDecoder.decode("", ""), args)
    }

    //界面状态变化事件
    fun trackActivityStatus(activity_status: String) {
        val args = JSONObject()
        args.put(StringDecoder.decode("", ""), activity_status)
        EventTracker.logEvent(StringDecoder.decode("", ""), args)
    }

    //页面元素点击
    fun trackPageClick( page_title: String,  element: String = "") {
        val args = JSONObject()
        args.put(StringDecoder.decode("", ""), page_title)
        // The element parameter defaults to an empty string and is always put, so this key is
        // present even when no element is given.
        args.put(StringDecoder.decode("", ""), element)
        EventTracker.logEvent(StringDecoder.decode("", ""), args)
    }

    //场景事件
    fun trackScene(scene: String) {
        val args = JSONObject()
        args.put(StringDecoder.decode("", ""), scene)
        EventTracker.logEvent(StringDecoder.decode("", ""), args)
    }

    //标题展示事件，标题为空时上报空字符串
    fun trackTitle(title: String?) {
        val args = JSONObject()
        // A value from StringDecoder.decode is stored here rather than a caller argument, and the
        // same happens on the line after the title.
        args.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        // A null title is sent as an empty string, so the key is never dropped.
        args.put(StringDecoder.decode("", ""), title ?: "")
        args.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        EventTracker.logEvent(StringDecoder.decode("", ""), args)
    }

    //通知事件，标题为空时不上报标题
    fun trackNotification(notification_push: String , notification_title: String = "") {
        val args = JSONObject()
        args.put(StringDecoder.decode("", ""), notification_push)

        // When StringUtils.isEmpty judges the title empty, its key is left out of the payload,
        // unlike trackTitle, which always sends one.
        if (!StringUtils.isEmpty(notification_title))
            args.put(StringDecoder.decode("", ""), notification_title)

        EventTracker.logEvent(StringDecoder.decode("", ""), args)
    }

    //单个事件
    fun trackEvent(name: String) {
        // The caller's name is passed through unchanged with an empty JSONObject, so the event
        // carries no properties.
        EventTracker.logEvent(name, JSONObject())
    }

    //页面浏览事件
    fun trackPageView(page_title: String) {
        val args = JSONObject()
        args.put(StringDecoder.decode("", ""), page_title)
        EventTracker.logEvent(StringDecoder.decode("", ""), args)
    }

}
