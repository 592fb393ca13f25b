// Stands in for a BidMachine SDK-internal analytics mapper pieces: table rows, the payload mapper and the block mapper.
package io.bidmachine.analytics.internal.mapper

import io.bidmachine.analytics.internal.model.EventEntry
import org.json.JSONObject

class EventRow(
    val name: String,
    val category: String,
    val timestamp: Long,
    val id: String,
    val action: String,
    val payload: ByteArray,
    val synced: Boolean,
)

data class BlockRow(val col: String, val issuer: String, val data: String)

object PayloadMapper {
    fun toJson(payload: Map<String, String>): JSONObject = JSONObject(payload as Map<*, *>)

    fun toPayload(json: JSONObject): Map<String, String> =
        json.keys().asSequence().associateWith { json.getString(it) }
}

object BlockMapper {
    fun toRow(entry: EventEntry): BlockRow = BlockRow(entry.col, entry.issuer, entry.data)

    fun toEntry(row: BlockRow): EventEntry = EventEntry(row.col, row.issuer, row.data)
}
