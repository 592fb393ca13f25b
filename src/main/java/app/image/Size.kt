package app.image

/**
 * @param width 宽度
 * @param height 高度
 */
data class Size(val width: Dimension, val height: Dimension) {

    companion object {
        @JvmField
        val ZERO = Size(Dimension.Zero, Dimension.Zero)
    }
}
