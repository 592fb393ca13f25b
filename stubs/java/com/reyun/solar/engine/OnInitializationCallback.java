// Plain stand-in for the SolarEngine attribution SDK (com.reyun.solar.engine), which is not served.
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
