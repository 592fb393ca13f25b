// Plain stand-in for the SolarEngine attribution SDK (com.reyun.solar.engine), which is not served.
package com.reyun.solar.engine;

import org.json.JSONObject;

public interface OnAttributionListener {
    void onAttributionSuccess(JSONObject attribution);

    void onAttributionFail(int errorCode);
}
