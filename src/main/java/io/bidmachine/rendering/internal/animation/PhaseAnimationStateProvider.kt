/*
 * Computes the start and end alpha and translation for a whole ad phase view's appear and
 * disappear animations. Appear starts from a fade or slide state taken from the phase's animation
 * params and ends opaque at zero translation. Disappear starts from the view's present state and
 * ends in the styled state built with the inverted direction. Slide offsets are the view's own
 * measured width or height, with no layout params or parent involved.
 */
package io.bidmachine.rendering.internal.animation

import android.view.View
import io.bidmachine.rendering.model.AdPhaseParams
import io.bidmachine.rendering.model.AnimationDirectionType
import io.bidmachine.rendering.model.AnimationEventType
import io.bidmachine.rendering.model.AnimationParams
import io.bidmachine.rendering.model.AnimationStyleType

internal class PhaseAnimationStateProvider(private val phaseParams: AdPhaseParams) :
    AnimationStateProvider {

    override fun getStartState(view: View, eventType: AnimationEventType): AnimationState {
        return when (eventType) {
            AnimationEventType.Appear -> {
                val animParams: AnimationParams? = phaseParams.animationParams[eventType]
                resolveStyledState(
                    view = view,
                    style = animParams?.style,
                    directionType = animParams?.getDirectionOrDefault()
                )
            }
            // Disappear ignores the params for its start and uses the state built from the view as
            // it is.
            AnimationEventType.Disappear -> AnimationState(view)
        }
    }

    override fun getEndState(view: View, eventType: AnimationEventType): AnimationState {
        return when (eventType) {
            // Appear ends fully opaque with no offset, whatever the view's current values are.
            AnimationEventType.Appear -> AnimationState(alpha = 1F, translationX = 0F, translationY = 0F)
            AnimationEventType.Disappear -> {
                val animParams: AnimationParams? = phaseParams.animationParams[eventType]
                val style = animParams?.style
                val directionType = animParams?.getDirectionOrDefault()?.inverted()
                resolveStyledState(view = view, style = style, directionType = directionType)
            }
        }
    }

    private fun resolveStyledState(
        view: View,
        style: AnimationStyleType?,
        directionType: AnimationDirectionType?
    ): AnimationState {
        return when (style) {
            // A Slide with no direction, a null style or any other style yields the state built
            // from the view. Fade keeps the view's translation and sets alpha to 0.
            AnimationStyleType.Slide -> directionType?.let {
                resolveDirectionalState(view, it)
            } ?: AnimationState(view)
            AnimationStyleType.Fade -> AnimationState(
                alpha = 0f,
                translationX = view.translationX,
                translationY = view.translationY
            )
            else -> AnimationState(view)
        }
    }

    private fun resolveDirectionalState(
        view: View,
        directionType: AnimationDirectionType
    ): AnimationState {
        // A view that has not been measured yet reports 0 here, which gives no offset. With width
        // 1080, Left starts at translationX 1080 and Right starts at -1080.
        val translationX: Float = when (directionType) {
            AnimationDirectionType.Left -> view.measuredWidth.toFloat()
            AnimationDirectionType.Right -> -view.measuredWidth.toFloat()
            else -> view.translationX
        }
        // Only the axis named by the direction moves. The other axis keeps the view's current
        // translation.
        val translationY: Float = when (directionType) {
            AnimationDirectionType.Top -> view.measuredHeight.toFloat()
            AnimationDirectionType.Bottom -> -view.measuredHeight.toFloat()
            else -> view.translationY
        }
        return AnimationState(view.alpha, translationX, translationY)
    }

}
