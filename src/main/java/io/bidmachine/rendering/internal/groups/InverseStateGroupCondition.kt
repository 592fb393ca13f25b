package io.bidmachine.rendering.internal.groups

import io.bidmachine.rendering.internal.event.EventCondition

/**
 * Matches only when none of the given state groups is active in the [StateGroupController].
 * An empty parameter list never matches.
 */
internal class InverseStateGroupCondition(
    private val stateGroupController: StateGroupController
) : EventCondition {

    /**
     * Parameters are compared by toString(). Since "default" is always active, a list containing
     * it never matches.
     */
    override fun matches(params: List<Any>): Boolean = when {
        params.isEmpty() -> false
        else -> !stateGroupController.areGroupsActive(params.map { it.toString() })
    }
}
