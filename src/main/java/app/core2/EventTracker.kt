package app.core2

import app.component.helper.ComponentManager
import org.json.JSONObject

object EventTracker {
    fun logEvent(eventName: String, params: JSONObject) {
        ComponentManager.options?.adStatus?.track(eventName, params)
    }
}
