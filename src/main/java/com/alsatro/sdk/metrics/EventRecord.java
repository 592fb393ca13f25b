package com.alsatro.sdk.metrics;

/**
 * A start event and when it happened, to time the matching end event.
 */
public class EventRecord {
    public final String eventName;
    public final String exTag;
    public final long timestamp;

    public EventRecord(String eventName, String exTag) {
        this.eventName = eventName;
        this.exTag = exTag;
        this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }
}
