package admob.adapter

import android.content.Context
import app.ads.mediation.AdInitListener
import com.google.android.gms.ads.MobileAds

/**
 * Initialises Google Mobile Ads once; listeners that arrive while it starts wait for the same result.
 */
object AdSdkInitializer {
    private val listeners = mutableListOf<AdInitListener>()
    private var initialized = false
    private var initializing = false

    fun initialize(context: Context, initListener: AdInitListener) {
        if (initialized) {
            initListener.onInitSuccess()
            return
        }
        listeners.add(initListener)
        if (initializing) return
        initializing = true
        MobileAds.initialize(context) {
            initialized = true
            initializing = false
            val waiting = listeners.toList()
            listeners.clear()
            waiting.forEach { it.onInitSuccess() }
        }
    }
}
