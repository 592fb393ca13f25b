package com.alsatro.sdk.adchain;

/**
 * Sampling rate of chain events (1 = every event).
 */
public class ReportConfig {
    private static final ReportConfig INSTANCE = new ReportConfig();
    public volatile double samplingRate = 1.0d;

    public static ReportConfig getInstance() {
        return INSTANCE;
    }

    public double getSamplingRate() {
        return samplingRate;
    }
}
