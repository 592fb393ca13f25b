/*
 * Starts Monetrix initialization and hands its single result to every listener that asked while it
 * ran. Once it succeeds, later callers are answered at once; after a failure, the next call starts
 * a new attempt.
 */
package adsdk.init

import android.content.Context
import app.ads.mediation.AdInitListener
import com.monetrix.adsdk.Monetrix
import com.monetrix.adsdk.api.InitConfig

object SdkInitializer {
    private var initialized = false
    private var initializing = false
    private val listeners = mutableListOf<AdInitListener>()
    
    fun initialize(
        context: Context,
        appId: String,
        listener: AdInitListener
    ) {
        if (initialized) {
            listener.onInitSuccess()
            return
        }
        
        // The listener is queued before the in-progress check, so callers who arrive during an
        // attempt get that attempt's outcome.
        listeners.add(listener)
        
        // 初始化进行中时只登记监听，等待同一次初始化的结果
        if (initializing) {
            return
        }
        
        initializing = true
        
        Monetrix.initialize(context, InitConfig.Builder()
            .setAppId(appId)
            .build(), object : Monetrix.InitListener {
            override fun onInitSuccess() {
                initialized = true
                for (listener in listeners) {
                    listener.onInitSuccess()
                }
                listeners.clear()
            }

            override fun onInitFail(errorCode: Int, errorMsg: String?) {
                // Only failure clears this flag, which lets a later call retry; after success the
                // initialized check answers callers first.
                initializing = false
                for (listener in listeners) {
                    listener.onInitFailed(errorCode, errorMsg ?: "")
                }
                listeners.clear()
            }
        })
    }
}
