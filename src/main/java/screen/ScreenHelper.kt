package screen

import android.view.View

object ScreenHelper {
    /** Width of the view in pixels (the screen's when there is no view). */
    fun getWidth(view: View?): Int = view?.width ?: android.content.res.Resources.getSystem().displayMetrics.widthPixels

    /** Height of the view in pixels (the screen's when there is no view). */
    fun getHeight(view: View?): Int = view?.height ?: android.content.res.Resources.getSystem().displayMetrics.heightPixels
}
