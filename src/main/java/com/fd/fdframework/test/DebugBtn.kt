/*
 * A text view that the user can drag inside its parent and also tap. onTouchEvent records the
 * finger's screen position on down. On each move it shifts the view by the finger's offset and
 * keeps it within the parent's bounds. On up it reports a click through ClickListener only when
 * the finger ended less than 10 pixels from where it went down on both axes.
 */
package com.fd.fdframework.test

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

class DebugBtn : AppCompatTextView {

    interface ClickListener {
        fun onClick()
    }

    var clickListener: ClickListener? = null

    fun setBtnClick(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    var params: ConstraintLayout.LayoutParams? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyle: Int
    ) : super(context, attributeSet, defStyle)

    //上一次手指的位置
    private var lastRawX = 0
    private var lastRawY = 0

    //按下时手指的位置
    private var downRawX = 0
    private var downRawY = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Both casts throw unless the parent is a ViewGroup and the layout params are
        // ConstraintLayout.LayoutParams.
        val viewGroup = parent as ViewGroup
        val parentWidth = viewGroup.width
        val parentHeight = viewGroup.height

        params = layoutParams as ConstraintLayout.LayoutParams

        // Raw coordinates are screen based, so they stay steady while the view itself moves under
        // the finger.
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = rawX
                lastRawY = rawY

                downRawX = rawX
                downRawY = rawY
            }
            MotionEvent.ACTION_MOVE -> {

                //手指相对于上一次手指的偏移量
                val dx = rawX - lastRawX
                // The offset is measured from the previous event, not from the down point, so each
                // move adds only the latest step.
                val dy = rawY - lastRawY

                var l = left + dx
                var t = top + dy
                val r = right + dx
                val b = bottom + dy

                //父布局参考线限制
                //此处没有使用常量，比如 w = viewGroup.getWidth() - view.getWidth();
                //其中b、r判断中的view.getHeight、View.getWidth为原来的高度和宽度
                if (l < 0) {
                    l = 0
                }

                // Example: with a parent 1080 wide and a view 200 wide, the left edge is held at
                // or below 880.
                if (l > parentWidth - width) {
                    l = parentWidth - width
                }

                if (t < 0) {
                    t = 0
                }

                if (t > parentHeight - height) {
                    t = parentHeight - height
                }

                // The right edge is kept between the view's width and the parent's width; for
                // example, r = 1100 in a 1080-wide parent becomes 1080. This clamp is applied
                // separately from the clamp on l.
                val newR = (if (r < width) {
                    width
                } else {
                    r
                })
                    .coerceAtMost(parentWidth)

                val newB = (if (b < height) {
                    height
                } else {
                    b
                }).coerceAtMost(parentHeight)

                layout(l, t, newR, newB)

                //重置上一次手指的位置
                lastRawX = rawX
                // Updating the last position only after layout makes the next move's offset start
                // from this event.
                lastRawY = rawY
            }
            MotionEvent.ACTION_UP -> {
                // The release point is compared with the down point, so a drag that returns near
                // its start still counts as a tap.
                val deltaX = Math.abs(event.rawX - downRawX)
                val deltaY = Math.abs(event.rawY - downRawY)

                val threshold = 10f
                if (deltaX < threshold && deltaY < threshold) {
                    clickListener?.onClick()
                }
            }
        }

        //true消费这个事件
        return true
    }
}
