/*
 * Stores widget and notification display counters, timestamps and indices in PrefsStore, each
 * under its own key. Some keys are fixed. Others are per day: a prefix plus today's date,
 * formatted with TimeFormatter.Pattern.DAY. A new date therefore reads the default 0 without any
 * reset step. Every setter overwrites the stored value, and every getter returns 0 or 0L when
 * nothing was stored. Any counting must be done by callers as a read, modify and write, because
 * nothing here increments.
 */
package app.analytics

import android.content.Context
import app.core2.PrefsStore
import app.core2.TimeFormatter
import StringLookup.StringDecoder

object ShowTimeStats {
    private const val KEY_WIDGET_TODAY_TIME = "WIDGET_TODAY_SHOW_TIME"
    // These keys are decoded at runtime.
    private val KEY_WIDGET_LAST_SHOW_TIME = StringDecoder.decode("", "")
    private val KEY_SHOW_WIDGET_INDEX = StringDecoder.decode("", "")
    private val KEY_SHOW_NOTIFICATION_INDEX = StringDecoder.decode("", "")
    private val KEY_NOTIFICATION_LASTTIME = StringDecoder.decode("", "")
    private val KEY_WIDGET_ONE_SCREEN_TIME = StringDecoder.decode("", "")
    private val KEY_WIDGET_TWO_SCREEN_TIME = StringDecoder.decode("", "")
    private const val KEY_NOTIFICATION_ONE_SCREEN_TIME = "NOTIFICATION_ONE_SCREEN_ON_TIME"
    private const val KEY_NOTIFICATION_TWO_SCREEN_TIME = "NOTIFICATION_TWO_SCREEN_ON_TIME"
    private const val KEY_NOTIFICATION_TWO_TOTAL_TIME = "NOTIFICATION_TWO_TOTAL_TIME"
    private val KEY_NOTIFICATION_TOTAL_TIME = StringDecoder.decode("", "")
    private val KEY_NOTIFICATION_ONE_TOTAL_TIME = StringDecoder.decode("", "")
    private val KEY_WIDGET_TOTAL_TIME = StringDecoder.decode("", "")

    /**
     * 小部件今天的显示次数
     */
    fun setWidgetTodayShowTime(context: Context, num: Int) {
        // The date suffix is taken at call time. A count written late on one day is not seen after
        // midnight, where the getter reads 0. The earlier day's entry stays stored, since nothing
        // here removes it.
        val currentTimeStampStr = TimeFormatter.format(System.currentTimeMillis(), TimeFormatter.Pattern.DAY)
        val key = KEY_WIDGET_TODAY_TIME + currentTimeStampStr
        PrefsStore.putInt(context, key, num)
    }

    /**
     * Reads the same date-suffixed key the setter writes. It returns 0 until
     * setWidgetTodayShowTime has run on the current date.
     */
    fun getWidgetTodayShowTime(context: Context): Int {
        val currentTimeStampStr = TimeFormatter.format(System.currentTimeMillis(), TimeFormatter.Pattern.DAY)
        val key = KEY_WIDGET_TODAY_TIME + currentTimeStampStr
        return PrefsStore.getInt(context, key, 0)
    }

    /**
     * 小部件最后一次显示时间
     */
    fun setWidgetLastShowTime(context: Context, ts: Long) {
        // The fixed key means this timestamp, unlike the daily counts, carries across date
        // changes.
        PrefsStore.putLong(context, KEY_WIDGET_LAST_SHOW_TIME, ts)
    }

    fun getWidgetLastShowTime(context: Context): Long {
        // A result of 0L means no timestamp has been stored.
        return PrefsStore.getLong(context, KEY_WIDGET_LAST_SHOW_TIME, 0L)
    }

    /**
     * 小部件下标
     */
    fun setWidgetIndex(context: Context, index: Int) {
        // The index is stored as given, with no range check here.
        PrefsStore.putInt(context, KEY_SHOW_WIDGET_INDEX, index)
    }

    fun getWidgetIndex(context: Context): Int {
        // The default is 0 when no index has been stored yet.
        return PrefsStore.getInt(context, KEY_SHOW_WIDGET_INDEX, 0)
    }

    fun setNotificationIndex(context: Context, index: Int) {
        PrefsStore.putInt(context, KEY_SHOW_NOTIFICATION_INDEX, index)
    }

    fun getNotificationIndex(context: Context): Int {
        return PrefsStore.getInt(context, KEY_SHOW_NOTIFICATION_INDEX, 0)
    }

    fun setNotificationLastShowTime(context: Context, ts: Long) {
        // The notification timestamp uses its own fixed key, separate from the widget's.
        PrefsStore.putLong(context, KEY_NOTIFICATION_LASTTIME, ts)
    }

    fun getNotificationLastShowTime(context: Context): Long {
        return PrefsStore.getLong(context, KEY_NOTIFICATION_LASTTIME, 0L)
    }

    /**
     * Each notification daily counter pairs one prefix with the date suffix, so the counters never
     * share a key on the same day.
     */
    fun setNotificationOneScreenTime(context: Context, num: Int) {
        val currentTimeStampStr = TimeFormatter.format(System.currentTimeMillis(), TimeFormatter.Pattern.DAY)
        val key = KEY_NOTIFICATION_ONE_SCREEN_TIME + currentTimeStampStr
        PrefsStore.putInt(context, key, num)
    }

    fun getNotificationOneScreenTime(context: Context): Int {
        val currentTimeStampStr = TimeFormatter.format(System.currentTimeMillis(), TimeFormatter.Pattern.DAY)
        val key = KEY_NOTIFICATION_ONE_SCREEN_TIME + currentTimeStampStr
        return PrefsStore.getInt(context, key, 0)
    }

    /**
     * The scheme is the same as the one-screen counter, under a different prefix.
     */
    fun setNotificationTwoScreenTime(context: Context, num: Int) {
        val currentTimeStampStr = TimeFormatter.format(System.currentTimeMillis(), TimeFormatter.Pattern.DAY)
        val key = KEY_NOTIFICATION_TWO_SCREEN_TIME + currentTimeStampStr
        PrefsStore.putInt(context, key, num)
    }

    fun getNotificationTwoScreenTime(context: Context): Int {
        val currentTimeStampStr = TimeFormatter.format(System.currentTimeMillis(), TimeFormatter.Pattern.DAY)
        val key = KEY_NOTIFICATION_TWO_SCREEN_TIME + currentTimeStampStr
        return PrefsStore.getInt(context, key, 0)
    }

    /**
     * This daily total is an Int under a date-suffixed key. setNotificationTotalTime, by contrast,
     * keeps a Long under a fixed key.
     */
    fun setNotificationTwoTotalTime(context: Context, num: Int) {
        val currentTimeStampStr = TimeFormatter.format(System.currentTimeMillis(), TimeFormatter.Pattern.DAY)
        val key = KEY_NOTIFICATION_TWO_TOTAL_TIME + currentTimeStampStr
        PrefsStore.putInt(context, key, num)
    }

    fun getNotificationTwoTotalTime(context: Context): Int {
        val currentTimeStampStr = TimeFormatter.format(System.currentTimeMillis(), TimeFormatter.Pattern.DAY)
        val key = KEY_NOTIFICATION_TWO_TOTAL_TIME + currentTimeStampStr
        return PrefsStore.getInt(context, key, 0)
    }

    fun setNotificationTotalTime(context: Context, num: Long) {
        // No date suffix is added, so the value persists across days until overwritten.
        PrefsStore.putLong(context, KEY_NOTIFICATION_TOTAL_TIME, num)
    }

    fun getNotificationTotalTime(context: Context): Long {
        // Returns 0L when no total has been stored.
        return PrefsStore.getLong(context, KEY_NOTIFICATION_TOTAL_TIME, 0L)
    }
}
