/*
 * Holds one lazily created AnalyticsManager that wraps user properties under a "data" key and
 * posts them through a FeedbackService built from the application context. Either callback of that
 * request is reduced to a single Boolean for the caller.
 */
package evviNex

import app.core.AppConfig
import org.json.JSONObject
import evviNex.HttpRequest.JsonCallback
import evviNex.HttpRequest.ResultCallback

class AnalyticsManager {
    private val feedbackService: FeedbackService

    init {
        feedbackService = FeedbackService(AppConfig.getContext())
    }

    /**
     * Reports true only when the success response carries a "success" field that is boolean true;
     * a null response, a missing field or the error callback all give false.
     */
    fun uploadUserProperty(properties: JSONObject, callback: (Boolean) -> Unit) {
        val jsonObject = JSONObject()
        jsonObject.put("data", properties)
        feedbackService.submitFeedback(jsonObject, object : ResultCallback {
            override fun onResult(o: JSONObject?) {
                var success = false
                if (o != null) {
                    success = o.optBoolean("success")
                }
                callback.invoke(success)
            }
        }, object : JsonCallback {
            override fun onResult(o: JSONObject?) {
                callback.invoke(java.lang.Boolean.valueOf(false))
            }
        })
    }

    companion object {
        private var instance: AnalyticsManager? = null
        val getInstance: AnalyticsManager
            get() {
                // Double-checked creation: the outer check skips the lock once the instance
                // exists, and the inner check stops two threads that both passed the outer one
                // from each building an instance.
                if (instance == null) {
                    synchronized(AnalyticsManager::class.java) {
                        if (instance == null) {
                            instance = AnalyticsManager()
                        }
                    }
                }
                return instance!!
            }
    }
}
