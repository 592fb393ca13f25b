package com.alsatro.sdk.chain;

import com.alsatro.sdk.chaintrack.AdChainTracker;
import com.alsatro.sdk.net.NetworkClient;
import com.alsatro.sdk.net.ResponseCallback;
import com.alsatro.sdk.policy.RequestPolicy;
import com.alsatro.sdk.retry.RetryManager;
import com.alsatro.sdk.util.DebugLog;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Chain telemetry: named trackers, and events sent as JSON to the tracking endpoint; a failed
 * send is handed to the retry manager.
 */
public class AdChainManager {
    private static final AdChainManager INSTANCE = new AdChainManager();

    public static String trackUrl = "https://sdk-oversea.example/overseaSDK/track";

    private final Map<String, AdChainTracker> trackers = new ConcurrentHashMap<>();
    private volatile RetryManager retryManager;

    public static AdChainManager getInstance() {
        return INSTANCE;
    }

    /** The shared tracker of this name. */
    public AdChainTracker getTracker(String name) {
        AdChainTracker tracker = trackers.get(name);
        if (tracker == null) {
            tracker = new AdChainTracker(name);
            AdChainTracker old = trackers.putIfAbsent(name, tracker);
            if (old != null) tracker = old;
        }
        return tracker;
    }

    /** A new tracker (its own lrid) for one chain. */
    public AdChainTracker createChain(String name) {
        return new AdChainTracker(name);
    }

    public void track(AdChainTracker tracker, String eventName, Map<String, Object> data) {
        if (tracker != null) tracker.trackEvent(eventName, data);
        else track(eventName, data);
    }

    public void trackEvent(AdChainTracker tracker, String eventName, Map<String, Object> data) {
        track(tracker, eventName, data);
    }

    /** Sends one event. */
    public void track(final String eventName, Map<String, Object> data) {
        try {
            final JSONObject payload = new JSONObject();
            payload.put("event", eventName);
            payload.put("data", new JSONObject(data == null ? new ConcurrentHashMap<String, Object>() : data));
            NetworkClient.Holder.getInstance().send(trackUrl, payload.toString(), true, new ResponseCallback() {
                @Override
                public void onSuccess(byte[] body) {
                }

                @Override
                public void onFailed(int code, String msg) {
                    retryManager().submit(payload, eventName);
                }
            });
        } catch (Throwable e) {
            DebugLog.error("AdChainManager 事件上报异常: " + e);
        }
    }

    private RetryManager retryManager() {
        if (retryManager == null) {
            synchronized (this) {
                if (retryManager == null) {
                    RetryManager manager = new RetryManager(Executors.newSingleThreadScheduledExecutor());
                    manager.start(RequestPolicy.builder().build(), trackUrl);
                    retryManager = manager;
                }
            }
        }
        return retryManager;
    }
}
