/*
 * Resolves a data-holder key to a string; as written, every key, "reward_count" included, maps to
 * an empty string.
 */
package com.kwai.network.core

class RewardCountResolver(listener: AdViewListener?) : DataHolderResolver {
    override fun resolveRewardCount(dataHolder: String): String =
        when (dataHolder) {
            "reward_count" -> ""
            else -> ""
        }
}
