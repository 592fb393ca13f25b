/*
 * Builds a clamped bitmap shader whose pixels blend the first four colors by each pixel's column
 * and row position, passed to ColorUtils.blerp. The companion's single Factory sizes the bitmap
 * from the bounds and fills every pixel. If any step throws, it substitutes a 1x1 bitmap.
 */
package io.bidmachine.rendering.internal.gradient

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.RectF
import android.graphics.Shader
import io.bidmachine.util.ColorUtils

internal class BlerpBitmapShader(
    bounds: RectF,
    colors: IntArray,
    config: Bitmap.Config
) : BitmapShader(
    factory.createBitmap(
        bounds,
        colors,
        config
    ),
    Shader.TileMode.CLAMP,
    Shader.TileMode.CLAMP
) {

    companion object {

        /**
         * Kept in the companion because the superclass constructor call runs before any instance
         * member exists.
         */
        private val factory = Factory()
    }

    private class Factory {

        // Falls back to a 1x1 bitmap when the gradient bitmap cannot be created.
        fun createBitmap(
            bounds: RectF,
            colors: IntArray,
            bitmapConfig: Bitmap.Config
        ): Bitmap = runCatching {
            // Truncates toward zero, so a width of 10.7 gives 10 pixels; zero makes createBitmap
            // throw and triggers the fallback.
            val width = bounds.width().toInt()
            val height = bounds.height().toInt()
            val bitmap = Bitmap.createBitmap(width, height, bitmapConfig)
            val pixels = computeGradientPixels(
                bounds = bounds,
                colors = colors,
                hasAlpha = bitmap.hasAlpha()
            )
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            bitmap
        }.getOrNull() ?: renderFixBitmap(bitmapConfig)

        private fun computeGradientPixels(
            bounds: RectF,
            colors: IntArray,
            hasAlpha: Boolean
        ): IntArray {
            val width = bounds.width().toInt()
            val height = bounds.height().toInt()

            // Pixels are row-major: with width 4, index 6 is row 1, column 2.
            return IntArray(width * height) { index ->
                val rowNumber = index / width
                val columnNumber = index % width

                // Maps the row to 0..1, for example row 2 of 5 gives 0.5. A single row or column
                // yields 0 to avoid dividing by zero.
                val startValue = if (height == 1) 0f else rowNumber.toFloat() / (height - 1)
                val endValue = if (width == 1) 0f else columnNumber.toFloat() / (width - 1)

                // Column fraction goes before row fraction. Fewer than four colors throws and
                // falls back.
                ColorUtils.blerp(
                    colors[0],
                    colors[1],
                    colors[2],
                    colors[3],
                    endValue,
                    startValue,
                    hasAlpha
                )
            }
        }

        /**
         * Keeps the shader constructible when the real bitmap fails.
         */
        private fun renderFixBitmap(bitmapConfig: Bitmap.Config) =
            Bitmap.createBitmap(1, 1, bitmapConfig)
    }
}
