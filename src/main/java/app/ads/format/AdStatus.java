package app.ads.format;

/** Ad formats a query (signal) can be generated for. */
public enum AdStatus {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
