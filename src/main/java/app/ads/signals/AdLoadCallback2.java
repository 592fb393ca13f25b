package app.ads.signals;

import app.ads.format.AdStatus;

/** Base of a query generator: the ad unit id used for a format (none configured: empty). */
public abstract class AdLoadCallback2 {
    protected String adUnitIdFor(AdStatus format) {
        return "";
    }
}
