/*
 * Init task that runs in MAX and SAFE modes and turns debug logging on or off from the SDK
 * config's enableDebug flag.
 */
package com.kwai.network.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.kwai.network.sdk.api.SdkMode;

@SupportedModes({SdkMode.MAX, SdkMode.SAFE})
public class LoggerInitTask extends BaseInitTask {
    @Override
    public int getVersion() {
        return 1002009;
    }

    @Override
    public String getName() {
        return "AdLoggerInitTask";
    }

    @Override
    public String getErrorMessage(@Nullable Throwable th) {
        StringBuilder sb = new StringBuilder("日志库初始化异常。t = ");
        sb.append(th != null ? th.toString() : "");
        return sb.toString();
    }

    @Override
    public void onInit(Context context) {
        AdLogger2.setDebugEnabled(AdUtils.sdkConfig.enableDebug);
    }
}
