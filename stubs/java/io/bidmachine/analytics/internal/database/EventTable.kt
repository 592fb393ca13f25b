// Stands in for a BidMachine SDK-internal SQLite table of analytics events (values always bound as parameters).
package io.bidmachine.analytics.internal.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import io.bidmachine.analytics.internal.mapper.EventRow
import io.bidmachine.analytics.internal.model.AnalyticsEvent

class EventTable(private val helper: SQLiteOpenHelper) {
    init {
        helper.writableDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS events (id TEXT NOT NULL, action TEXT NOT NULL, name TEXT, category TEXT, " +
                "timestamp INTEGER, payload BLOB, synced INTEGER, PRIMARY KEY (id, action))"
        )
    }

    private fun values(row: EventRow) = ContentValues().apply {
        put("id", row.id); put("action", row.action); put("name", row.name); put("category", row.category)
        put("timestamp", row.timestamp); put("payload", row.payload); put("synced", if (row.synced) 1 else 0)
    }

    private fun write(rows: List<EventRow>, conflict: Int): Result<Unit> = runCatching {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            rows.forEach { db.insertWithOnConflict("events", null, values(it), conflict) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun replaceEvent(row: EventRow) = write(listOf(row), SQLiteDatabase.CONFLICT_REPLACE)
    fun saveEvents(rows: List<EventRow>) = write(rows, SQLiteDatabase.CONFLICT_REPLACE)
    fun insertEvents(rows: List<EventRow>) = write(rows, SQLiteDatabase.CONFLICT_IGNORE)
    fun insertEvent(row: EventRow) = write(listOf(row), SQLiteDatabase.CONFLICT_IGNORE)

    private fun query(selection: String, args: Array<String>): List<EventRow> =
        helper.readableDatabase.query("events", null, selection, args, null, null, "timestamp").use { c ->
            val rows = mutableListOf<EventRow>()
            while (c.moveToNext()) {
                rows += EventRow(
                    name = c.getString(c.getColumnIndexOrThrow("name")),
                    category = c.getString(c.getColumnIndexOrThrow("category")),
                    timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp")),
                    id = c.getString(c.getColumnIndexOrThrow("id")),
                    action = c.getString(c.getColumnIndexOrThrow("action")),
                    payload = c.getBlob(c.getColumnIndexOrThrow("payload")),
                    synced = c.getInt(c.getColumnIndexOrThrow("synced")) == 1,
                )
            }
            rows
        }

    fun queryEvent(id: String, action: String): Result<EventRow?> =
        runCatching { query("id = ? AND action = ?", arrayOf(id, action)).firstOrNull() }

    fun queryEvents(id: String): Result<List<EventRow>> = runCatching { query("id = ?", arrayOf(id)) }

    fun deleteEvents(rows: List<EventRow>): Result<Unit> = runCatching {
        rows.forEach { helper.writableDatabase.delete("events", "id = ? AND action = ?", arrayOf(it.id, it.action)) }
    }

    fun deleteAllEvents(): Result<Unit> = runCatching { helper.writableDatabase.delete("events", null, null); Unit }

    fun removeEvents(events: List<AnalyticsEvent>): Result<Unit> = runCatching {
        events.forEach { helper.writableDatabase.delete("events", "id = ?", arrayOf(it.id)) }
    }

    /** Keeps only the events whose action is in the list. */
    fun replaceEventActions(actions: List<String>): Result<Unit> = runCatching {
        val marks = actions.joinToString(",") { "?" }
        helper.writableDatabase.delete("events", if (actions.isEmpty()) null else "action NOT IN ($marks)", actions.toTypedArray())
        Unit
    }

    /** Keeps only the given actions of one event id. */
    fun updateEventActions(id: String, actions: List<String>): Result<Unit> = runCatching {
        val marks = actions.joinToString(",") { "?" }
        val where = if (actions.isEmpty()) "id = ?" else "id = ? AND action NOT IN ($marks)"
        helper.writableDatabase.delete("events", where, arrayOf(id) + actions)
        Unit
    }
}
