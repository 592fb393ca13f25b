/*
 * A FrameLayout that feeds touch events to an optional GestureDetector, forwards the gestures it
 * detects to a GestureCallback, and takes the gesture away from its children after a long press.
 * The detector's listener sets the shared longPressed flag. onInterceptTouchEvent reads that flag
 * and clears it on each ACTION_DOWN, and onTouchEvent consumes whatever reaches the layout. Until
 * setDelegateGestureDetector is given a callback, dispatch and interception work as in a plain
 * FrameLayout.
 */
package com.kwai.network.feature.reward.kwai.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import com.kwai.network.core.AdLogger2
import com.kwai.network.core.GestureCallback

class AdGestureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var gestureDetector: GestureDetector? = null
    /**
     * Set by the long-press listener and cleared on ACTION_DOWN; while it is true, every event
     * that reaches interception is taken over.
     */
    private var longPressed = false
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Log.d("AdGestureLayout", "dispatchTouchEvent ev:" + ev?.action)
        // The detector sees each event before the children do, so gestures are still detected when
        // a child consumes the events.
        if (gestureDetector != null) {
            gestureDetector!!.onTouchEvent(ev)
        }
        // An exception during normal dispatch is logged, and the event is reported as not handled
        // instead of the exception being thrown.
        return try {
            super.dispatchTouchEvent(ev)
        } catch (throwable: Exception) {
            AdLogger2.error("AdGestureLayout", "dispatchTouchEvent error", throwable)
            false
        }
    }

    /**
     * 拦截事件，判断如果被认为是长按事件，则拦截，其他情况不拦截
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        AdLogger2.debug("AdGestureLayout", "onInterceptTouchEvent ev:" + ev?.action)
        // 没有设置手势处理器，不拦截
        if (gestureDetector == null) {
            return super.onInterceptTouchEvent(ev)
        }

        // 手势处理器收到Action_DOWN事件重置longPressed
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            AdLogger2.debug("AdGestureLayout", "requestDisallowInterceptTouchEvent")
            longPressed = false
        }
        // 收到onLongPress为true,拦截该事件给自己处理
        return longPressed || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        AdLogger2.debug("AdGestureLayout", "onTouchEvent ev:" + ev?.action)
        // Returning true claims ACTION_DOWN when no child does, so the later events of that
        // gesture still come to this layout.
        return true
    }

    fun setDelegateGestureDetector(callback: GestureCallback?) {
        // A null callback leaves any earlier detector in place.
        if (callback == null) {
            return
        }
        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    super.onLongPress(e)
                    AdLogger2.debug("AdGestureLayout", "onLongPress")
                    longPressed = true
                    callback.onLongPress(e)
                }

                override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    AdLogger2.debug("AdGestureLayout", "onFling")
                    return callback.onFling(e1, e2, velocityX, velocityY)
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    AdLogger2.debug("AdGestureLayout", "onDoubleTap")
                    return callback.onDoubleTap(e)
                }

                override fun onScroll(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    AdLogger2.debug("AdGestureLayout", "onScroll")
                    return callback.onScroll(e1, e2, distanceX, distanceY)
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    AdLogger2.debug("AdGestureLayout", "onSingleTapUp")
                    return callback.onSingleTapUp(e)
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    AdLogger2.debug("AdGestureLayout", "onSingleTapConfirmed")
                    // The callback's result is ignored, and the listener's default result is
                    // returned.
                    callback.onSingleTapConfirmed(e)
                    return super.onSingleTapConfirmed(e)
                }
            }
        )
    }
}
