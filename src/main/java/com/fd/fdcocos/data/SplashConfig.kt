/*
 * Three required integer settings that GameConfig.appopen refers to, serializable along with it.
 */
package com.fd.fdcocos.data

import app.scene.StringKeys
import java.io.Serializable

data class SplashConfig(
    val switch: Int,
    val aoDay: Int,
    val aoTimes: Int
):Serializable{
    override fun toString(): String {
        // Each Int appears as decimal text between decoded segments.
        return StringKeys.decode("", "")+ switch +StringKeys.decode("", "")+ aoDay +StringKeys.decode("", "")+ aoTimes + ")"
    }
}
