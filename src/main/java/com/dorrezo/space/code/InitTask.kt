/*
 * Runs one init attempt. It fetches the config, stores okid in preferences, applies the debug,
 * caller, event and placement settings to global state, and then schedules a re-init. In silent
 * mode the success callback and the onInitSuccess event are skipped, and a thrown error is only
 * logged.
 */
package com.dorrezo.space.code

import android.content.Context
import com.dorrezo.space.core.EventManager
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ContextUtils
import com.dorrezo.space.utils.ErrorUtils
import com.dorrezo.space.DorrezoError

class InitTask(
    private val context: Context,
    private val silent: Boolean,
    private val onSuccess: () -> Unit,
    private val onFailure: ((DorrezoError) -> Unit)?
) : () -> Unit? {
    override fun invoke(): Unit? {
        try {
            val initConfig = InitManager.fetchInitConfig(silent, onFailure)
            // A null config returns null and leaves initState and every global setting unchanged.
            if (initConfig != null) {
                InitManager.initState = 1
                val okid = initConfig.okId
                SharedPrefsHelper.putString(ContextUtils.getApplication(), "okid", okid)
                SdkConfig2.initialized = true
                SdkConfig2.caller = initConfig.caller == 1
                DevLogConfig.runtimeEnabled = initConfig.debug == 1
                EventManager.setAllowedEvents(initConfig.events)
                PlacementUtils.placementMap = initConfig.placementMap
                // If onSuccess throws after this point, the catch block sets initState to 2 and
                // reports a failure, even though the config was already applied.
                InitManager.scheduleReInit(context, initConfig, onSuccess, onFailure)
                if (!silent) {
                    onSuccess.invoke()
                    EventManager.reportEvent("onInitSuccess")
                }
                return Unit
            }
            return null
        } catch (t: Throwable) {
            DevLog.logW("InitManager Internal Init Failed: ${t.stackTraceToString()}")
            if (!silent) {
                InitManager.initState = 2
                InitManager.reportInitFailed(
                    onFailure,
                    ErrorUtils.getInitUnknownError(),
                    null
                )
            }
            // The exception path also returns Unit, so only a null config yields null.
            return Unit
        }
    }
}
