package app.component.helper

import org.json.JSONObject

/** What the host app hands the component: server address, signing values, switches and an event sink. */
class ComponentOptions(
    private val baseUrl: () -> String,
    private val commonParams: () -> Map<String, Any?>,
    private val signPrefix: () -> String,
    private val signKey: () -> String,
    private val phoneId: () -> String?,
    val optionOneCheck: () -> Boolean,
    val optionTwoCheck: () -> Boolean,
    val adStatus: EventSink,
) {
    fun interface EventSink {
        fun track(name: String, fields: JSONObject)
    }

    fun baseUrlProvider() = baseUrl
    fun commonParamsProvider() = commonParams
    fun signPrefixProvider() = signPrefix
    fun signKeyProvider() = signKey
    fun phoneIdProvider() = phoneId
}
