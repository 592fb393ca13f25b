/*
 * Exposes one fixed shader, returned whatever allowLinear is.
 */
package io.bidmachine.rendering.internal.gradient

import android.graphics.Shader

internal class ShaderHolder(private val shader: Shader) : ShaderSource {
    override fun getShader(allowLinear: Boolean): Shader {
        return shader
    }
}
