/*
 * Text view that can outline its glyphs. It reads an outline colour and width from XML attributes.
 * When the width is positive, it draws the text twice: first stroked in the outline colour, then
 * filled in the normal colour on top.
 */
package com.torrerix.component.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.torrerix.component.R

class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): AppCompatTextView(context, attrs, defStyleAttr) {

    private var strokeColor: Int
    private var strokeWidth: Float

    init {
        //apply from attributes
        val attr = context.obtainStyledAttributes(
            attrs,
            R.styleable.StrokeTextView,
            0,
            0
        )

        strokeColor = attr.getColor(R.styleable.StrokeTextView_strokeColor, 0xFF000000.toInt())
        // The default width of 0 turns the outline off.
        strokeWidth = attr.getDimension(R.styleable.StrokeTextView_strokeWidth, 0.0f)

        attr.recycle()

    }

    override fun onDraw(canvas: Canvas) {
        if (strokeWidth > 0) {
            val textColor = textColors.defaultColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            // Colours are swapped through setTextColor, so the original default colour is saved
            // first and restored after the stroke pass.
            setTextColor(strokeColor)
            super.onDraw(canvas)
            paint.style = Paint.Style.FILL
            setTextColor(textColor)
        }
        super.onDraw(canvas)
    }
}
