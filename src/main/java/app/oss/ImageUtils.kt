/*
 * Provides two stateless helpers: a check of whether the context's current configuration uses
 * right-to-left layout direction, and a renderer that draws a drawable resource at its intrinsic
 * size into a new ARGB_8888 bitmap flipped left to right.
 */
package app.oss

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object ImageUtils {
    
    fun isRtl(context: Context): Boolean {
        return context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }
    
    fun loadMirroredBitmap(context: Context, @DrawableRes drawableRes: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return null
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        
        // Drawables without a natural size, such as plain color drawables, report -1 here, and
        // createBitmap rejects non-positive sizes, so null is returned instead.
        if (width <= 0 || height <= 0) return null
        
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        
        // 应用水平镜像变换
        canvas.scale(-1f, 1f, width / 2f, height / 2f)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        
        return bitmap
    }
}
