/*
 * Sends event uploads and user-property uploads to the shence service. Each call wraps the
 * caller's properties under "params" and posts them with the supplied callbacks. Event uploads
 * also carry the event name, and new-user uploads reuse the user-property path with a "create"
 * flag set to true.
 */
package evviNex

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import evviNex.HttpRequest.Builder
import evviNex.HttpRequest.JsonCallback
import evviNex.HttpRequest.ResultCallback

class ShenceService(context: Context) : BaseRequest(context) {
    override fun getServicePath(): String {
        return "/overseas_shence_service"
    }

    fun uploadEvent(
        eventName: String,
        properties: JSONObject,
        success: ResultCallback?,
        error: JsonCallback?
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("eventName", eventName)
            jsonObject.put("params", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val builder = Builder()
        builder.setUrl(buildUrl("/api/shence/uploadEvent"))
            .setParams(jsonObject)
        builder.setResultCallback(success).setJsonCallback(error)
        // Only the one-argument post is used here and no retry count is set, unlike the feedback
        // and config services.
        post(builder)
    }

    fun uploadUserProperty(
        properties: JSONObject,
        success: ResultCallback?,
        error: JsonCallback?
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("params", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val builder = Builder()
        builder.setUrl(buildUrl("/api/shence/uploadUserProperty"))
            .setParams(jsonObject)
        builder.setResultCallback(success).setJsonCallback(error)
        post(builder)
    }

    fun uploadNewUserProperty(
        properties: JSONObject,
        success: ResultCallback?,
        error: JsonCallback?
    ) {
        val jsonObject = JSONObject()
        try {
            // The "create" flag is the only difference from uploadUserProperty's payload, giving
            // {"create":true,"params":{...}}.
            jsonObject.put("create", true)
            jsonObject.put("params", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val builder = Builder()
        builder.setUrl(buildUrl("/api/shence/uploadUserProperty"))
            .setParams(jsonObject)
        builder.setResultCallback(success).setJsonCallback(error)
        // As in the other uploads, the nullable callbacks are passed on unchanged, so a caller may
        // omit either one.
        post(builder)
    }

    companion object
}
