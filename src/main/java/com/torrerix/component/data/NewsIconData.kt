/*
 * Pairs an icon identifier with its image URL; both must be non-null.
 */
package com.torrerix.component.data

data class NewsIconData(
    val id:String,
    val url:String
)
