/*
 * Posts a JSON object built by the caller to the feedback save path under the account service,
 * with both callbacks attached, a retry count of three and true as post's second argument.
 */
package evviNex

import android.content.Context
import org.json.JSONObject
import evviNex.HttpRequest.Builder
import evviNex.HttpRequest.JsonCallback
import evviNex.HttpRequest.ResultCallback

class FeedbackService(context: Context) : BaseRequest(context) {

    private val feedbackPath = "/v1/api/feedback/save"
    override fun getServicePath(): String {
        return "/overseas_account_service"
    }

    fun submitFeedback(
        dataObject: JSONObject,
        success: ResultCallback,
        error: JsonCallback
    ) {
        val builder = Builder()
        builder.setUrl(buildUrl(feedbackPath)).setParams(dataObject)
        builder.setResultCallback(success).setJsonCallback(error)
        builder.setRetryCount(3)
        post(builder, true)
    }
}
