/*
 * Registers an AdEventLogger as the EventLogger service and then initializes TrackerHolder when
 * the init task runs; the task is marked for the MAX and SAFE SDK modes.
 */
package com.kwai.network.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.kwai.network.sdk.api.SdkMode;

@SupportedModes({SdkMode.MAX, SdkMode.SAFE})
public class AdLoggerInitTask extends BaseInitTask {
    @Override
    public int getVersion() {
        return 1002008;
    }

    @Override
    public String getName() {
        return "AdLoggerInitTask";
    }

    @Override
    public String getErrorMessage(@Nullable Throwable t) {
        // The message ends with t.toString(), or with nothing when t is null.
        return "日志库初始化异常。t = " + (t != null ? t.toString() : "");
    }

    @Override
    public void onInit(Context context) {
        ServiceManager.register(EventLogger.class, new AdEventLogger());
        TrackerHolder.init();
    }
}
