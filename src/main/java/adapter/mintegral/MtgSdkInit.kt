/*
 * Starts the Mintegral SDK at most once at a time and reports the outcome to every caller of init.
 * Each call runs on the main dispatcher, so the flags and listener list change in call order.
 * Callers after success are answered at once, callers during an attempt wait in the list, and a
 * failure lets the next call retry.
 */
package adapter.mintegral

import android.content.Context
import android.util.Log
import app.ads.mediation.AdInitListener
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import strings.StringResolver

object MtgSdkInit {
    private val tag = StringResolver.resolve("", "")
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    // Listeners waiting for the SDK init result
    private val initListeners = mutableListOf<AdInitListener>()
    private var appId: String = ""
    private var initStarted: Boolean = false
    private var initSuccess: Boolean = false

    fun init(context: Context, appId: String, appKey: String, initListener: AdInitListener) {
        scope.launch {
            MtgSdkInit.appId = appId
            if (initSuccess) {
                Log.i(tag, StringResolver.resolve("", ""))
                initListener.onInitSuccess()
                return@launch
            }
            initListeners.add(initListener)
            // Only the first waiting caller starts the SDK; later callers just wait in the list.
            if (!initStarted) {
                initStarted = true
                val sdk = MBridgeSDKFactory.getMBridgeSDK()
                sdk.init(sdk.getMBConfigurationMap(appId, appKey), context, object : SDKInitStatusListener {
                    override fun onInitSuccess() {
                        initSuccess = true
                        for (listener in initListeners) {
                            listener.onInitSuccess()
                        }
                    }

                    override fun onInitFail(errorMsg: String?) {
                        // Reset so a later call retries; every waiting listener gets code -1, then
                        // the list is emptied.
                        initStarted = false
                        for (listener in initListeners) {
                            listener.onInitFailed(-1, StringResolver.resolve("", ""))
                        }
                        initListeners.clear()
                    }
                })
            }
        }
    }
}
