/*
 * Parses dotted version strings into three integers and compares them in order: major, then minor,
 * then patch. Equality and hashCode use the same three fields, so they agree with compareTo.
 */
package io.bidmachine.analytics.internal.util

class Version(
    private val major: Int,
    private val minor: Int,
    private val patch: Int
) : Comparable<Version> {

    companion object {

        /**
         * Any part that is not an integer, such as "1.x" or " 1", makes toInt throw, and the
         * result becomes null. A missing minor or patch stays 0, so "1" parses as 1.0.0.
         */
        fun parse(value: String): Version? = runCatching {
            if (value.isBlank()) {
                return@runCatching null
            }
            var major = 0
            var minor = 0
            var patch = 0
            val parts = value.split(".")
            if (parts.isEmpty()) {
                return@runCatching null
            }
            // At most seven parts are read; parts after the third are folded into the patch
            for (index in parts.indices) {
                if (index > 6) {
                    break
                }
                when (index) {
                    0 -> major = parts[0].toInt()
                    1 -> minor = parts[1].toInt()
                    2 -> patch = parts[2].toInt()
                    else -> patch = patch * 100 + parts[index].toInt()
                }
            }
            Version(major, minor, patch)
        }.getOrNull()

    }

    override fun compareTo(other: Version): Int {
        return compareWith(other)
    }

    fun compareWith(other: Version): Int {
        val compare = major.compareTo(other.major)
        if (compare != 0) {
            return compare
        }
        val minorCompare = minor.compareTo(other.minor)
        if (minorCompare != 0) {
            return minorCompare
        }
        return patch.compareTo(other.patch)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Version) return false

        if (major != other.major) return false
        if (minor != other.minor) return false
        if (patch != other.patch) return false

        return true
    }

    override fun hashCode(): Int {
        var result = major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }

    override fun toString(): String = "$major.$minor.$patch"
}
