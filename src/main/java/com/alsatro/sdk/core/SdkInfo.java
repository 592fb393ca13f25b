package com.alsatro.sdk.core;

import android.content.Context;

import com.alsatro.sdk.ads.adapter.DMSdkManager;
import com.alsatro.sdk.buildinfo.BuildInfo;
import com.alsatro.sdk.common.code.Mode;
import com.alsatro.sdk.common.interfaces.ConfigInterface;

/**
 * SDK settings: version, run mode, log switch, context and the host's consent flags.
 */
public class SdkInfo implements ConfigInterface {
    private static final SdkInfo INSTANCE = new SdkInfo();

    /** Run mode; RELEASE uses the overseas endpoint. */
    public static Mode mode = Mode.RELEASE;
    public static boolean logEnabled = BuildInfo.DEBUG;

    private Context context;

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public String getSdkVersion() {
        return BuildInfo.VERSION_NAME;
    }

    @Override
    public int getModeCode() {
        return mode.getCode();
    }

    @Override
    public boolean isLogEnabled() {
        return logEnabled;
    }

    @Override
    public boolean isDebug() {
        return mode == Mode.DEBUG;
    }

    @Override
    public Context getContext() {
        return context != null ? context : com.alsatro.sdk.common.core.PlatformSdk.getContextHolder().getContext();
    }

    @Override
    public boolean isGaidForbidden() {
        return !DMSdkManager.getInstance().canGetGaid;
    }

    @Override
    public boolean isAdTrackingAllowed() {
        DMSdkManager manager = DMSdkManager.getInstance();
        return manager.gdprConsent && manager.ccpaConsent;
    }
}
