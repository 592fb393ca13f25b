package app.image

/**
 * 如何将图像缩放到目标尺寸。
 *
 */
enum class ScaleType {
    /** 缩放图像，直到填充整个目标尺寸。 */
    FILL,

    /** 缩放图像，直到其完全放入目标维度内。允许图片尺寸小于目标尺寸。*/
    FIT,
}
