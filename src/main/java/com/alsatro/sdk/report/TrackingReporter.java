package com.alsatro.sdk.report;

import android.content.Context;

import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload.AdItem.AdMaterial.MaterialTracking.TrackingEvent;

import java.util.List;

/**
 * VAST tracking: impression, click and the player events, each sent to the urls of its event.
 */
public class TrackingReporter {

    static void report(List<TrackingEvent> events, String action, double price, String tag) {
        if (events == null) return;
        for (TrackingEvent event : events) {
            if (event != null && action.equalsIgnoreCase(event.getAction())) {
                BidReporter.fire(BidReporter.fill(event.getUrl(), String.valueOf(price)), tag + " " + action);
            }
        }
    }

    public static void reportImpression(Context context, long time, List<String> urls, double price, String tag) {
        if (urls == null) return;
        for (String url : urls) BidReporter.fire(BidReporter.fill(url, String.valueOf(price)), tag + " impression");
    }

    public static void reportClick(List<String> urls, double price, String tag) {
        if (urls == null) return;
        for (String url : urls) BidReporter.fire(BidReporter.fill(url, String.valueOf(price)), tag + " click");
    }

    public static void reportCreativeView(List<TrackingEvent> events, double price, String tag) {
        report(events, "creativeView", price, tag);
    }

    public static void reportStart(List<TrackingEvent> events, double price, String tag) {
        report(events, "start", price, tag);
    }

    public static void reportFirstQuartile(List<TrackingEvent> events, double price, String tag) {
        report(events, "firstQuartile", price, tag);
    }

    public static void reportMidpoint(List<TrackingEvent> events, double price, String tag) {
        report(events, "midpoint", price, tag);
    }

    public static void reportThirdQuartile(List<TrackingEvent> events, double price, String tag) {
        report(events, "thirdQuartile", price, tag);
    }

    public static void reportComplete(List<TrackingEvent> events, double price, String tag) {
        report(events, "complete", price, tag);
    }

    public static void reportMute(List<TrackingEvent> events, double price, String tag) {
        report(events, "mute", price, tag);
    }

    public static void reportPause(List<TrackingEvent> events, double price, String tag) {
        report(events, "pause", price, tag);
    }

    public static void reportResume(List<TrackingEvent> events, double price, String tag) {
        report(events, "resume", price, tag);
    }
}
