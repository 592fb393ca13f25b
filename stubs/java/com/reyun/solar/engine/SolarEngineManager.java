// Plain stand-in for the SolarEngine attribution SDK (com.reyun.solar.engine), which is not served.
// It reaches no server: init reports success, attribution reports a failure (no attribution), events are dropped.
package com.reyun.solar.engine;

import android.app.Application;
import org.json.JSONObject;

public class SolarEngineManager {
    private static final SolarEngineManager instance = new SolarEngineManager();

    public static SolarEngineManager getInstance() {
        return instance;
    }

    public void setVisitorID(String visitorId) {
    }

    public void preInit(Application application, String appKey) {
    }

    public void initialize(Application application, String appKey, SolarEngineConfig config,
            OnInitializationCallback callback) {
        callback.onInitializationCompleted(0);
        if (config != null && config.getAttributionListener() != null) {
            config.getAttributionListener().onAttributionFail(-1);
        }
    }

    public void trackAdImpression(com.reyun.solar.engine.infos.SEAdImpEventModel model) {
    }

    public void track(com.reyun.solar.engine.infos.SECustomEventModel model) {
    }

    public JSONObject getAttribution() {
        return null;
    }
}
