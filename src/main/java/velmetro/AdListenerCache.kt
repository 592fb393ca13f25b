/*
 * Process-wide registry of ad event listeners and showing flags, both keyed by the ad type string
 * joined directly to the ad unit string.
 */
package velmetro

import app.ads.mediation.AdEventListener

object AdListenerCache {

    private val listeners = mutableMapOf<String, AdEventListener>()
    private val showingStates = mutableMapOf<String, Boolean>()

    fun getListener(adType: String, adUnit: String): AdEventListener? {
        return listeners[adType + adUnit]
    }

    fun isShowing(adType: String, adUnit: String): Boolean {
        // A pair never set, or last set to false, reads as not showing.
        return showingStates[adType + adUnit] ?: false
    }

    fun putListener(adType: String, adUnit: String, ixColorAdapterListener: AdEventListener) {
        listeners[adType + adUnit] = ixColorAdapterListener
    }

    fun removeListener(adType: String, adUnit: String) {
        // Only the listener is dropped; any showing flag under the same key stays.
        listeners.remove(adType + adUnit)
    }

    fun setShowing(adType: String, adUnit: String, isShowing: Boolean) {
        showingStates[adType + adUnit] = isShowing
    }
}
