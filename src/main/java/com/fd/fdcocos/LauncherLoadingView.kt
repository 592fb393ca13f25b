/*
 * Shows a loading screen with three animations: a background that plays once and then loops its
 * later part, a progress bar that eases to 50 and then 90 percent, and cycling dots. show() starts
 * all three, completeLoading() runs the bar to 100 and then hides the view, and hide() cancels the
 * animators and resets the background.
 */
package com.fd.fdcocos

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.fd.fdcocos.databinding.ViewLauncherLoadingBinding
import StringLookup.StringDecoder
import util.StringUtils

class LauncherLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = ViewLauncherLoadingBinding.inflate(LayoutInflater.from(context))
    /**
     * Makes sure the switch from the single pass to the looping segment happens once per show;
     * resetState clears it.
     */
    private var completed = false

    // Animators
    private var animatorSet: AnimatorSet? = null
    private var animator: ValueAnimator? = null

    // Progress state
    private var progress = 0

    init {
        addView(binding.root)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The texts are set again on every attach, so reattaching overwrites whatever the
        // animators last wrote.
        setupText()
    }

    private fun setupText() {
        binding.progressText.text =
            StringDecoder.decode("", "")
        binding.loadingText.text =
            StringDecoder.decode("", "")
    }

    private fun startDotsAnimation() {
        // Counts from 0 to 3 over 1.2 s and repeats, so the dot count cycles; each update rebuilds
        // the whole label instead of appending.
        animator = ValueAnimator.ofInt(0, 3).apply {
            duration = 1200
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val dotCount = animation.animatedValue as Int
                val dots = StringUtils.format(
                    StringDecoder.decode("", ""), dotCount
                )
                binding.loadingText.text = StringDecoder.decode("", "") + dots
            }
            start()
        }
    }

    private fun playFadeInAnimation() {
        binding.lottieBg.apply {
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (completed) {
                        return
                    }
                    completed = true
                    val listener = this
                    binding.lottieBg.apply {
                        // Later loops play only from 35% to the end, skipping the opening part of
                        // the animation.
                        setMinAndMaxProgress(0.35f, 1.0f)
                        removeAnimatorListener(listener)
                        repeatCount = ValueAnimator.INFINITE
                        playAnimation()
                    }
                }
            })
            // The first pass plays the full range once, and its end triggers the listener above.
            setMinAndMaxProgress(0f, 1f)
            repeatCount = 0
            playAnimation()
        }
    }

    private fun startProgressAnimation() {
        // Stage 1: 0 - 50 (3 seconds)
        val stage1 = ValueAnimator.ofInt(0, 50).apply {
            duration = 3000
            // Both stages write the shared progress field, which completeLoading reads as its
            // start value.
            addUpdateListener { animation ->
                progress = animation.animatedValue as Int
                binding.progressBar.setProcess(progress)
                binding.progressText.text = "$progress%"
            }
            interpolator = AccelerateDecelerateInterpolator()
        }

        // Stage 2: 50 - 90 (2 seconds)
        val stage2 = ValueAnimator.ofInt(50, 90).apply {
            duration = 2000
            addUpdateListener { animation ->
                progress = animation.animatedValue as Int
                binding.progressBar.setProcess(progress)
                binding.progressText.text = "$progress%"
            }
            interpolator = AccelerateDecelerateInterpolator()
        }

        // Play stages sequentially
        animatorSet = AnimatorSet().apply {
            // Stage 2 starts when stage 1 ends, so the bar reaches 90 after about 5 s and stays
            // there until completeLoading runs.
            playSequentially(stage1, stage2)
            // No-op listener
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
        }
    }

    fun show() {
        visibility = VISIBLE
        playFadeInAnimation()
        startProgressAnimation()
        startDotsAnimation()
    }

    fun hide() {
        visibility = GONE
        // resetState runs here so the background is stopped and its progress reset to 0 before the
        // next show.
        resetState()
        cancelAnimatorSet()
        cancelAnimator()
    }

    fun completeLoading() {
        // Cancelling the staged set first keeps stage 2 from overwriting progress while this
        // animator runs; for example, if this is called at 62, the bar eases from 62 to 100 over
        // 0.8 s.
        cancelAnimatorSet()

        // Stage 3: current progress - 100
        ValueAnimator.ofInt(progress, 100).apply {
            duration = 800
            addUpdateListener { animation ->
                progress = animation.animatedValue as Int
                binding.progressBar.setProcess(progress)
                binding.progressText.text = "$progress%"
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Hiding at the end also cancels the dots animation and the background
                    // animation.
                    hide()
                }
            })
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun cancelAnimatorSet() {
        animatorSet?.cancel()
        animatorSet?.removeAllListeners()
        animatorSet = null
    }

    private fun resetState() {
        binding.lottieBg.cancelAnimation()
        // Rewinds the background to its first frame; clearing completed lets the next show repeat
        // the play-once-then-loop switch.
        binding.lottieBg.progress = 0f
        completed = false
    }

    private fun cancelAnimator() {
        animator?.cancel()
        animator = null
    }
}
