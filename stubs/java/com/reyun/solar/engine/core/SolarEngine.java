// Plain stand-in for the SolarEngine attribution SDK (com.reyun.solar.engine), which is not served.
// No advertising id is known here: the GAID is empty.
package com.reyun.solar.engine.core;

public class SolarEngine {
    private static final SolarEngine instance = new SolarEngine();

    public static SolarEngine getInstance() {
        return instance;
    }

    public GaidManager getGaidManager() {
        return new GaidManager();
    }

    public static class GaidManager {
        public String getGaid() {
            return "";
        }
    }
}
