/*
 * Starts AppLovin SDK initialization once and reports the result to every listener that asked
 * while it was running. Calls without ad consent fail at once, and calls after completion succeed
 * at once. Other calls queue their listener, and only the first of them starts the SDK.
 */
package ad.manager

import android.content.Context
import android.util.Log
import app.ads.mediation.AdInitListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import consent.ConsentManager

/**
 * AppLovin SDK 初始化管理器
 */
object AppLovinInitializer {
    private var initialized = false
    private var initializing = false
    
    // 保存等待初始化的监听器
    private val pendingListeners = mutableListOf<AdInitListener>()
    
    /**
     * 初始化 AppLovin SDK（由外部传入参数）
     * @param context 上下文
     * @param appId SDK Key
     * @param initListener 初始化结果监听
     */
    fun initialize2(
        context: Context,
        appId: String,
        initListener: AdInitListener
    ) {
        // Consent is checked before the initialized flag, so a caller without consent gets
        // onInitFailed with -1 even after the SDK has started.
        if (!ConsentManager.getInstance(context).canRequestAds()) {
            initListener.onInitFailed(-1, MessageHelper.getMessage("", ""))
            Log.e(
                MessageHelper.getMessage("", ""),
                MessageHelper.getMessage("", "")
            )
            return
        }
        
        if (initialized) {
            initListener.onInitSuccess()
            return
        }
        
        // 保存监听器
        pendingListeners.add(initListener)
        
        // The listener is already queued, so this caller is notified when the running
        // initialization completes.
        if (initializing) {
            return
        }
        
        initializing = true
        
        // Configure SDK 使用传入的 SDK Key
        val initConfig = AppLovinSdkInitializationConfiguration.builder(appId, context)
            .setMediationProvider(MessageHelper.getMessage("", ""))
            .build()
        
        // 初始化 SDK with Completion Handler
        AppLovinSdk.getInstance(context).initialize(initConfig) { configuration ->
            onSdkInitialized(configuration)
        }
    }
    
    /**
     * The configuration is not inspected, so any completion counts as success for all queued
     * listeners.
     */
    private fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        initialized = true
        
        // 通知所有等待的监听器
        pendingListeners.forEach { it.onInitSuccess() }
        pendingListeners.clear()
    }
}
