/*
 * Holds two shared decryptors, picks one by key, and decides at startup whether native crypto may
 * be initialized. safeInit reads the switch, then the last recorded crash time from preferences,
 * and initializes only when the switch is on and the configured gap has passed since that time.
 * The crash callback it registers stores a fresh timestamp, so a recorded crash postpones the next
 * initialization by the gap. Successful initialization and caught failures are reported through
 * versionDecryptor.onInitComplete.
 */
package com.kwai.network.core

import android.content.Context
import android.content.SharedPreferences

import com.kuaishou.commercial.utility.ioc.ServiceManager

object SignDecryptRequestTool {

    @JvmField
    val spaceDecryptor: KsteSecurity = SpaceSignDecryptor()

    @JvmField
    val versionDecryptor: KsteSecurity = KsteSecurityHelper()

    /**
     * Returns null for any key other than the two recognized values, including a null key.
     */
    fun selectDecryptor(key: String?): KsteSecurity? {
        return when (key) {
            "1.0" -> versionDecryptor
            " " -> spaceDecryptor
            else -> null
        }
    }

    fun checkGapTimeEnable(enableTime: Long): Boolean {
        val configService =
            ServiceManager.get(SwitchConfig::class.java)
        var gapDays = 7L
        configService?.let {
            gapDays = it.getLong(SwitchKey.SWITCH_KSTE_SDK_GAP_TIME, 7L)
        }
        // Days become milliseconds; the default of 7 days gives 604,800,000 ms.
        val gapTime = gapDays * 24 * 60 * 60 * 1000L
        AdLogger2.d("KSTESignDecryptRequestTool", "checkGapTimeEnable gapTime:$gapTime day:$gapDays crashTime:$enableTime")
        // A stored time of 0 is measured from the epoch, so the gap has passed.
        return System.currentTimeMillis() - enableTime > gapTime
    }

    fun safeInit(context: Context) {
        val enableKSTESdk =
            try {
                SignSwitch.isEnabled()
            } catch (e: Exception) {
                AdLogger2.e("KSTESignDecryptRequestTool", "safeInit error", e)
                versionDecryptor.onInitComplete(false, e.message)
                // Returning here skips both the crash monitor and crypto initialization.
                return
            }
        try {
            // Time at which the crash monitor last recorded a native crash
            var sigEnableTime = 0L
            try {
                if (ServiceManager.getContext() != null) {
                    val preferences: SharedPreferences? = PreferenceHelper.getPreferences("alliance_sp_config")
                    if (preferences != null) {
                        sigEnableTime = preferences.getLong("net_sp_key_sig_enable_time", 0L)
                    }
                }
            } catch (e: Exception) {
                AdLogger2.e("NetSignStore", "readSigEnableTime error", e)
            }
            val enableTimeGap = checkGapTimeEnable(sigEnableTime)
            AdLogger2.i("KSTESignDecryptRequestTool", "safeInit enableKSTESdk:$enableKSTESdk enableTimeGap:$enableTimeGap")
            // Both conditions are required; otherwise nothing is initialized and onInitComplete is
            // not called.
            if (enableKSTESdk && enableTimeGap) {
                UnCatchCrashMonitor.initAndReportCacheData("ad_net_request") { message ->
                    AdLogger2.i(
                        "KSTESignDecryptRequestTool",
                        "initAndReportCacheData:$message"
                    )
                    SignDecryptRequestTool.spaceDecryptor
                    AdLogger2.logException(RuntimeException("ad_net_requestCrashMonitor"))
                    TrackerHolder.report(
                        "alliance_native_crash_monitor",
                        message.second
                    )
                    // Storing the current time as the enable time delays the next initialization
                    // until the gap elapses again.
                    val currentTimeMillis = System.currentTimeMillis()
                    try {
                        PreferenceHelper.putLong("alliance_sp_config", "net_sp_key_sig_enable_time", currentTimeMillis)
                    } catch (e: Exception) {
                        AdLogger2.e("NetSignStore", "setSigEnableTime error", e)
                    }
                }
                // The monitor is registered before KsteCrypto.initialize, so it is already set up
                // when that call runs.
                KsteCrypto.initialize(context)
                versionDecryptor.onInitComplete(true, null)
            }
        } catch (e: Exception) {
            AdLogger2.e("KSTESignDecryptRequestTool", "safeInit error", e)
            versionDecryptor.onInitComplete(false, e.message)
        }
    }
}
