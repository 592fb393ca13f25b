/*
 * Draws one bitmap, taken from the liv_src attribute or from setImageResource, scaled to the
 * view's full width with its aspect ratio kept. On every draw the scaled image is cropped to the
 * view height around its vertical center. If the image is shorter than the view, it is centered
 * vertically and the empty bands above and below are filled by stretching a 10dp strip taken from
 * its own top and bottom edges. The bitmap field is the only state shared between loading and
 * drawing, and loading a new image through setImageResource calls invalidate to redraw.
 */
package com.fd.fdbase.view

import app.oss.DensityUtil as DensityHelper
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.fd.fdbase.R
import kotlin.math.min

class LauncherImageView : View {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        loadAttributes(attrs)
    }

    private var viewWidth = 0
    private var viewHeight = 0
    private var bitmap: Bitmap? = null

    private fun loadAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LauncherImageView)
        val imgId = ta.getResourceId(R.styleable.LauncherImageView_liv_src, 0)
        // A resource id of 0 is the default when liv_src is absent, so the positive check skips
        // decoding and leaves bitmap null, which makes onDraw draw nothing.
        if (imgId > 0) {
            bitmap = BitmapFactory.decodeResource(resources, imgId)
        }
        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        viewWidth = width
        viewHeight = height
        val bmp = bitmap
        // Any zero size skips drawing entirely, which also keeps the divisions below from dividing
        // by zero.
        if (viewWidth > 0 && viewHeight > 0 && bmp != null && bmp.width > 0 && bmp.height > 0) {
            // Scale the image to the view width, keeping its aspect ratio
            val imgRatio = bmp.width * 1.0f / viewWidth
            val imgHRatio = bmp.height * 1.0f / bmp.width
            // scaleWidth always works out to viewWidth; for example a 1000x1000 bitmap in a
            // 500x800 view gives imgRatio 2, scaleWidth 500 and scaleHeight 500.
            val scaleWidth = bmp.width / imgRatio
            val scaleHeight = scaleWidth * imgHRatio
            val scaleBmp =
                Bitmap.createScaledBitmap(bmp, scaleWidth.toInt(), scaleHeight.toInt(), true)
            // Crop the vertical center to at most the view height
            val cH = min(scaleBmp.height, viewHeight)
            // The crop starts at half the excess height, so a 500x1000 scaled image in an 800-high
            // view is cut from y=100 to y=900.
            val cBmp = Bitmap.createBitmap(
                scaleBmp,
                0,
                (scaleBmp.height - cH) / 2,
                scaleBmp.width,
                cH
            )
            // topV is 0 when the crop fills the view; in the 500x500 example it is 150, so the
            // image is drawn at 150..650 and two 150px bands remain.
            val topV = (viewHeight - cBmp.height) / 2
            val dstRect = Rect(0, topV, viewWidth, viewHeight - topV)
            canvas.drawBitmap(
                cBmp,
                Rect(0, 0, cBmp.width, cBmp.height),
                dstRect,
                null
            )
            // Height in px of the edge strips that are stretched over the bands.
            val edgeWidth = DensityHelper.dpToPx(context, 10)
            if (topV > 0) {
                // Fill the empty top and bottom bands by stretching the image's edge strips
                val topDstRect = Rect(0, 0, viewWidth, topV)
                val bottomDstRect = Rect(0, viewHeight - topV, viewWidth, viewHeight)
                canvas.drawBitmap(
                    cBmp,
                    Rect(0, 0, cBmp.width, edgeWidth),
                    topDstRect,
                    null
                )
                canvas.drawBitmap(
                    cBmp,
                    Rect(0, cBmp.height - edgeWidth, cBmp.width, cBmp.height),
                    bottomDstRect,
                    null
                )
            }
        }
    }

    fun setImageResource(imgId: Int) {
        if (imgId > 0) {
            // Non-positive ids are ignored, so the previous bitmap stays in place.
            bitmap = BitmapFactory.decodeResource(resources, imgId)
            invalidate()
        }
    }
}
