// Stands in for a BidMachine SDK-internal animation state (alpha and translation) and its provider contract.
package io.bidmachine.rendering.internal.animation

import android.view.View
import io.bidmachine.rendering.model.AnimationEventType

data class AnimationState(val alpha: Float, val translationX: Float, val translationY: Float) {
    constructor(view: View) : this(view.alpha, view.translationX, view.translationY)
}

interface AnimationStateProvider {
    fun getStartState(view: View, eventType: AnimationEventType): AnimationState
    fun getEndState(view: View, eventType: AnimationEventType): AnimationState
}
