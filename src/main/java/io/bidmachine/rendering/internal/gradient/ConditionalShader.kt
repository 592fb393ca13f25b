/*
 * Offers a blended-bitmap shader and, when useLinear (default on API 33+), a linear gradient
 * shader for the same bounds and colors. Both are built at construction.
 */
package io.bidmachine.rendering.internal.gradient

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build

internal class ConditionalShader(
    bounds: RectF,
    colors: IntArray,
    bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888,
    private val useLinear: Boolean = Build.VERSION.SDK_INT >= 33
) : ShaderSource {

    private val primaryShader = BlerpBitmapShader(bounds, colors, bitmapConfig)
    private val secondaryShader = if (useLinear) LinearGradientShader(bounds, colors) else null

    /**
     * The linear shader is returned only when both this instance and the caller allow it.
     */
    override fun getShader(allowLinear: Boolean): Shader =
        if (useLinear && secondaryShader != null && allowLinear) secondaryShader
        else primaryShader
}
