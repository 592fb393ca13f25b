package com.alsatro.sdk.metrics;

import android.content.Context;
import android.os.Build;

import com.alsatro.sdk.buildinfo.BuildInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields every chain event carries: SDK version, app package, OS and device.
 */
public class BaseMetricsDataProvider {
    private static volatile BaseMetricsDataProvider instance;
    private final String packageName;

    private BaseMetricsDataProvider(Context context) {
        packageName = context == null ? "" : context.getPackageName();
    }

    public static BaseMetricsDataProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (BaseMetricsDataProvider.class) {
                if (instance == null) instance = new BaseMetricsDataProvider(context);
            }
        }
        return instance;
    }

    public Map<String, Object> collectBaseData() {
        Map<String, Object> data = new HashMap<>();
        data.put("sdkVersion", BuildInfo.VERSION_NAME);
        data.put("pkg", packageName);
        data.put("os", "android");
        data.put("osv", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        data.put("model", Build.MODEL == null ? "" : Build.MODEL);
        data.put("ts", System.currentTimeMillis());
        return data;
    }

    public Map<String, Object> mergeData(Map<String, Object> extra) {
        Map<String, Object> data = collectBaseData();
        if (extra != null) {
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) data.put(e.getKey(), e.getValue());
            }
        }
        return data;
    }
}
