/*
 * Reports whether an ad network SDK finished initializing, with a code and message on failure.
 */
package app.ads.mediation

interface AdInitListener {

    fun onInitSuccess()

    fun onInitFailed(errorCode: Int, errorMsg: String)
}
