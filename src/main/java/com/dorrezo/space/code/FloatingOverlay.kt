/*
 * Adds two overlays to an activity. The first is a tappable load-failure view shown inside this
 * FrameLayout. The second is a 36dp floating button attached to the activity's content view at the
 * top end, just below the status bar. The button starts hidden and is shown five seconds later
 * only if its page reports needsReload. Both views are created once and kept in the two fields for
 * reuse.
 */
package com.dorrezo.space.code

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dorrezo.network.code.R

class FloatingOverlay(private val activity: Activity) : FrameLayout(activity) {
    var floatingButton: FloatingIconView? = null
    var loadFailedView: View? = null

    fun showLoadFailed(action: OwnerInvoker) {
        // The failure view is inflated only once, so its click listener keeps the action from the
        // first call, and later action arguments are ignored.
        if (loadFailedView == null) {
            // Inflate the loading failed layout
            loadFailedView =
                LayoutInflater.from(activity).inflate(R.layout.uc_loading_failed_layout, this, false)
                    .apply { this.setOnClickListener { invokeClickAction(action, it) } }
        }
        // Removing before adding puts the view back on top and avoids adding a view that already
        // has this parent, which Android rejects with an exception.
        removeView(loadFailedView)
        addView(loadFailedView)
    }

    fun showFloatingButton(page: WebPlacementAd?, action: CloseActivityReference) {
        if (floatingButton != null) return // Already exists

        // Convert dp to pixels
        fun Float.dpToPx(context: Context): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics
            ).toInt()
        }

        val buttonSizePx = 36f.dpToPx(context)

        // Create floating button
        val button = FloatingIconView(context)
        button.visibility = GONE
        // FloatingIconView invokes this action each time a finger is lifted from it.
        button.action = action

        // Configure layout parameters
        val params = LayoutParams(buttonSizePx, buttonSizePx).apply {
            gravity = Gravity.TOP or Gravity.END
            topMargin = ScreenUtils.getStatusBarHeight(context)
        }

        // Add to content view
        activity.addContentView(button, params)

        // Schedule visibility check
        button.postDelayed({
            // This check runs only once, so a page that does not yet need reload at five seconds
            // leaves the button hidden for good.
            updateButtonVisibility(page)
        }, 5000L)

        floatingButton = button
    }

    private fun updateButtonVisibility(wv: BaseWebController?) {
        val button = floatingButton
        // A null page, or any controller that is not a WebPlacementAd, leaves the button as it
        // was, which is hidden.
        if (button != null && wv is WebPlacementAd) {
            button.visibility = if (wv.needsReload) VISIBLE else GONE
        }
    }

    private companion object {
        private fun invokeClickAction(action: Function0<*>, it: View) = action.invoke()
    }
}
