package blur

import android.content.Context
import android.graphics.Bitmap

/** One way of blurring a bitmap into another (RenderEffect, RenderScript, or none). */
interface BlurEngine {
    fun initialize(context: Context, buffer: Bitmap, radius: Float): Boolean

    fun blur(input: Bitmap, output: Bitmap)

    fun release()
}
