// Stands in for the Mintegral (MBridge) SDK SDK object (init with an app id and key; an empty app id fails).
package com.mbridge.msdk.out;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;
import adstandin.PlaceholderAdScreen;

public class MBridgeSDK {
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        String appId = config.get("appId");
        PlaceholderAdScreen.later(() -> {
            if (appId == null || appId.isEmpty()) listener.onInitFail("empty app id");
            else listener.onInitSuccess();
        });
    }
}
