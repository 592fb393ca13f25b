package ad.base

/**
 * Ad source kinds: the two sources with frequency caps (ADMOB, FB), the rest (DEFAULT),
 * and the bid roles of a unit (INCREASE, COMPARE).
 */
enum class AdSourceType(val key: String) {
    DEFAULT("default"),
    ADMOB("admob"),
    FB("fb"),
    INCREASE("increase"),
    COMPARE("compare");

    companion object {
        /** Maps a network name as the mediation reports it to its source type. */
        fun fromName(name: String?): AdSourceType {
            val n = name?.lowercase() ?: return DEFAULT
            return when {
                n.contains("admob") || n.contains("google") -> ADMOB
                n.contains("facebook") || n.contains("meta") -> FB
                else -> DEFAULT
            }
        }
    }
}
