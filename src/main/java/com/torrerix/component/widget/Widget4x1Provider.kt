/*
 * Widget provider for the 4x1 size, refreshed through WidgetManager like the other sizes. Removing
 * the last instance sends one of two analytics events. Which one depends on whether WidgetManager
 * holds preview bitmaps and whether option one in ComponentHelper is enabled.
 */
package com.torrerix.component.widget

import strings.KeyNames
import app.analytics.AnalyticsTracker as ActivityTracker
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.widget.WidgetManager
import app.widget.WidgetSize
import app.component.helper.ComponentHelper as OptionSettings

class Widget4x1Provider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        WidgetManager.updateWidget(context, WidgetSize.SIZE_4X1, true, false, false)
    }

    override fun onDisabled(context: Context) {
        // Here the base onDisabled runs before the analytics branch, which the 1x1 and 2x2
        // providers do not do.
        super.onDisabled(context)
        val manager = WidgetManager
        
        // 预览列表非空且选项未开启时上报固定值，否则上报之前的样式
        if (manager.getPreviewBitmaps().isNotEmpty() && !OptionSettings.isOptionOneEnabled()) {
            // Here the third value is a KeyNames key instead of a stored style, so the stored 4x1
            // style is not read on this path.
            ActivityTracker().trackActivity(KeyNames.resolve("", ""), KeyNames.resolve("", ""), KeyNames.resolve("", ""))
        } else {
            // This branch is reached when the preview list is empty or option one is on. For
            // example, an empty list sends the stored 4x1 style whatever the option is.
            val style = manager.getPreviousStyleValue(context, WidgetSize.SIZE_4X1)
            ActivityTracker().trackActivity(KeyNames.resolve("", ""), KeyNames.resolve("", ""), style)
        }
    }
}
