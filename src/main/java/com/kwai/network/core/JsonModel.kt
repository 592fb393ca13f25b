/*
 * Tags a JSONObject as either a record or a payload by its subtype.
 */
package com.kwai.network.core

import org.json.JSONObject

sealed class JsonModel(val json: JSONObject) {

    class JsonRecord(json: JSONObject) : JsonModel(json)

    class JsonPayload(json: JSONObject) : JsonModel(json)
}
