/*
 * Builds a launcher screen as a stack of children in a FrameLayout: an optional full-screen
 * LauncherImageView, an optional logo in the top-end corner, and an inflated loading layout on
 * top. The two optional images are looked up by name at runtime through getIdentifier, with names
 * and types produced by Decoder.decode, and each is added only when the lookup returns a positive
 * id. loadingText and progressBar are bound from the inflated layout, and getLoadingAnimatorSet
 * drives progressBar through a fixed 30-second schedule.
 */
package com.fd.fdbase.view

import app.oss.DensityUtil as DensityHelper
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fd.fdbase.R
import strings.Decoder

class LauncherView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupViews(attrs)
    }

    private lateinit var loadingView: View
    private lateinit var loadingText: TextView
    private lateinit var progressBar: LoadingProgressBar

    private fun setupViews(attrs: AttributeSet?) {
        // getIdentifier returns 0 when no matching resource exists in this package, so the start
        // image is skipped.
        val startImgId = resources.getIdentifier(Decoder.decode("", ""), Decoder.decode("", ""), context.packageName)
        if (startImgId > 0) {
            val startView = LauncherImageView(context)
            startView.setImageResource(startImgId)
            // FrameLayout draws later children over earlier ones, so the start image stays at the
            // back and the loading layout added last covers it and the logo.
            addView(startView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        val topLogoImgId = resources.getIdentifier(Decoder.decode("", ""), Decoder.decode("", ""), context.packageName)

        if (topLogoImgId > 0) {
            val logoImgView = ImageView(context)
            logoImgView.setImageResource(topLogoImgId)
            // The logo is a fixed 52x67dp box pinned to the top end, with a 14dp top margin and an
            // 11dp right margin.
            val imgW = DensityHelper.dpToPx(context, 52)
            val imgH = DensityHelper.dpToPx(context, 67)
            val imgLp = LayoutParams(imgW, imgH, Gravity.TOP or Gravity.END)
            imgLp.topMargin = DensityHelper.dpToPx(context, 14)
            imgLp.rightMargin = DensityHelper.dpToPx(context, 11)
            addView(logoImgView, imgLp)
        }

        loadingView =
            LayoutInflater.from(context).inflate(R.layout.view_launcher_loading, null)
        addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // findViewById searches this view's descendants, so these lookups only succeed after
        // loadingView has been added; called earlier, they would fail for these non-null lateinit
        // fields.
        loadingText = findViewById(R.id.launcher_loading_text)
        progressBar = findViewById(R.id.launcher_loading_progress)
    }

    private fun getLoadingAnimatorSet(): AnimatorSet {
        val set = AnimatorSet()

        // Each ObjectAnimator uses this property name to find the matching setter on progressBar.
        val process = Decoder.decode("", "")
        val progressAni1 = ObjectAnimator.ofInt(progressBar, process, 0, 30).apply {
            duration = 2000L
        }
        val progressAni2 = ObjectAnimator.ofInt(progressBar, process, 30, 50).apply {
            duration = 3000L
        }
        val progressAni3 = ObjectAnimator.ofInt(progressBar, process, 50, 60).apply {
            duration = 4000L
        }
        val progressAni4 = ObjectAnimator.ofInt(progressBar, process, 60, 70).apply {
            duration = 21000L
        }

        set.interpolator = LinearInterpolator()
        // Played one after another with linear timing, progress climbs fast and then slows: 0 to
        // 30 in 2 s, 30 to 50 in 3 s, 50 to 60 in 4 s and 60 to 70 over the last 21 s, 30 s in
        // total, ending at 70.
        set.playSequentially(progressAni1, progressAni2, progressAni3, progressAni4)

        return set
    }

}
