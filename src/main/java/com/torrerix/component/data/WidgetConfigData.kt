/*
 * Serializable widget configuration with default values, plus an optional list of day-to-style
 * pairs held in the nested class.
 */
package com.torrerix.component.data

import java.io.Serializable

data class WidgetConfigData(
    val switch: Int = 0,
    val widget_style: Int = 1,
    val change: Int = 1,
    val followday: Int = 0,
    val retentionday: List<StyleStrategy>? = null,
) : Serializable {
    data class StyleStrategy(
        val day: Int,
        val style: Int
    ) : Serializable
}
