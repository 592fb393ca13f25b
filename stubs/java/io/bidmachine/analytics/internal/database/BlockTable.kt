// Stands in for a BidMachine SDK-internal SQLite table of analytics blocks (values always bound as parameters).
package io.bidmachine.analytics.internal.database

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import io.bidmachine.analytics.internal.mapper.BlockRow
import io.bidmachine.analytics.internal.model.EventEntry

class BlockTable(private val helper: SQLiteOpenHelper) {
    init {
        helper.writableDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS blocks (rowid INTEGER PRIMARY KEY AUTOINCREMENT, col TEXT, issuer TEXT, data TEXT)"
        )
    }

    private fun insert(rows: List<BlockRow>, clear: Boolean): Result<Unit> = runCatching {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            if (clear) rows.map { it.col to it.issuer }.distinct()
                .forEach { (col, issuer) -> db.delete("blocks", "col = ? AND issuer = ?", arrayOf(col, issuer)) }
            rows.forEach {
                db.insertOrThrow("blocks", null, ContentValues().apply {
                    put("col", it.col); put("issuer", it.issuer); put("data", it.data)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun insertBlocks(rows: List<BlockRow>) = insert(rows, false)
    fun appendBlocks(rows: List<BlockRow>) = insert(rows, false)
    fun insertBlock(row: BlockRow) = insert(listOf(row), false)
    fun replaceBlocks(rows: List<BlockRow>) = insert(rows, true)

    fun queryBlock(col: String, issuer: String): Result<List<BlockRow>> = queryBlockLimit(col, issuer, -1)

    fun queryBlockLimit(col: String, issuer: String, limit: Int): Result<List<BlockRow>> = runCatching {
        helper.readableDatabase.query(
            "blocks", arrayOf("col", "issuer", "data"), "col = ? AND issuer = ?", arrayOf(col, issuer),
            null, null, "rowid", if (limit >= 0) limit.toString() else null
        ).use { c ->
            val rows = mutableListOf<BlockRow>()
            while (c.moveToNext()) rows += BlockRow(c.getString(0), c.getString(1), c.getString(2))
            rows
        }
    }

    fun deleteAllBlocks(): Result<Unit> = runCatching { helper.writableDatabase.delete("blocks", null, null); Unit }

    /** Moves the given entries to the column fo. */
    fun updateBlocks(fo: String, orig: List<EventEntry>): Result<Unit> = runCatching {
        orig.forEach {
            helper.writableDatabase.update(
                "blocks", ContentValues().apply { put("col", fo) },
                "col = ? AND issuer = ? AND data = ?", arrayOf(it.col, it.issuer, it.data)
            )
        }
    }
}
