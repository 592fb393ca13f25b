/*
 * Initializes the Bigo ad SDK at most once and delivers success to every caller, whenever it
 * asked. The first call queues its listener, sets initRequested and starts the SDK. Calls made
 * while the SDK is still starting only add their listener to the queue. Calls made after
 * completion are answered at once.
 */
package adsdk

import app.ads.mediation.AdInitListener
import android.content.Context
import android.util.Log
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig
import ads.init.PairDecoder

/**
 * 广告 SDK 初始化器（AdSdkInitializer）
 *
 * 管理 Bigo 广告 SDK 的初始化流程，初始化完成前的回调会被缓存
 */
object AdSdkInitializer {

    private val TAG = PairDecoder.decodePair("AeA442+A4@2U1", "2PE+E-@6}\\#0Cs")
    /**
     * Listeners wait here until the SDK callback runs. Each is notified once, then the list is
     * cleared.
     */
    private val pendingListeners = mutableListOf<AdInitListener>()
    private var initialized = false
    private var initRequested = false

    /**
     * 初始化广告 SDK
     *
     * @param context 应用上下文
     * @param appId SDK 应用标识
     * @param initListener 初始化结果回调
     */
    fun initialize(
        context: Context,
        appId: String,
        initListener: AdInitListener,
    ) {
        if (initialized) {
            Log.i(TAG, PairDecoder.decodePair("BJ6EClc5`7_I6 0NCIC :ELCBA1`21_D><HO$1P", "?M>DF@1WE76O@\"A"))
            initListener.onInitSuccess()
            return
        }
        pendingListeners.add(initListener)
        // Only the first request starts the SDK. Later callers only wait in the queue.
        if (initRequested) return
        initRequested = true

        val sdkConfig = AdConfig.Builder().setAppId(appId).build()
        BigoAdSdk.initialize(context, sdkConfig) {
            Log.i(TAG, PairDecoder.decodePair("BJ6EClc5!*!/94(J/ /;HO0P", "_\"f=N>=H/>P_C9"))
            // This is set before the queue is drained, so any later initialize call takes the
            // early-return path instead of queuing.
            initialized = true
            pendingListeners.forEach(AdInitListener::onInitSuccess)
            pendingListeners.clear()
        }
    }
}
