package com.kwai.network.framework.adRequest.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.kwai.network.core.JsonModel2;
import com.kwai.network.sdk.KwaiAdSDK;

import java.util.Locale;

/**
 * The device part of an ad request.
 */
@Keep
public class DeviceInfo extends JsonModel2 {
    public String userId = "";
    public String appId = "";
    public String deviceId = "";
    public String model = Build.MODEL;
    public String osVersion = Build.VERSION.RELEASE;
    public int networkType;
    public String operatorId = "";
    public GeoInfo geoInfo;

    @Keep
    public static class GeoInfo extends JsonModel2 {
        public String countryCode;
        public String countryId = "";
        public long provinceId;
        public long cityId;
    }

    public static DeviceInfo create() {
        DeviceInfo info = new DeviceInfo();
        Context context = ServiceManager.getContext();
        if (KwaiAdSDK.getSdkConfig() != null) {
            info.appId = KwaiAdSDK.getSdkConfig().appId;
        }
        if (context != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            info.deviceId = id == null ? "" : id;
        }
        info.geoInfo = new GeoInfo();
        info.geoInfo.countryCode = Locale.getDefault().getCountry();
        return info;
    }

    @Nullable
    private static volatile DeviceInfo sInstance;

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = create();
        }
        return sInstance;
    }
}
