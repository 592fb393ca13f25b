// Stands in for a BidMachine SDK-internal shader source contract and its linear-gradient shader (diagonal over the bounds, first colour to last).
package io.bidmachine.rendering.internal.gradient

import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader

interface ShaderSource {
    fun getShader(allowLinear: Boolean): Shader
}

class LinearGradientShader(bounds: RectF, colors: IntArray) :
    LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom, colors, null, Shader.TileMode.CLAMP)
