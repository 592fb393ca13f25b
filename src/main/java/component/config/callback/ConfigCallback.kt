/*
 * Callback contract reporting a config result as JSON or an error.
 */
package component.config.callback

interface ConfigCallback {
    fun onSuccess(jsonStr: String?)
    fun onError(errorMsg: String?)
}
