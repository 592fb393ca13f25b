package app.image

/** One side of an image size, in pixels. */
@JvmInline
value class Dimension(val px: Int) {
    companion object {
        val Zero = Dimension(0)
    }
}

/** Tells the size an image should be loaded at. */
interface SizeResolver {
    suspend fun resolveSize(): Size
}
