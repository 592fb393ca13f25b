/*
 * Holds process-wide settings in one singleton: a product ID, request domains, keys for data
 * reporting, attribution, mediation and ad placements, and user agreement and privacy policy
 * values. Most start from StringDecoder.decode results, while adapterKey, nativeAd, userAgreement
 * and privacyPolicy start from literals. Every field is a var, so any caller can overwrite it and
 * later readers see the last assigned value.
 */
package com.torrerix.common.config

import StringLookup.StringDecoder

/**
 * Kotlin runs these initializers once, on first access to the object.
 */
object GlobalConfig {
    /**
     * 产品ID
     */
    var productId: String = StringDecoder.decode("", "")

    /**
     * SDK 请求域名
     */
    var sdkDomain: String = StringDecoder.decode("", "")

    /**
     * Domain fields without their own doc comments, set up the same way as sdkDomain.
     */
    var cdnDomain: String = StringDecoder.decode("", "")
    var testDomain: String = StringDecoder.decode("", "")
    var releaseDomain: String = StringDecoder.decode("", "")

    /**
     * 数据上报秘钥
     */
    var dataKey: String = StringDecoder.decode("", "")

    /**
     * 归因管控秘钥
     */
    var attributionKey: String = StringDecoder.decode("", "")

    /**
     * 融合管控秘钥
     */
    var mediationKey: String = StringDecoder.decode("", "")

    /**
     * 融合秘钥
     */
    var adapterKey: String = ""

    /**
     * 数字盟盾秘钥
     */
    var shuzilmKey: String = StringDecoder.decode("", "")

    /**
     * 开屏密钥
     */
    var splashAd: String = StringDecoder.decode("", "")

    /**
     * 激励视频密钥
     */
    var rewardAd: String = StringDecoder.decode("", "")

    /**
     * 插屏密钥
     */
    var interactionAd: String = StringDecoder.decode("", "")

    /**
     * 原生密钥
     */
    var nativeAd: String = ""

    /**
     * 用户协议
     */
    var userAgreement: String = ""

    /**
     * 隐私政策
     */
    var privacyPolicy: String = ""
}
