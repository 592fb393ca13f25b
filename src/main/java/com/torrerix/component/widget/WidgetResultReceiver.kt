/*
 * Receiver for widget result broadcasts. It logs an analytics event chosen by the result type and
 * passes the reason along. Afterwards it always broadcasts the refresh action so the widgets can
 * redraw.
 */
package com.torrerix.component.widget

import app.launch.LaunchKeys
import app.analytics.AnalyticsTracker as ActivityTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import strings.KeyNames
import app.widget.WidgetIntentKeys

/**
 * 小组件结果广播接收器。
 */
class WidgetResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val type = intent.getStringExtra(WidgetIntentKeys.extraType())
        // A missing reason extra becomes an empty string, so both tracking calls get a non-null
        // value.
        val reason = intent.getStringExtra(LaunchKeys.extraReason()) ?: ""

        // A type matching neither key sends no event, but it still reaches the refresh broadcast
        // below.
        if (type == WidgetIntentKeys.primaryResultType()) {
            ActivityTracker().trackActivity(KeyNames.resolve("", ""), KeyNames.resolve("", ""), reason)
        } else if (type == WidgetIntentKeys.secondaryResultType()) {
            ActivityTracker().trackActivity(KeyNames.resolve("", ""), KeyNames.resolve("", ""), reason)
        }

        // 发送刷新广播
        context.sendBroadcast(Intent(WidgetIntentKeys.refreshAction()))
    }
}
