/*
 * Computes the start and end alpha and translation that an ad element view animates between when
 * it appears or disappears. Appear runs from a style-driven state (transparent, or offset past the
 * parent's edge) to the element's configured opacity and layout translation. Disappear runs from
 * the view's present state to the styled state built with the inverted direction. Slide offsets
 * come from the layout params' size, margins and anchored side, with measured sizes as a fallback,
 * and getting those can trigger a measure of the parent view.
 */
package io.bidmachine.rendering.internal.animation

import android.view.View
import io.bidmachine.rendering.model.AdElementParams
import io.bidmachine.rendering.model.AnimationDirectionType
import io.bidmachine.rendering.model.AnimationEventType
import io.bidmachine.rendering.model.AnimationParams
import io.bidmachine.rendering.model.AnimationStyleType
import io.bidmachine.rendering.model.ElementLayoutParams
import io.bidmachine.rendering.model.SideType

/**
 * When hideAlpha is true, every state read from the view as it is (the Disappear start and the
 * fallback cases) reports alpha 0 instead of the view's alpha.
 */
internal class ElementAnimationStateProvider(
    private val elementParams: AdElementParams, private val hideAlpha: Boolean
) : AnimationStateProvider {

    override fun getStartState(view: View, eventType: AnimationEventType): AnimationState {
        return when (eventType) {
            AnimationEventType.Appear -> {
                val animParams: AnimationParams? = elementParams.animationParams[eventType]
                resolveStyledState(
                    view = view, layoutParams = elementParams.elementLayoutParams,
                    style = animParams?.style,
                    directionType = animParams?.getDirectionOrDefault()
                )
            }
            // Disappear ignores the animation params for its start and takes the view's present
            // state.
            AnimationEventType.Disappear -> getCurrentState(view)
        }
    }

    override fun getEndState(view: View, eventType: AnimationEventType): AnimationState {
        val layoutParams = elementParams.elementLayoutParams
        return when (eventType) {
            AnimationEventType.Appear -> {
                // A missing opacity means fully opaque, and the translation is the configured
                // offset, so the animation ends where the layout places the element.
                val alpha = elementParams.appearanceParams.opacity?.toFloat() ?: 1f
                val translationX = layoutParams.getTranslationXPx(view.context).toFloat()
                val translationY = layoutParams.getTranslationYPx(view.context).toFloat()
                AnimationState(alpha, translationX, translationY)
            }
            AnimationEventType.Disappear -> {
                val animParams: AnimationParams? = elementParams.animationParams[eventType]
                val style = animParams?.style
                // The end state uses the inverted() direction. With no params for this event,
                // style and direction are both null, and resolveStyledState turns that into the
                // current state.
                val directionType = animParams?.getDirectionOrDefault()?.inverted()
                resolveStyledState(
                    view = view,
                    layoutParams = layoutParams,
                    style = style,
                    directionType = directionType
                )
            }
        }
    }

    private fun resolveStyledState(
        view: View,
        layoutParams: ElementLayoutParams,
        style: AnimationStyleType?,
        directionType: AnimationDirectionType?
    ): AnimationState {
        return when (style) {
            // A Slide with no direction, a null style or any other style yields the current state.
            // Fade keeps the view's translation and sets only alpha to 0.
            AnimationStyleType.Slide -> directionType?.let {
                resolveDirectionalState(view, layoutParams, it)
            } ?: getCurrentState(view)
            AnimationStyleType.Fade -> AnimationState(
                alpha = 0f,
                translationX = view.translationX,
                translationY = view.translationY
            )
            else -> getCurrentState(view)
        }
    }

    private fun resolveDirectionalState(
        view: View,
        layoutParams: ElementLayoutParams,
        directionType: AnimationDirectionType
    ): AnimationState {
        val context = view.context
        val parentView = view.parent as? View

        val marginLeft = layoutParams.getMarginLeftPx(context)
        val marginRight = layoutParams.getMarginRightPx(context)
        val marginTop = layoutParams.getMarginTopPx(context)
        val marginBottom = layoutParams.getMarginBottomPx(context)

        var widthPx = layoutParams.getWidthPx(context)
        var heightPx = layoutParams.getHeightPx(context)
        // Measure the parent so the view gets a size when neither params nor layout provide one
        if ((widthPx <= 0 || heightPx <= 0)
            && (view.measuredWidth == 0 || view.measuredHeight == 0)
        ) {
            // The view is made VISIBLE for the parent's measure pass, and its previous visibility
            // is restored afterwards. The parent is measured at exactly its own last measured
            // size.
            val prevVisibility = view.visibility
            view.visibility = View.VISIBLE
            parentView?.measure(
                View.MeasureSpec.makeMeasureSpec(parentView.measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parentView.measuredHeight, View.MeasureSpec.EXACTLY)
            )
            view.visibility = prevVisibility
        }
        // A positive size from the params wins. Otherwise the measured size is used, which can
        // still be 0 when there is no parent View to measure.
        widthPx = if (widthPx > 0) widthPx else view.measuredWidth
        heightPx = if (heightPx > 0) heightPx else view.measuredHeight

        // The configured translation is the base value. Only the axis matching the direction is
        // replaced below.
        var translationX = layoutParams.getTranslationXPx(context).toFloat()
        var translationY = layoutParams.getTranslationYPx(context).toFloat()

        // With no parent View, the element's own size stands in for the parent's.
        val parentWidthSize = parentView?.measuredWidth ?: widthPx
        val parentHeightSize = parentView?.measuredHeight ?: heightPx

        when (directionType) {
            // Left gives a positive offset chosen by the side the element is anchored to. An
            // unresolved side keeps the configured translation.
            AnimationDirectionType.Left -> translationX = when (layoutParams.resolveHorizontalSide()) {
                SideType.Left -> parentWidthSize.toFloat() - marginLeft
                SideType.Right -> widthPx.toFloat() - marginRight
                // The sum is an integer, then halved as a float. Parent 1080 and width 200 give
                // (1080 + 200) / 2 = 640, and the Right case below gives -640.
                SideType.CenterX -> (parentWidthSize + widthPx) / 2F
                else -> translationX
            }
            AnimationDirectionType.Right -> translationX = when (layoutParams.resolveHorizontalSide()) {
                SideType.Left -> -widthPx.toFloat() - marginLeft
                SideType.Right -> -parentWidthSize.toFloat() - marginRight
                SideType.CenterX -> -(parentWidthSize + widthPx) / 2F
                else -> translationX
            }
            else -> Unit
        }
        // The vertical cases mirror the horizontal ones. A single direction value means only one
        // of the two when blocks changes anything.
        when (directionType) {
            AnimationDirectionType.Top -> translationY = when (layoutParams.resolveVerticalSide()) {
                SideType.Top -> parentHeightSize.toFloat() - marginTop
                SideType.Bottom -> heightPx.toFloat() - marginBottom
                SideType.CenterY -> (parentHeightSize + heightPx) / 2F
                else -> translationY
            }
            AnimationDirectionType.Bottom -> translationY = when (layoutParams.resolveVerticalSide()) {
                SideType.Top -> -heightPx.toFloat() - marginTop
                // Example: parent 1920, marginBottom 40 gives -1920 - 40 =
                // -1960.
                SideType.Bottom -> -parentHeightSize.toFloat() - marginBottom
                SideType.CenterY -> -(parentHeightSize + heightPx) / 2F
                else -> translationY
            }
            else -> Unit
        }

        // Alpha is the view's own alpha here, so hideAlpha has no effect on it.
        return AnimationState(view.alpha, translationX, translationY)
    }

    private fun getCurrentState(view: View): AnimationState {
        return AnimationState(
            alpha = if (hideAlpha) 0F else view.alpha,
            translationX = view.translationX,
            translationY = view.translationY
        )
    }

}
