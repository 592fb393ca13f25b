// Stands in for the ironSource Ad Quality SDK's internal tracking session (com.ironsource.adqualitysdk.sdk.i.ad):
// its id, tag and options, the web views it is attached to, and the callback each newly attached web view is reported to.
package com.ironsource.adqualitysdk.sdk.i;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ad {

    private q callback;
    private String id;
    private String tag;
    private List<String> keys;
    private boolean censor;
    private int rounds;
    private final List<WebView> attached = new ArrayList<WebView>();

    void ﻐ(q callback) {
        this.callback = callback;
    }

    /** Starts a new round of the session. */
    void ｋ() {
        rounds++;
    }

    void ﻛ(String tag, List<String> keys, boolean censor, boolean a, boolean b) {
        this.tag = tag;
        this.keys = keys;
        this.censor = censor;
    }

    void ﾇ(String id) {
        this.id = id;
    }

    String ﻐ() {
        return id;
    }

    String ﻐ(Object view) {
        return id;
    }

    @SuppressWarnings("unchecked")
    void ﻐ(List<WebView> webViews) {
        for (WebView webView : webViews) {
            if (attached.contains(webView)) {
                continue;
            }
            attached.add(webView);
            if (callback != null) {
                JSONObject data = new JSONObject();
                try {
                    data.put("tag", censor ? "" : tag);
                    data.put("round", rounds);
                } catch (JSONException ignored) {
                }
                callback.ﾇ(data, webView, null);
            }
        }
    }
}
