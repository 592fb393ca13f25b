/*
 * Per-ad-type settings hold a timeout for showing a single ad plus the ad_increase and ad_compare
 * configs. Unlike the other configs here, it has no defaults and is not Serializable.
 */
package com.fd.fdframework.data

import StringLookup.StringDecoder

data class AdTypeConfig(
    val timeout: Int, //单个广告展示超时的时长
    val ad_increase: AdIncrease,//是否递增配置
    val ad_compare: AdCompare // 是否价格比较配置
) {
    override fun toString(): String {
        return StringBuilder().apply {
            append(StringDecoder.decode("", ""))
            append(timeout)
            append(StringDecoder.decode("", ""))
            append(ad_increase)
            append(StringDecoder.decode("", ""))
            append(ad_compare)
            append(")")
        }.toString()
    }
}
