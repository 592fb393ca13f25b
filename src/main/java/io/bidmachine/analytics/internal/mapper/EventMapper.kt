/*
 * Converts between AnalyticsEvent and EventRow. The action is stored as a JSON string whose "type"
 * field is "pur" or "gen", and the payload is stored as UTF-8 bytes of its JSON form. toEvent
 * reverses toRow field by field, and actionFromJson reverses actionToJson.
 */
package io.bidmachine.analytics.internal.mapper

import io.bidmachine.analytics.internal.model.AnalyticsEvent
import org.json.JSONObject

internal object EventMapper {

    fun toRow(event: AnalyticsEvent): EventRow = EventRow(
        name = event.name,
        category = event.category,
        timestamp = event.timestamp,
        id = event.id,
        action = actionToJson(event.action).toString(),
        // A missing payload is stored as an empty byte array
        payload = event.payload?.let { PayloadMapper.toJson(it).toString().toByteArray(Charsets.UTF_8) } ?: ByteArray(0),
        synced = event.synced,
    )

    /**
     * An empty payload array is read back as null. The JSONObject constructor throws on malformed
     * action or payload text, and the DAOs' mapCatching turns that into a failed Result.
     */
    fun toEvent(row: EventRow): AnalyticsEvent = AnalyticsEvent(
        name = row.name,
        category = row.category,
        timestamp = row.timestamp,
        id = row.id,
        action = actionFromJson(JSONObject(row.action)),
        payload = row.payload.takeIf { it.isNotEmpty() }
            ?.let { PayloadMapper.toPayload(JSONObject(String(it, Charsets.UTF_8))) },
        synced = row.synced,
    )

    fun actionToJson(action: AnalyticsEvent.EventAction): JSONObject = JSONObject().apply {
        when (action) {
            is AnalyticsEvent.EventAction.PurchaseAction -> {
                put("type", "pur")
                put("tag", action.tag)
                put("path", action.path)
                // putOpt omits the key when query is null, and actionFromJson's has("query") check
                // turns that missing key back into null.
                putOpt("query", action.query)
                put("shouldRep", action.shouldRep)
            }
            is AnalyticsEvent.EventAction.GenericAction -> {
                put("type", "gen")
                put("tag", action.tag)
                put("path", action.path)
            }
        }
    }

    /**
     * A missing or unrecognised type falls back to GenericAction, and missing strings read as
     * empty. For example, {"type":"pur","tag":"a"} becomes PurchaseAction(tag="a", path="",
     * query=null, shouldRep=true).
     */
    fun actionFromJson(json: JSONObject): AnalyticsEvent.EventAction =
        when (json.optString("type", "gen")) {
            "pur" -> AnalyticsEvent.EventAction.PurchaseAction(
                tag = json.optString("tag"),
                path = json.optString("path"),
                query = if (json.has("query")) json.optString("query") else null,
                shouldRep = json.optBoolean("shouldRep", true),
            )
            else -> AnalyticsEvent.EventAction.GenericAction(
                tag = json.optString("tag"),
                path = json.optString("path"),
            )
        }
}
