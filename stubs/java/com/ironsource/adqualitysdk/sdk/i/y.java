// Stands in for the ironSource Ad Quality SDK's internal tracker base (com.ironsource.adqualitysdk.sdk.i.y):
// it sends a tracker's events, keyed by the tracked object, to the listener set on it (none set: y$5, which drops them).
package com.ironsource.adqualitysdk.sdk.i;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class y {

    private q listener = new y$5();

    public final void ﻐ(q listener) {
        this.listener = listener != null ? listener : new y$5();
    }

    final q ﺙ() {
        return listener;
    }

    /** The key of the tracked object. */
    protected abstract String ﻐ(Object view);

    /** An event of the tracked object, with its web view or null. */
    public void ﻛ(JSONObject data, Object webView, Object view) {
        ｋ(data, (WebView) webView, view);
    }

    protected void ｋ(JSONObject data, WebView webView, Object view) {
        put(data, ﻐ(view));
        listener.ﻛ(data, webView, view);
    }

    /** The end of the session of the tracked object. */
    protected void ﻐ(JSONObject data, String session, Object view) {
        put(data, session);
        listener.ﻐ(data, session, view);
    }

    private static void put(JSONObject data, String key) {
        try {
            data.put("key", key);
        } catch (JSONException ignored) {
        }
    }
}
