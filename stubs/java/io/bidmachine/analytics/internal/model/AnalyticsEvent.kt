// Stands in for a BidMachine SDK-internal analytics model: an event with its action and optional payload, and a stored block entry.
package io.bidmachine.analytics.internal.model

data class AnalyticsEvent(
    val name: String,
    val category: String,
    val timestamp: Long,
    val id: String,
    val action: EventAction,
    val payload: Map<String, String>?,
    val synced: Boolean,
) {
    sealed class EventAction {
        data class PurchaseAction(val tag: String, val path: String, val query: String?, val shouldRep: Boolean) : EventAction()
        data class GenericAction(val tag: String, val path: String) : EventAction()
    }
}

data class EventEntry(val col: String, val issuer: String, val data: String)
