/*
 * Keeps, in memory, one ad event listener and one showing flag for each ad type and unit pair.
 * Both maps are keyed by the two strings joined with no separator, and they are updated
 * independently.
 */
package ads.appluck.adapter

import app.ads.mediation.AdEventListener

object AdListenerRegistry {
    private val listeners = mutableMapOf<String, AdEventListener>()
    private val showingStates = mutableMapOf<String, Boolean>()

    fun setListener(adType: String, adUnit: String, ixColorAdapterListener: AdEventListener) {
        listeners["$adType$adUnit"] = ixColorAdapterListener
    }

    fun setShowing(adType: String, adUnit: String, isShowing: Boolean) {
        showingStates["$adType$adUnit"] = isShowing
    }

    fun getListener(adType: String, adUnit: String): AdEventListener? {
        return listeners["$adType$adUnit"]
    }

    /**
     * Only the listener is dropped; any showing flag stored for the same pair stays.
     */
    fun removeListener(adType: String, adUnit: String) {
        listeners.remove("$adType$adUnit")
    }

    fun isShowing(adType: String, adUnit: String): Boolean {
        // A pair never passed to setShowing reads as not showing.
        return showingStates["$adType$adUnit"] ?: false
    }


}
