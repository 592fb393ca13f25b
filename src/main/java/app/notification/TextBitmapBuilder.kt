package app.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import kotlin.math.ceil

/**
 * Creates a Bitmap with outlined text.
 * Supports text wrapping, custom colors/stroke, and padding.
 */
object TextBitmapBuilder {

    /**
     * Build a bitmap containing [text].
     *
     * @param context Context used for the display metrics.
     * @param text Source text.
     * @param textSizeSp Text size in SP.
     * @param fillColor Fill color.
     * @param strokeColor Outline stroke color.
     * @param strokeWidthDp Stroke width in DP.
     * @param typeface Optional typeface.
     * @param paddingDp Outer padding in DP.
     * @param maxWidthDp Optional wrap width in DP. Explicit newlines are honored.
     * @return An ARGB_8888 bitmap.
     */
    fun createTextBitmap(
        context: Context,
        text: String,
        textSizeSp: Float,
        fillColor: Int,
        strokeColor: Int,
        strokeWidthDp: Float,
        typeface: Typeface? = Typeface.DEFAULT_BOLD,
        paddingDp: Float = 2f,
        maxWidthDp: Float = 0f
    ): Bitmap {
        val appContext = context

        // Convert sizes to pixels.
        val textSizePx = spToPx(appContext, textSizeSp)
        val strokeWidthPx = dpToPx(appContext, strokeWidthDp)
        val paddingPx = dpToPx(appContext, paddingDp)
        val maxWidthPx = if (maxWidthDp > 0f) dpToPx(appContext, maxWidthDp) else 0f

        // Stroke paint (outline).
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = strokeColor
            textSize = textSizePx
            style = Paint.Style.STROKE
            strokeWidth = strokeWidthPx
            textAlign = Paint.Align.LEFT
            this.typeface = typeface
            isSubpixelText = true
            strokeJoin = Paint.Join.ROUND
            strokeMiter = 2f
        }

        // Fill paint.
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fillColor
            textSize = textSizePx
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            this.typeface = typeface
            isSubpixelText = true
        }

        // Line height metrics.
        val fm = fillPaint.fontMetrics
        val lineHeight = ceil((fm.descent - fm.ascent).toDouble()).toFloat()

        // 1) Split into raw lines.
        val rawLines: List<String> = text.split('\n')

        // 2) Lines after wrapping by width.
        val lines = mutableListOf<String>()
        if (maxWidthPx > 0f) {
            for (raw in rawLines) {
                if (raw.isEmpty()) {
                    lines.add("")
                    continue
                }
                var start = 0
                var lastBreak = -1
                var i = 0
                while (i < raw.length) {
                    if (raw[i] == ' ') lastBreak = i
                    val next = raw.substring(start, i + 1)
                    // A single character wider than the line is kept as it is.
                    if (i > start && fillPaint.measureText(next) > maxWidthPx) {
                        val cut = if (lastBreak >= start) lastBreak else i
                        lines.add(raw.substring(start, cut))
                        start = if (lastBreak >= start) lastBreak + 1 else i
                        lastBreak = -1
                        // Measure the current character again on the new line.
                        continue
                    }
                    i++
                }
                if (start <= raw.length - 1) {
                    lines.add(raw.substring(start))
                }
            }
            if (lines.isEmpty()) lines.add("")
        } else {
            lines.addAll(rawLines)
            if (lines.isEmpty()) lines.add("")
        }

        // 3) Measure maximum line width.
        var maxWidth = 0f
        for (line in lines) {
            val w = fillPaint.measureText(line)
            if (w > maxWidth) maxWidth = w
        }

        // 4) Canvas size (add padding and stroke margin).
        val widthWithMargins = maxWidth + paddingPx * 2f + strokeWidthPx * 2f
        val heightWithMargins = lineHeight * lines.size + paddingPx * 2f + strokeWidthPx * 2f
        val bitmap = Bitmap.createBitmap(
            ceil(widthWithMargins.toDouble()).toInt(),
            ceil(heightWithMargins.toDouble()).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)

        // 5) Baseline for the first line.
        val baseY0 = paddingPx + strokeWidthPx - fm.ascent

        // 6) Draw each line: stroke first, then fill.
        val x = paddingPx + strokeWidthPx
        for ((index, line) in lines.withIndex()) {
            val y = baseY0 + index * lineHeight
            canvas.drawText(line, x, y, strokePaint)
            canvas.drawText(line, x, y, fillPaint)
        }

        return bitmap
    }

    // --- Minimal dp/sp conversions ---

    fun dpToPx(context: Context, dp: Float): Float {
        val dm = context.resources.displayMetrics
        return dp * dm.density
    }

    fun spToPx(context: Context, sp: Float): Float {
        val dm = context.resources.displayMetrics
        return sp * dm.scaledDensity
    }
}
