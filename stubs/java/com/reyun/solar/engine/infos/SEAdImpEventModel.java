// Plain stand-in for the SolarEngine attribution SDK (com.reyun.solar.engine), which is not served.
package com.reyun.solar.engine.infos;

public class SEAdImpEventModel {
    public String mediationPlatform;
    public String adNetworkPlatform;
    public int adType;
    public String adNetworkADID;
    public double ecpm;
    public String currencyType;
    public boolean isRenderSuccess;
}
