package com.dorrezo.space.code

import org.json.JSONObject

/**
 * The server host (null = the built-in one) and the mediation that loads the SDK ("ms").
 */
object HostConfig {
    @JvmStatic
    var host: String? = null

    @JvmStatic
    var mediationSource: String? = null

    val ms: String?
        get() = mediationSource

    /** The "ms" field of the init request: the mediation name and the SDK version. */
    fun buildMs(): JSONObject = JSONObject().put("n", mediationSource).put("v", "3.4.1")
}
