/*
 * Stores AnalyticsEvent values in EventTable, using EventMapper to convert events into rows and
 * rows back into events. Actions are turned into JSON strings by the same actionToJson that toRow
 * uses, so the strings used in lookups and updates have the same form as the stored action column.
 * replaceEventsAndActions is the only method that works with the helper's writable database
 * directly, because it wraps two table calls in one transaction. The table is created lazily on
 * the first call.
 */
package io.bidmachine.analytics.internal.dao

import android.database.sqlite.SQLiteOpenHelper
import io.bidmachine.analytics.internal.database.EventTable
import io.bidmachine.analytics.internal.model.AnalyticsEvent
import io.bidmachine.analytics.internal.mapper.EventMapper
import io.bidmachine.analytics.internal.mapper.EventRow

internal class SqlEventDao(private val helper: SQLiteOpenHelper) : EventDao {

    private val table by lazy { EventTable(helper) }

    override fun replaceEvent(event: AnalyticsEvent): Result<Unit> =
        table.replaceEvent(EventMapper.toRow(event))

    override fun saveEvents(events: List<AnalyticsEvent>): Result<Unit> =
        table.saveEvents(events.map { EventMapper.toRow(it) })

    override fun insertEvents(events: List<AnalyticsEvent>): Result<Unit> =
        table.insertEvents(events.map { EventMapper.toRow(it) })

    override fun insertEvent(event: AnalyticsEvent): Result<Unit> =
        table.insertEvent(EventMapper.toRow(event))

    /**
     * A query that finds no row succeeds with null rather than failing.
     */
    override fun queryEvent(id: String, action: AnalyticsEvent.EventAction): Result<AnalyticsEvent?> =
        table.queryEvent(id, EventMapper.actionToJson(action).toString())
            .mapCatching { row -> row?.let { EventMapper.toEvent(it) } }

    override fun queryEvents(id: String): Result<List<AnalyticsEvent>> =
        table.queryEvents(id).mapEvents()

    override fun deleteEvents(events: List<AnalyticsEvent>): Result<Unit> =
        table.deleteEvents(events.map { EventMapper.toRow(it) })

    fun deleteAllEvents(): Result<Unit> =
        table.deleteAllEvents()

    override fun replaceEventsAndActions(toDelete: List<AnalyticsEvent>, toInsert: List<AnalyticsEvent.EventAction>): Result<Unit> {
        // Both steps run in one transaction: the first failure is returned and nothing is changed
        return runCatching {
            val db = helper.writableDatabase
            // beginTransaction runs inside runCatching, so a failure to open or lock the database
            // also comes back as a failed Result.
            db.beginTransaction()
            try {
                // getOrThrow turns a failed Result into an exception, so control skips
                // setTransactionSuccessful and goes straight to the finally block.
                table.removeEvents(toDelete).getOrThrow()
                table.replaceEventActions(toInsert.map { EventMapper.actionToJson(it).toString() }).getOrThrow()
                db.setTransactionSuccessful()
            } finally {
                // endTransaction commits only when the transaction was marked successful and
                // otherwise rolls back, and the finally block makes it run on both paths.
                db.endTransaction()
            }
        }
    }

    override fun updateEventActions(id: String, remaining: List<AnalyticsEvent.EventAction>): Result<Unit> =
        table.updateEventActions(id, remaining.map { EventMapper.actionToJson(it).toString() })

    /**
     * As with queries, one row that fails to convert fails the whole list.
     */
    private fun Result<List<EventRow>>.mapEvents(): Result<List<AnalyticsEvent>> =
        mapCatching { rows -> rows.map { EventMapper.toEvent(it) } }
}
