// Stands in for a BidMachine SDK-internal event condition contract.
package io.bidmachine.rendering.internal.event

interface EventCondition {
    fun matches(params: List<Any>): Boolean
}
