/*
 * Records single taps on the reward fragment's gesture layout in UserAdDataCenter. Each record
 * holds the tap duration, pressure, contact size and the tap position as fractions of the layout's
 * width and height. Taps outside the layout, or made before it has a size, are not recorded, and
 * long presses are ignored.
 */
package com.kwai.network.core

import android.view.MotionEvent

import com.kwai.network.feature.reward.kwai.KwaiRewardFragment
import com.kwai.network.feature.reward.model.UserAdDataCenter

import java.math.BigDecimal
import java.math.RoundingMode

internal class ClickPositionListener(private val fragment: KwaiRewardFragment) : GestureCallback() {

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        fragment.mGestureLayout.let { it ->
            val width = it.width
            val height = it.height
            if (width > 0 && height > 0 && null != e) {
                val x = e.x
                val y = e.y
                if (!(x < 0) && !(y < 0) && !(x > width) && !(y > height)) {
                    // Each ratio truncates the coordinate to whole pixels, divides by the size and
                    // rounds half-up to three places. For example, x 540.7 on width 1080 gives
                    // 540/1080 = 0.5. Any failure stores -1.0 for that axis.
                    val ratio = DoubleArray(2)
                    ratio[0] = try {
                        BigDecimal.valueOf(x.toInt().toDouble() / width).setScale(
                            3,
                            RoundingMode.HALF_UP
                        ).toDouble()
                    } catch (t: Throwable) {
                        -1.0
                    }
                    ratio[1] = try {
                        BigDecimal.valueOf(y.toInt().toDouble() / height).setScale(
                            3,
                            RoundingMode.HALF_UP
                        ).toDouble()
                    } catch (t: Throwable) {
                        -1.0
                    }
                    UserAdDataCenter.recordClick(UserAdDataCenter.ClickInfo().apply {
                        // Milliseconds from the down event to this up event.
                        clickDurationMS = e.eventTime - e.downTime
                        pressure = e.pressure
                        size = e.size
                        clickPositionRatio = ratio
                    })
                }
            }
        }
        // The parent result is returned whether or not the tap was recorded.
        return super.onSingleTapUp(e)
    }

    override fun onLongPress(e: MotionEvent?) {

    }
}
