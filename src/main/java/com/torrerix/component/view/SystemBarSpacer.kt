/*
 * Empty view sized from the system bar insets. XML attributes choose an orientation and which bars
 * count. An insets listener turns the current status and navigation bar insets into one dimension,
 * leaving the other at zero. onMeasure reports that stored size and ignores the parent's
 * constraints.
 */
package com.torrerix.component.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.torrerix.component.R

class SystemBarSpacer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private var spacerWidth = 0
    private var spacerHeight = 0

    // 0 sizes the height, any other value sizes the width; default is 0
    private var orientation = 0
    // bit 1 for status bar only, bit 2 for navigation bar only, otherwise both (status bar + navigation bar); default is both
    private var spaceType = 0

    init {
        val attr = context.obtainStyledAttributes(
            attrs,
            R.styleable.SystemBarSpacer,
            0,
            0
        )

        orientation = attr.getInt(R.styleable.SystemBarSpacer_spacerOrientation, 0)
        spaceType = attr.getInt(R.styleable.SystemBarSpacer_spaceType, 0)

        attr.recycle()

        ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsetsCompat ->
            val statusBar = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars())
            val naviBar = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars())
            val w: Int
            val h: Int
            if (orientation == 0) {
                w = 0
                h = when {
                    // Bit 1 is tested first, so a value of 3 counts only the status bar; e.g.
                    // spaceType 0 with status top 63 and navigation bottom 126 gives height 189.
                    spaceType and 1 != 0 -> statusBar.top
                    spaceType and 2 != 0 -> naviBar.bottom
                    else -> statusBar.top + naviBar.bottom
                }
            } else {
                w = when {
                    spaceType and 1 != 0 -> statusBar.left
                    spaceType and 2 != 0 -> naviBar.right
                    else -> statusBar.left + naviBar.right
                }
                h = 0
            }
            spacerWidth = w
            spacerHeight = h
            // The stored size only takes effect on the next measure, so a layout pass is
            // requested.
            requestLayout()

            windowInsetsCompat
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Asks for insets again on attach, so the size is recomputed.
        ViewCompat.requestApplyInsets(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(spacerWidth, spacerHeight)
    }
}
