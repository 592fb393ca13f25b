package model

import org.json.JSONObject

/** Data handed back to a caller of the ad limits: a code and a JSON body. */
data class CallbackData(val code: Int = 0, val data: JSONObject = JSONObject())
