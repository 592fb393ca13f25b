// Stands in for a BidMachine SDK-internal DAO contracts for analytics events and blocks.
package io.bidmachine.analytics.internal.dao

import io.bidmachine.analytics.internal.model.AnalyticsEvent
import io.bidmachine.analytics.internal.model.EventEntry

interface EventDao {
    fun replaceEvent(event: AnalyticsEvent): Result<Unit>
    fun saveEvents(events: List<AnalyticsEvent>): Result<Unit>
    fun insertEvents(events: List<AnalyticsEvent>): Result<Unit>
    fun insertEvent(event: AnalyticsEvent): Result<Unit>
    fun queryEvent(id: String, action: AnalyticsEvent.EventAction): Result<AnalyticsEvent?>
    fun queryEvents(id: String): Result<List<AnalyticsEvent>>
    fun deleteEvents(events: List<AnalyticsEvent>): Result<Unit>
    fun replaceEventsAndActions(toDelete: List<AnalyticsEvent>, toInsert: List<AnalyticsEvent.EventAction>): Result<Unit>
    fun updateEventActions(id: String, remaining: List<AnalyticsEvent.EventAction>): Result<Unit>
}

interface BlockDao {
    fun saveBlocks(blocks: List<EventEntry>): Result<Unit>
    fun replaceBlocks(blocks: List<EventEntry>): Result<Unit>
    fun appendBlocks(blocks: List<EventEntry>): Result<Unit>
    fun appendBlock(block: EventEntry): Result<Unit>
    fun queryBlock(col: String, issuer: String): Result<List<EventEntry>>
    fun queryBlockLimit(col: String, issuer: String, limit: Int): Result<List<EventEntry>>
    fun updateBlocks(fo: String, orig: List<EventEntry>): Result<Unit>
}
