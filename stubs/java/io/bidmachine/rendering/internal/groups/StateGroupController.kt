// Stands in for a BidMachine SDK-internal state-group controller contract.
package io.bidmachine.rendering.internal.groups

interface StateGroupController {
    fun areGroupsActive(stateGroups: List<String>): Boolean
    fun updateGroups(stateGroups: String)
}
