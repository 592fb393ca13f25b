/*
 * Pairs optional strategy configs for rewarded video (reward) and full-screen ads (interaction),
 * both defaulting to null.
 */
package com.fd.fdframework.data

import java.io.Serializable

import StringLookup.StringDecoder

data class AdSourceConfig(
    val reward: StrategyConfig? = null,//激励视频
    val interaction: StrategyConfig? = null,//全屏广告
) : Serializable {
    /**
     * A null strategy prints as null, and a set one prints through its own toString.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append(StringDecoder.decode("", ""))
            append(reward)
            append(StringDecoder.decode("", ""))
            append(interaction)
            append(")")
        }.toString()
    }
}
