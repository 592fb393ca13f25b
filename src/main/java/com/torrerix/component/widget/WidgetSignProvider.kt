/*
 * Widget provider for the sign widget. Each update hands the redraw to WidgetManager with the SIGN
 * size. Unlike the sized providers, it overrides onEnabled and onDisabled with empty bodies.
 */
package com.torrerix.component.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.widget.WidgetManager
import app.widget.WidgetSize

class WidgetSignProvider : AppWidgetProvider() {
    override fun onEnabled(context: Context) {
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The base onUpdate is not called here. Each ID leads to one helper call, so three placed
        // instances give three calls.
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // The ID and manager are not passed on, because the redraw is chosen by WidgetSize.SIGN
        // alone.
        WidgetManager.updateWidget(context, WidgetSize.SIGN, true, false, false)
    }
    
    override fun onDisabled(context: Context) {}
}
