package app.image

/**
 * 变换精度。
 *
 */
enum class Precision {
    /** 尝试完全匹配目标大小作为[目标尺寸]。 */
    EXACT,

    /** 允许返回的尺寸与目标尺寸不完全匹配。 */
    INEXACT,

    /** 如果缩放类型为[ScaleType.FILL]，则等同于“EXACT”；[ScaleType.FIT],等同于“INEXACT”*/
    AUTOMATIC,
}
