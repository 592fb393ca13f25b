/*
 * Holds a serializable game configuration: an optional SplashConfig, optional lists of URL strings
 * and H5AdInfo entries, and a version string.
 */
package com.fd.fdcocos.data

import app.scene.StringKeys
import java.io.Serializable

data class GameConfig(
    val appopen: SplashConfig?,
    val h5url: List<String>? = null,
    val h5adurl: List<H5AdInfo>? = null,
    val configVer: String? = null
):Serializable{
    override fun toString(): String {
        // Joins StringKeys.decode segments with each field; nested objects use their own toString,
        // and null fields become the text null.
        return StringKeys.decode("", "")+ appopen +StringKeys.decode("", "")+ h5url +StringKeys.decode("", "")+ h5adurl +StringKeys.decode("", "")+ configVer + ")"
    }
}
