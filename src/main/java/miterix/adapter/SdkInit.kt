package miterix.adapter

import android.content.Context
import app.ads.mediation.AdInitListener
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener

/**
 * Initialises the Fyber marketplace SDK once; listeners that arrive while it starts wait for the same result.
 */
object SdkInit {
    private val listeners = mutableListOf<AdInitListener>()
    private var initialized = false
    private var initializing = false

    fun init(context: Context, appId: String, initListener: AdInitListener) {
        if (initialized || InneractiveAdManager.wasInitialized()) {
            initialized = true
            initListener.onInitSuccess()
            return
        }
        listeners.add(initListener)
        if (initializing) return
        initializing = true
        InneractiveAdManager.initialize(context, appId) { status ->
            initializing = false
            val waiting = listeners.toList()
            listeners.clear()
            if (status == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY) {
                initialized = true
                waiting.forEach { it.onInitSuccess() }
            } else {
                waiting.forEach { it.onInitFailed(-1, status.toString()) }
            }
        }
    }
}
