/*
 * Forwards a named event and its JSON parameters to the adStatus tracker in the component options.
 */
package app.core2

import app.component.helper.ComponentHelper as ComponentManager
import org.json.JSONObject

object EventTracker {
    fun logEvent(eventName: String, params: JSONObject) {
        // If the options or adStatus is null, nothing is tracked.
        ComponentManager.getOptions()?.adStatus?.track(eventName, params)
    }
}
