/*
 * Converts dp to pixels, rounding to the nearest pixel; for example, 10 dp at density 2.75 gives
 * 28.
 */
package app.oss

import android.content.Context

object DensityUtil {
    fun dpToPx(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
