/*
 * Builds analytics events for host failover and CDN requests and sends them through the tracker in
 * TrackerHolder while the static enabled flag is set. Host-switch reports also measure the time
 * between consecutive switches, using static state shared by all callers.
 */
package com.kwai.network.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class DomainFailoverReporter {

    @NotNull
    public static final DomainFailoverReporter INSTANCE = new DomainFailoverReporter();
    public static boolean enabled = true;
    public static long lastSwitchTime;
    public static long switchDuration;

    public final void reportHostSwitch(
            @Nullable String host,
            @Nullable String newHost,
            boolean success,
            @Nullable String message) {

        if (success) {
            enabled = true;
        }

        // The first switch only records its time, so time_ms carries the previous switchDuration
        // (0 initially); switches at 1000 and 4000 ms give time_ms 3000 for the second.
        if (lastSwitchTime > 0) {
            switchDuration = System.currentTimeMillis() - lastSwitchTime;
        }
        lastSwitchTime = System.currentTimeMillis();

        JSONObject params = new JSONObject();
        try {
            params.put("status", success ? 1 : 0);
            params.put("original_host", host);
            params.put("new_host", newHost);
            params.put("error_message", message);
            params.put("time_ms", switchDuration);
        } catch (JSONException e) {
            // A JSON failure surfaces as an unchecked exception and the event is not sent.
            throw new RuntimeException(e);
        }

        report("domain_failover_hosts_switch", params);
    }

    public final void reportCdnRequest(
            @Nullable String url,
            boolean success,
            long startTime,
            int code,
            @Nullable String message) {

        JSONObject params = new JSONObject();
        try {
            params.put("url", url);
            params.put("success", success ? 1 : 0);
            params.put("error_code", code);
            params.put("error_message", message);
            // startTime is sent as given, without subtracting it from the current time.
            params.put("time_ms", startTime);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        report("domain_failover_cdn_reqeust_finish", params);
    }

    public final void report(String eventId, JSONObject params) {
        if (enabled) {
            AnalyticsReporter reporter = (AnalyticsReporter) TrackerHolder.INSTANCE;
            reporter.track(eventId, params);
        }
    }
}
