// Plain stand-in for the SolarEngine attribution SDK (com.reyun.solar.engine), which is not served.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SECustomEventModel {
    public String customEventName;
    public JSONObject customProperties;
}
