package login

import org.json.JSONObject

/** What the login and attribution requests report to the analytics facade. */
interface LoginStateListener {
    fun onLoginStateChanged(success: Boolean, data: JSONObject?)

    fun onAttributionResult(data: JSONObject?, error: String?)
}
