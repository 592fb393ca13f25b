/*
 * Groups news icons by a tab key, with each key mapping to its icon list.
 */
package com.torrerix.component.data

data class NewsData(
    val tabImgFileMap: HashMap<String, List<NewsIconData>>
)
