/*
 * Models a config response that carries ad settings: style lists per module, a map of parameter
 * configs, bid ad lists per scene, and a count of new-user days. The nested data classes form a
 * tree: an optional Data holds StyleConfig, ParamConfig and BidAdConfig entries, and each
 * BidAdConfig holds BidAdInfo items. Every toString override joins decoded label pieces with field
 * values and a closing parenthesis, so nested objects print through their own overrides.
 */
package com.fd.fdframework.data

import StringLookup.StringDecoder
import ad.base.AdLoadListener2

/**
 * data defaults to null, so an instance can be built with no arguments.
 */
data class ConfigResponseData(

    val data: Data? = null
) : BaseResponse() {
    override  fun toString(): String {
        // A null data is printed as the text "null" by string concatenation.
        return StringDecoder.decode("", "") + data + ")"
    }

    // <editor-fold defaultstate="collapsed" desc="广告配置">
    data class Data(
        val moduleStyleConfigList: List<StyleConfig>?,
        val paramConfigMap: HashMap<String, ParamConfig>?,
        val adPriceRatioAllConfigList: List<BidAdConfig>?,
        var userNewDays: Int = 0,
    ) {
        /**
         * Null lists or a null map print as "null", and list contents print through each element's
         * own toString.
         */
        override fun toString(): String {
            return StringDecoder.decode("", "") + moduleStyleConfigList +
                StringDecoder.decode("", "") + paramConfigMap +
                StringDecoder.decode("", "") + adPriceRatioAllConfigList +
                StringDecoder.decode("", "") + userNewDays + ")"
        }
    }

    data class ParamConfig(
        val openUserType: Int,
        val userType: List<String>,
        val param: String?,
    ) {
        override fun toString(): String {
            return StringDecoder.decode("", "") + openUserType +
                StringDecoder.decode("", "") + userType +
                StringDecoder.decode("", "") + param + ")"
        }
    }

    /**
     * If no arguments are passed, moduleType is empty and styleMode is 3, but styleList has no
     * default and must always be given.
     */
    data class StyleConfig(
        val moduleType: String = "",
        val styleMode: Int = 3,
        val styleList: List<StyleInfo>?, // 样式数据列表
    ) {
        override fun toString(): String {
            return StringDecoder.decode("", "") + moduleType +
                StringDecoder.decode("", "") + styleMode +
                StringDecoder.decode("", "") + styleList + ")"
        }
    }

    data class StyleInfo(
        val largeSizeStyleIcon: String?,
        val styleName: String?, // 按钮名称
        val styleJumpLink: String?, // 按钮跳转链接
    ) {
        override fun toString(): String {
            return StringDecoder.decode("", "") + largeSizeStyleIcon +
                StringDecoder.decode("", "") + styleName +
                StringDecoder.decode("", "") + styleJumpLink + ")"
        }
    }

    data class BidAdConfig(
        val adSceneType: Int = 0,
        val configs: List<BidAdInfo>? = null
    ) {
        override fun toString(): String {
            return StringDecoder.decode("", "") + adSceneType +
                StringDecoder.decode("", "") + configs + ")"
        }
    }

    data class BidAdInfo(
        var adId: String = "",
        val adType: Int = AdLoadListener2.Companion.defaultAdType(),
        val priority: Int = 0,
        var ecpm: Double? = null, // 广告价值
    ) {
        override fun toString(): String {
            return StringDecoder.decode("", "") + adId +
                StringDecoder.decode("", "") + adType +
                StringDecoder.decode("", "") + priority +
                StringDecoder.decode("", "") + ecpm + ")"
        }
    }
    // </editor-fold>
}
