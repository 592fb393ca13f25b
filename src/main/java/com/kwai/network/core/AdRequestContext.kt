/*
 * Carries one ad request's info, config and header, plus loaded and shown flags. The request id
 * comes from the header defaults, and the RIAID model is parsed once, on first read.
 */
package com.kwai.network.core

import app.http2.stream.Header
import app.http2.stream.Stream
import com.kwai.network.framework.adCommon.model.KNAdInfo

class AdRequestContext(
    var adInfo: KNAdInfo,
    var adConfig: Stream,
    var adRequest: Header
) {

    val requestId: String = adRequest.defaults[adRequest.hashCode().toString()] ?: ""

    private val riaidLazy: Lazy<RiaidInfo?> = lazy {
        adInfo.knPackInfo?.run { this.riaidBase64Str }.let {
            parseBase64Model(it)
        }
    }

    val riaidInfo: RiaidInfo?
        get() = riaidLazy.value

    var loaded = false
    var shown = false
}
