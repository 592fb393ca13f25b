/*
 * Companion functions reduce one or more values to an extreme by folding the vararg rest into the
 * first argument. @JvmStatic lets Java call them as static methods.
 */
package app.compare

open class MinMax {
    companion object {
        @JvmStatic
        fun <T : Comparable<T>> maxComparable(a: T, b: T): T {
            // When a and b compare equal, a is returned.
            return if (a >= b) a else b
        }

        @JvmStatic
        fun minFloats(first: Float, vararg rest: Float): Float {
            var result = first
            for (value in rest) {
                // Float minOf follows Math.min, so any NaN gives NaN; minFloats(3f, 1f, 2f) gives
                // 1f.
                result = minOf(result, value)
            }
            return result
        }

        @JvmStatic
        fun maxInts(first: Int, vararg rest: Int): Int {
            var result = first
            for (value in rest) {
                result = maxOf(result, value)
            }
            return result
        }

        @JvmStatic
        fun maxFloats(first: Float, vararg rest: Float): Float {
            var result = first
            for (value in rest) {
                result = maxOf(result, value)
            }
            return result
        }
    }
}
