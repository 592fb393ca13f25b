/*
 * Groups a title, an Int icon and a type string, all required.
 */
package com.torrerix.component.data

data class ShortcutStyleInfo(
    val title: String,
    val icon: Int,
    val shortcutType: String
)
