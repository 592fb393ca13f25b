/*
 * Holds bidding configuration for each ad type, namely unit lists and timeouts, plus a list of
 * limits for each source. The update methods replace this data as a whole, and the lookups read
 * it.
 */
package ad.manager

import ad.base.AdSourceComparator
import ad.base.AdSourceType
import ad.base.AdType
import com.fd.fdadbase.data.BidAdUnitData

internal object BidConfigManager {
    private var adUnitsMap: MutableMap<AdType, List<BidAdUnitData>> = mutableMapOf()
    private var timeoutMap: MutableMap<AdType, Int> = mutableMapOf()
    private var sourceLimits: MutableList<Pair<String, Int>> = mutableListOf()

    fun findSourceEntry(adSource: String): Pair<Boolean, Int> {
        // Limits are scanned in insertion order and the first one whose key the comparator matches
        // wins. With entries (a,3),(b,5) and a source matching only b, the result is (true,5); no
        // match gives (false,0).
        return sourceLimits.firstOrNull { AdSourceComparator.matcher.matches(it.first, adSource) }?.let { true to it.second } ?: (false to 0)
    }

    fun getTimeout(adType: AdType): Int {
        // The fallback is 5000 when the type has no entry.
        return timeoutMap[adType] ?: 5000
    }

    /**
     * The result always ends with a DEFAULT entry for limitId. Two configured units give three
     * entries, and a type with none gives just that one. The entries go into a new list, so the
     * stored list is not changed.
     */
    fun getBidUnits(adType: AdType, limitId: String): List<BidAdUnitData> {
        val appOpenBidData = BidAdUnitData(adUnitId = limitId, adType = adType, customAdType = AdSourceType.DEFAULT)
        val unitsData = adUnitsMap[adType]
            ?: return listOf(appOpenBidData)
        val mutableUnitsData = mutableListOf<BidAdUnitData>().apply {
            addAll(unitsData)
            add(appOpenBidData)
        }
        return mutableUnitsData
    }

    fun updateConfig(configPair: Pair<MutableMap<AdType, List<BidAdUnitData>>, MutableMap<AdType, Int>>) {
        // The previous maps are cleared before the new ones are taken over
        adUnitsMap.clear()
        timeoutMap.clear()
        // The passed maps are kept by reference, so later edits by the caller show up here.
        adUnitsMap = configPair.first
        timeoutMap = configPair.second
    }

    fun updateSourceLimits(configMap: Map<String, Int>) {
        sourceLimits.run {
            clear()
            addAll(configMap.toList())
        }
    }
}
