// Stands in for a BidMachine SDK-internal colour helper: bilinear blend of four ARGB colours (c0 top-left, c1 top-right, c2 bottom-left, c3 bottom-right).
package io.bidmachine.util

import android.graphics.Color

object ColorUtils {
    fun blerp(c0: Int, c1: Int, c2: Int, c3: Int, x: Float, y: Float, hasAlpha: Boolean): Int {
        fun lerp(a: Int, b: Int, t: Float) = a + (b - a) * t
        fun channel(shift: Int): Int {
            val top = lerp((c0 shr shift) and 0xFF, (c1 shr shift) and 0xFF, x)
            val bottom = lerp((c2 shr shift) and 0xFF, (c3 shr shift) and 0xFF, x)
            return (top + (bottom - top) * y).toInt().coerceIn(0, 255)
        }
        val alpha = if (hasAlpha) channel(24) else 0xFF
        return Color.argb(alpha, channel(16), channel(8), channel(0))
    }
}
