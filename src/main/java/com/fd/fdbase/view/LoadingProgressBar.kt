/*
 * Draws a progress bar from two images: a background bitmap drawn at its natural size, and a fill
 * bitmap centered on it and revealed from the left in proportion to process/max. Attributes supply
 * both image ids, the debug flag, process and max. loadBitmaps records the bitmap sizes,
 * updateRects turns those sizes and the current progress into source and destination rectangles,
 * and onDraw draws from those rectangles. setProcess recomputes the rectangles and redraws, so it
 * is the way to change progress at runtime, and the view measures itself to the background
 * bitmap's size.
 */
package com.fd.fdbase.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import com.fd.fdbase.R

class LoadingProgressBar : View {

    /**
     * Only the attribute constructors load images; a view made with this one keeps zero sizes, so
     * onDraw returns early and onMeasure keeps the default size.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        loadAttributes(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(
        context,
        attributeSet,
        style
    ) {
        loadAttributes(attributeSet, style)
    }

    private var progressImgId = 0
    private var bcImgId = 0

    private var progressWidth = 0
    private var progressHeight = 0
    private var bcWidth = 0
    private var bcHeight = 0

    private var progressBitmap: Bitmap? = null
    private var bcBitmap: Bitmap? = null
    private val outlinePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.RED
    }
    private var debug = false
    /**
     * The attribute constructors replace this 80 with the attribute value, which defaults to 0.
     */
    private var process = 80
    private var max = 100
    private val progressRect = Rect()
    private val progressRectF = RectF()
    private val bcRect = Rect()
    private val bcRectF = RectF()
    private val bitmapPaint = Paint()

    private fun loadAttributes(attributeSet: AttributeSet, style: Int = 0) {
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.LoadingProgressBar, style, 0)
        progressImgId = ta.getResourceId(R.styleable.LoadingProgressBar_progressImg, 0)
        bcImgId = ta.getResourceId(R.styleable.LoadingProgressBar_progressBcImg, 0)
        setDebug(ta.getBoolean(R.styleable.LoadingProgressBar_isDebug, false))
        // setProcess runs before the bitmaps and max are loaded, so its rectangles use zero sizes;
        // the updateRects call after loadBitmaps recomputes them with the real sizes and max.
        setProcess(ta.getInteger(R.styleable.LoadingProgressBar_process, 0))
        max = ta.getInteger(R.styleable.LoadingProgressBar_max, 100)
        loadBitmaps()
        updateRects()
        ta.recycle()
    }

    private fun loadBitmaps() {
        bcBitmap = BitmapFactory.decodeResource(resources, bcImgId)
        progressBitmap = BitmapFactory.decodeResource(resources, progressImgId)
        // Sizes are recorded only when decoding yields a bitmap; otherwise they stay 0.
        bcBitmap?.let {
            bcWidth = it.width
            bcHeight = it.height
        }
        progressBitmap?.let {
            progressWidth = it.width
            progressHeight = it.height
        }
    }

    private fun updateRects() {
        // The fill is cropped, not scaled: with process 50, max 100 and progressWidth 400, the
        // source right edge is 200 and the destination is also 200 wide, so the left half of the
        // fill image is shown unstretched.
        progressRect.right = (process * 1f / max * progressWidth).toInt()
        progressRect.bottom = progressHeight
        // Centers the fill inside the background; a 440x60 background with a 400x20 fill gives
        // left 20 and top 20.
        progressRectF.left = (bcWidth - progressWidth) / 2f
        progressRectF.right = progressRectF.left + (process * 1f / max * progressWidth)
        progressRectF.top = (bcHeight - progressHeight) / 2f
        progressRectF.bottom = progressRectF.top + progressHeight

        bcRect.right = bcWidth
        bcRect.bottom = bcHeight
        bcRectF.right = bcWidth * 1f
        bcRectF.bottom = bcHeight * 1f
    }

    @Keep
    fun setProcess(value: Int) {
        process = value
        updateRects()
        invalidate()
    }

    fun getProcess(): Int {
        return process
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn without a background size, even when the fill bitmap is loaded.
        if (bcWidth <= 0 || bcHeight <= 0) return
        bcBitmap?.let {
            canvas.drawBitmap(it, bcRect, bcRectF, bitmapPaint)
        }

        progressBitmap?.let {
            canvas.drawBitmap(it, progressRect, progressRectF, bitmapPaint)

        }
        if (debug) {
            // The paint is shared between the two outlines, so its colour is set back to red after
            // the green background outline.
            outlinePaint.color = Color.GREEN
            canvas.drawRoundRect(bcRectF, 16f, 16f, outlinePaint)
            outlinePaint.color = Color.RED
            canvas.drawRect(progressRect, outlinePaint)

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Whenever the background is loaded, the bitmap's pixel size replaces the size measured by
        // super, whatever the parent's constraints.
        if (bcWidth > 0 && bcHeight > 0)
            setMeasuredDimension(bcWidth, bcHeight)
    }

    fun setDebug(value: Boolean) {
        debug = value
        invalidate()
    }

}
