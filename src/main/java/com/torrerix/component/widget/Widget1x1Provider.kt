/*
 * Desktop widget provider for the 1x1 size. On every system update it asks WidgetManager to redraw
 * the 1x1 widget. When the last instance is removed, it reports the stored 1x1 style to analytics.
 */
package com.torrerix.component.widget

import strings.KeyNames
import app.analytics.AnalyticsTracker as ActivityTracker
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.widget.WidgetManager
import app.widget.WidgetSize

/**
 * 1x1 桌面小部件 Provider。
 */
class Widget1x1Provider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
            super.onUpdate(context, appWidgetManager, appWidgetIds)
        // WidgetManager redraws by size, so appWidgetIds is passed only to the base class.
        WidgetManager.updateWidget(context, WidgetSize.SIZE_1X1, true, false, false)
    }

    override fun onDisabled(context: Context) {
            // The style is read before the event is sent, so the event carries the last stored 1x1
            // style.
            val style = WidgetManager.getPreviousStyleValue(context, WidgetSize.SIZE_1X1)
            ActivityTracker().trackActivity(KeyNames.resolve("", ""), KeyNames.resolve("", ""), style)
    }
}
