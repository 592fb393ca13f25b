package ad.base

/**
 * The network platform a loaded ad came from, by its source name.
 */
enum class SdkPlatform(val platformName: String) {
    MAX("max"),
    ADMOB("admob"),
    BIGO("bigo"),
    MINTEGRAL("mintegral"),
    MONETRIX("monetrix"),
    MITERIX("miterix"),
    TopOn("topon"),
    UNKNOW("");

    companion object {
        fun fromPlatformName(name: String): SdkPlatform {
            if (name.isEmpty()) return UNKNOW
            return values().firstOrNull { it != UNKNOW && name.contains(it.platformName, ignoreCase = true) } ?: UNKNOW
        }

        /** True when the ad's source is the platform that asks for an ad (no re-offer to itself). */
        fun isSamePlatform(sourceName: String, platform: String): Boolean {
            return fromPlatformName(sourceName) == fromPlatformName(platform) && fromPlatformName(sourceName) != UNKNOW
        }
    }
}
