// Plain stand-in for the SolarEngine attribution SDK (com.reyun.solar.engine), which is not served.
package com.reyun.solar.engine;

public class SolarEngineConfig {
    private OnAttributionListener attributionListener;

    public OnAttributionListener getAttributionListener() {
        return attributionListener;
    }

    public void setAttributionListener(OnAttributionListener listener) {
        attributionListener = listener;
    }

    public static class Builder {
        public Builder logEnabled() {
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig();
        }
    }
}
