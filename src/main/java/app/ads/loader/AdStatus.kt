package app.ads.loader

import ad.base.AdSourceType

/**
 * The adapter a unit is loaded with, by the ad_source name of the strategy config.
 * MAX is the primary mediation, SECONDARY the second one.
 */
enum class AdStatus(val adapterName: String) {
    MAX("max"),
    SECONDARY("admob"),
    ADMOB("admob"),
    BIGO("bigo"),
    MINTEGRAL("mintegral"),
    MONETRIX("monetrix"),
    MITERIX("miterix"),
    OKSPIN("okspin"),
    UNKNOWN("");

    fun getValue(): String = adapterName

    companion object {
        fun parse(source: String?): AdStatus? {
            if (source.isNullOrEmpty()) return null
            return values().firstOrNull { it != UNKNOWN && it != SECONDARY && it.adapterName.equals(source, ignoreCase = true) }
        }

        fun toAdSourceType(value: String?): AdSourceType = AdSourceType.fromName(value)
    }
}
