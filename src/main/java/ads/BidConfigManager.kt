/*
 * Turns a per-ad-type config map into bid ad unit lists and timeouts, then hands both to the
 * BidConfigManager in ad.manager. updateConfig stores the map and rebuilds everything for every
 * AdType. Each list holds the increase unit first and the compare units after it, and each part is
 * added only when its switch is on. Each call replaces the previous state, so the last config
 * passed wins.
 */
package ads

import com.fd.fdadbase.data.BidAdUnitData
import com.fd.fdframework.data.AdCompare
import com.fd.fdframework.data.AdIncrease
import com.fd.fdframework.data.AdTypeConfig
import ad.base.AdSourceType
import ad.base.AdType
import StringLookup.StringDecoder
import logging.EventLogger

/**
 * 竞价源管理：根据 adTypeConfigs 生成竞价源配置。
 */
object BidConfigManager {
    private val TAG: String =StringDecoder.decode(
        "",
        ""
    )
    /**
     * An ad type has a key here only when its increase or compare section was switched on.
     */
    private val bidAdUnits = mutableMapOf<AdType, MutableList<BidAdUnitData>>()
    private val timeouts = mutableMapOf<AdType, Int>()
    private var adTypeConfigs: Map<String, AdTypeConfig>? = null
    /**
     * Holds the increase source of the last ad type, in enum order, whose increase switch was on.
     * A later config with no such type does not reset it.
     */
    private var lastIncreaseSource: String? = null

    private fun getAdCompare(adType: AdType): AdCompare? {
        return adTypeConfigs?.get(adType.key())?.ad_compare
    }

    /**
     * Config keys are the lowercased enum name, so a constant named FOO_BAR is looked up under
     * foo_bar.
     */
    private fun AdType.key(): String = name.lowercase()

    private fun getAdIncrease(adType: AdType): AdIncrease? {
        return adTypeConfigs?.get(adType.key())?.ad_increase
    }

    fun updateConfig(config: Map<String, AdTypeConfig>) {
        adTypeConfigs = config
        bidAdUnits.clear()
        AdType.entries.forEach { adType ->
            getAdIncrease(adType)?.let {
                if (!it.switch) {
                    EventLogger.log(TAG, "${StringDecoder.decode(
                        "",
                        ""
                    )}${it.switch}${
                        StringDecoder.decode(
                            "",
                            ""
                        )
                    }")
                } else {
                    // bidAdUnits was cleared above, so this creates the list the first time a type
                    // is seen. The compare branch reuses that list and appends after the increase
                    // unit.
                    if (bidAdUnits[adType].isNullOrEmpty()) {
                        bidAdUnits[adType] = mutableListOf()
                    }
                    bidAdUnits[adType]?.also { list ->
                        list.add(
                            BidAdUnitData(
                                it.increase_id,
                                adType,
                                customAdType = AdSourceType.INCREASE,
                                //竞价ID对应源
                                adSourceType = it.increase_source
                            )
                        )
                    }
                    lastIncreaseSource = it.increase_source
                }
            }
            getAdCompare(adType)?.let {
                if (!it.switch) {
                    EventLogger.log(TAG, "${StringDecoder.decode(
                        "",
                        ""
                    )}${it.switch}${
                        StringDecoder.decode(
                            "",
                            ""
                        )
                    }")
                } else {
                    if (bidAdUnits[adType].isNullOrEmpty()) {
                        bidAdUnits[adType] = mutableListOf()
                    }
                    val compareIDs = it.compare_ids.map { item ->
                        BidAdUnitData(item, adType, customAdType = AdSourceType.COMPARE)
                    }.toList()
                    bidAdUnits[adType]?.also { list ->
                        list.addAll(compareIDs)
                    }
                }
            }
            // For a type with no switched-on section, the list is absent and toString on it logs
            // null.
            EventLogger.log(TAG, StringDecoder.decode(
                "",
                ""
            ) + bidAdUnits[adType].toString())
            // Fall back to 5000 ms when the ad type has no configured timeout
            timeouts[adType] = adTypeConfigs?.get(adType.key())?.timeout ?: 5000
        }
        // The outer maps are copied, so the next call's clear does not empty what was handed over.
        // The lists inside are still the same objects.
        ad.manager.BidConfigManager.updateConfig(
            Pair(
                HashMap<AdType, List<BidAdUnitData>>(bidAdUnits),
                HashMap(timeouts)
            )
        )
    }
}
