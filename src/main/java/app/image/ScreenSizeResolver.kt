/*
 * Resolves a square target size from the current display metrics, with equality and hashing
 * following the Context alone.
 */
package app.image

import android.content.Context

/**
 * A [SizeResolver] that uses the size of the device's screen.
 */
class ScreenSizeResolver(
    private val context: Context,
) : SizeResolver {
    override suspend fun resolveSize(): Size {
        val displayMetrics = context.resources.displayMetrics
        // Takes the longer screen side, so a 1080 by 2400 pixel screen yields a 2400 by 2400 size.
        val dimension = Dimension(displayMetrics.widthPixels.coerceAtLeast(displayMetrics.heightPixels))
        return Size(dimension, dimension)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is ScreenSizeResolver && context == other.context
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
