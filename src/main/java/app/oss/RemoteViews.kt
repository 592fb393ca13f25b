/*
 * Puts an image into a RemoteViews image view, using a mirrored bitmap when ImageUtils reports a
 * right-to-left layout.
 */
package app.oss

import android.content.Context
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

/**
 * Sets a bitmap from [ImageUtils] when it applies, otherwise the drawable resource itself.
 */
fun RemoteViews.setImageOrFallback(context: Context, @IdRes imageViewId: Int, @DrawableRes drawableRes: Int) {
    val imageUtils = ImageUtils
    // For left-to-right layouts the resource is used directly and no bitmap is loaded.
    if (!imageUtils.isRtl(context)) {
        setImageViewResource(imageViewId, drawableRes)
        return
    }

    val mirroredBitmap = imageUtils.loadMirroredBitmap(context, drawableRes)
    if (mirroredBitmap != null) {
        setImageViewBitmap(imageViewId, mirroredBitmap)
    } else {
        setImageViewResource(imageViewId, drawableRes)
    }
}
