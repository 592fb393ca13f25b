/*
 * Builds linear fade-in animators that raise a view's alpha from a set start value to fully opaque
 * over a fixed duration.
 */
package fadeanim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 淡入动画工厂（透明度渐变）
 * @param duration 动画时长（毫秒，默认300ms）
 * @param startAlpha 初始透明度（默认0f，即完全透明）
 */
class FadeAnimation(
    private val duration: Long = 300L,
    private val startAlpha: Float = 0f,
) : AnimatorFactory {

    /**
     * One interpolator instance is reused by every animator this factory creates.
     */
    private val interpolator: LinearInterpolator = LinearInterpolator()

    override fun createAnimator(view: View): Animator {
        // Alpha changes linearly, so with the defaults (0f start, 300ms) the view reaches alpha
        // 0.5 at 150ms.
        return ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f).apply {
            this.duration = this@FadeAnimation.duration
            this.interpolator = this@FadeAnimation.interpolator

        }
    }

    companion object
}
