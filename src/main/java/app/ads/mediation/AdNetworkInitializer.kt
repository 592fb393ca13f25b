/*
 * Starts an ad network SDK with app credentials and reports the outcome through an AdInitListener.
 */
package app.ads.mediation

import android.content.Context

interface AdNetworkInitializer {

    fun initSdk(context: Context, parameters: AdAppCredentials, initListener: AdInitListener)
}
