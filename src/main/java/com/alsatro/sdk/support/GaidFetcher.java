package com.alsatro.sdk.support;

import android.content.Context;

import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.utils.DeviceUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id in the background and stores it in DeviceUtils.
 */
public class GaidFetcher {
    public static void fetch(final Context context) {
        PlatformSdk.getExecutor().submit(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (info != null && !info.isLimitAdTrackingEnabled() && info.getId() != null) {
                    DeviceUtils.advertisingId = info.getId();
                    PrefsStore.save(context, ViewUtils.KEY_GAID, info.getId());
                    DeviceUtils.hashedAdvertisingId = HashUtils.hash(info.getId());
                }
            } catch (Throwable e) {
                AdLog.error("GAID获取失败: " + e);
            }
        });
    }
}
