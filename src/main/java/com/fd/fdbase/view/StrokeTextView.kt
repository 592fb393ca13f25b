/*
 * Draws the text with an outline when a positive stroke width is set: it first draws the text as a
 * stroke in the stroke color, then draws it again filled in the saved text color on top. Width and
 * color are read once from the StrokeTextView attributes at construction and cannot be set from
 * outside.
 */
package com.fd.fdbase.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.fd.fdbase.R

/**
 * 一个支持描边效果的文本框
 */
class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Read through getDimension, so the value is already in pixels; the default of 0 turns the
     * outline off.
     */
    var strokeWidth = 0f
        private set

    /**
     * Falls back to the current text color, so without the attribute the outline has the same
     * color as the fill.
     */
    var strokeColor = currentTextColor
        private set

    init {
        // 获取自定义属性：描边
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView)
        strokeWidth = typedArray.getDimension(R.styleable.StrokeTextView_strokeWidth, 0f)
        strokeColor = typedArray.getColor(R.styleable.StrokeTextView_strokeColor, currentTextColor)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // The outline is drawn before the fill, so the fill pass covers the inner half of the
        // stroke and only the outer edge stays visible.
        if (strokeWidth > 0) {
            // 保存原画笔颜色，否则绘制文本后字体颜色会变
            val textColor = currentTextColor
            // 保存原"画笔类型"
            val family = paint.style
            // 设置画笔为描边类型
            paint.style = Paint.Style.STROKE
            // 设置描边宽度
            paint.strokeWidth = strokeWidth
            // 设置描边颜色
            setTextColor(strokeColor)
            // 绘制文本
            super.onDraw(canvas)
            // 设置画笔为填充类型（即文本颜色）
            paint.style = Paint.Style.FILL
            // 设置文本颜色
            setTextColor(textColor)
            // 绘制文本
            super.onDraw(canvas)
            // 恢复原画笔类型
            paint.style = family
        } else {
            super.onDraw(canvas)
        }
    }
}
