/*
 * Converts lists of EventEntry into BlockTable rows through BlockMapper for writes, and converts
 * queried rows back into entries for reads. Every operation returns a Result, so database or
 * mapping failures come back as values instead of thrown exceptions. updateBlocks is the one write
 * that hands the entries to the table without mapping them first.
 */
package io.bidmachine.analytics.internal.dao

import android.database.sqlite.SQLiteOpenHelper
import io.bidmachine.analytics.internal.database.BlockTable
import io.bidmachine.analytics.internal.model.EventEntry
import io.bidmachine.analytics.internal.mapper.BlockMapper
import io.bidmachine.analytics.internal.mapper.BlockRow

internal class SqlBlockDao(private val helper: SQLiteOpenHelper) : BlockDao {

    /**
     * Kotlin's default lazy is synchronized, so the BlockTable is built once, on the first DAO
     * call rather than when the DAO is constructed.
     */
    private val table by lazy { BlockTable(helper) }

    override fun saveBlocks(blocks: List<EventEntry>): Result<Unit> =
        table.insertBlocks(blocks.map { BlockMapper.toRow(it) })

    override fun replaceBlocks(blocks: List<EventEntry>): Result<Unit> =
        table.replaceBlocks(blocks.map { BlockMapper.toRow(it) })

    override fun appendBlocks(blocks: List<EventEntry>): Result<Unit> =
        table.appendBlocks(blocks.map { BlockMapper.toRow(it) })

    override fun appendBlock(block: EventEntry): Result<Unit> =
        table.insertBlock(BlockMapper.toRow(block))

    override fun queryBlock(col: String, issuer: String): Result<List<EventEntry>> =
        table.queryBlock(col, issuer).mapBlocks()

    override fun queryBlockLimit(col: String, issuer: String, limit: Int): Result<List<EventEntry>> =
        table.queryBlockLimit(col, issuer, limit).mapBlocks()

    fun deleteAllBlocks(): Result<Unit> =
        table.deleteAllBlocks()

    override fun updateBlocks(fo: String, orig: List<EventEntry>): Result<Unit> =
        table.updateBlocks(fo, orig)

    /**
     * A failed query passes through unchanged, and an exception while converting any single row
     * turns the whole list into a failure.
     */
    private fun Result<List<BlockRow>>.mapBlocks(): Result<List<EventEntry>> =
        mapCatching { rows -> rows.map { BlockMapper.toEntry(it) } }
}
