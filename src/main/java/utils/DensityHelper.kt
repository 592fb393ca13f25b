package utils

import android.content.Context
import android.util.TypedValue
import app.oss.DensityUtil
import com.dorrezo.space.code.ScreenUtils

/** Sizes the game page asks the bridge for. */
object DensityHelper {
    fun dpToPx(context: Context, dp: Int): Int = DensityUtil.dpToPx(context, dp)

    fun spToPx(context: Context, sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()

    fun getStatusBarHeight(context: Context): Int = ScreenUtils.getStatusBarHeight(context)
}
