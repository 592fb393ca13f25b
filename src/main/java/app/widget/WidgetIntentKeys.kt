package app.widget

/** Extras of widget taps and of the pin-widget result broadcast. */
object WidgetIntentKeys {
    const val styleExtra = "widget_type"

    fun widgetTypeKey() = styleExtra
    fun pinSourceKey() = extraType()
    fun extraType() = "widget_pin_source"
    fun pinSourceStart() = primaryResultType()
    fun primaryResultType() = "pin_start"
    fun pinSourceOther() = secondaryResultType()
    fun secondaryResultType() = "pin_other"
    fun refreshAction() = "com.torrerix.component.action.WIDGET_REFRESH"
}
