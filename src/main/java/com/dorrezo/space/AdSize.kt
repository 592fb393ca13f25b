package com.dorrezo.space

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

import com.dorrezo.space.code.ScreenUtils
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ContextUtils

class AdSize {

    /**
     * Gets the height of ads of this AdSize in pixels.
     * @param context         介于 dp 和 Pixel 数值转换
     * @return int            ad size in pixels
     */
    fun getHeightInPixels(context: Context?): Int {
        return when (height) {
            -4, -3 -> -1
            -2 -> ScreenUtils.getAdaptiveHeight(context!!)
            else -> TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                height.toFloat(),
                context!!.resources.displayMetrics
            ).toInt()
        }
    }

    /**
     * Gets the width of the ads of this AdSize in pixels.
     * @param context         用于将宽度以 dp 为单位转为 Pixels
     * @return int            ad width in pixels
     */
    fun getWidthInPixels(context: Context?): Int {
        return when (width) {
            -3 -> -1
            -1 -> context!!.resources.displayMetrics.widthPixels
            else -> TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), context!!.resources.displayMetrics
            ).toInt()
        }
    }

    companion object {

        @JvmField
        val BANNER = AdSize(320, 50)
        @JvmField
        val LARGE_BANNER = AdSize(320, 100)
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)
        @JvmField
        val FULL_BANNER = AdSize(468, 60)
        @JvmField
        val LEADERBOARD = AdSize(728, 90)
        @JvmField
        val WIDE_SKYSCRAPER = AdSize(160, 600)
        @JvmField
        val SMART_BANNER = AdSize(-1, -2)
        @JvmField
        val INVALID = AdSize(0, 0)

        /**
         * Utility method for validating [AdSize]s.
         * @param size   AdSize to validate
         * @return boolean  true iff the passed in AdSize is valid
         */
        @JvmStatic
        fun isValidAdSize(size: AdSize?): Boolean {
            return size != null && size != INVALID

        }
    }

    /**
     * The width in dp.
     */
    var width: Int
        private set

    /**
     * The height in dp.
     */
    var height: Int
        private set

    /**
     * @return A human-readable String representation of the AdSize.
     */
    fun format(): String {
        return "$width" + "x" + "$height"
    }

    /**
     * [AdSize]s are represented by the format (width x height), where width is
     * measured in density-independent pixels, and height is measured in
     * density-independent pixels.
     *
     * @param width the width value in density-independent pixels.
     * @param height the height value in density-independent pixels.
     */
    constructor(width: Int, height: Int) {
        if (width < 0 && width != -1 && width != -3) {
            throw IllegalArgumentException("Invalid width for AdSize: $width")
        }
        if (height < 0 && height != -2 && height != -4) {
            throw IllegalArgumentException("Invalid height for AdSize: $height")
        }
        this.width = width
        this.height = height
    }

    fun resize(){
        if (this != SMART_BANNER && !(width == -1 && height == -2)) {
            return
        }
        try {
            val context: Context = ContextUtils.getApplication()
            val displayMetrics: DisplayMetrics = context.getResources().getDisplayMetrics()
            val screenWidthPx: Int = displayMetrics.widthPixels
            val heightPx: Int = ScreenUtils.getAdaptiveHeight(context)

            if (screenWidthPx <= 0 || heightPx <= 0) return

            this.width = Math.round(screenWidthPx / displayMetrics.density)
            this.height = Math.round(heightPx / displayMetrics.density)
        } catch (t: Throwable) {
            DevLog.logW("AdSize resize failed: " + t.message)
        }
    }

    override fun toString(): String {
        return format()
    }
}
