// Stands in for a BidMachine SDK-internal rendering model: animation, layout and appearance params of ad phases and elements (sizes in px).
package io.bidmachine.rendering.model

import android.content.Context

enum class AnimationEventType { Appear, Disappear }

enum class AnimationStyleType { Slide, Fade, None }

enum class AnimationDirectionType {
    Left, Right, Top, Bottom;

    fun inverted(): AnimationDirectionType = when (this) {
        Left -> Right
        Right -> Left
        Top -> Bottom
        Bottom -> Top
    }
}

enum class SideType { Left, Right, CenterX, Top, Bottom, CenterY }

class AnimationParams(val style: AnimationStyleType?, val direction: AnimationDirectionType?) {
    fun getDirectionOrDefault(): AnimationDirectionType = direction ?: AnimationDirectionType.Left
}

class AppearanceParams(val opacity: Double? = null)

class ElementLayoutParams(
    private val widthPx: Int = 0,
    private val heightPx: Int = 0,
    private val marginLeftPx: Int = 0,
    private val marginRightPx: Int = 0,
    private val marginTopPx: Int = 0,
    private val marginBottomPx: Int = 0,
    private val translationXPx: Int = 0,
    private val translationYPx: Int = 0,
    private val horizontalSide: SideType? = null,
    private val verticalSide: SideType? = null,
) {
    fun getWidthPx(context: Context) = widthPx
    fun getHeightPx(context: Context) = heightPx
    fun getMarginLeftPx(context: Context) = marginLeftPx
    fun getMarginRightPx(context: Context) = marginRightPx
    fun getMarginTopPx(context: Context) = marginTopPx
    fun getMarginBottomPx(context: Context) = marginBottomPx
    fun getTranslationXPx(context: Context) = translationXPx
    fun getTranslationYPx(context: Context) = translationYPx
    fun resolveHorizontalSide(): SideType? = horizontalSide
    fun resolveVerticalSide(): SideType? = verticalSide
}

class AdPhaseParams(val animationParams: Map<AnimationEventType, AnimationParams> = emptyMap())

class AdElementParams(
    val animationParams: Map<AnimationEventType, AnimationParams> = emptyMap(),
    val elementLayoutParams: ElementLayoutParams = ElementLayoutParams(),
    val appearanceParams: AppearanceParams = AppearanceParams(),
)
