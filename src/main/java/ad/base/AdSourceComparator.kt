package ad.base

/**
 * Matches a configured source name against the network name of a loaded ad.
 */
object AdSourceComparator {
    fun interface Matcher {
        fun matches(pattern: String, source: String): Boolean
    }

    val matcher = Matcher { pattern, source ->
        pattern.isNotEmpty() && source.contains(pattern, ignoreCase = true)
    }
}
