// Stands in for SafeDK's (AppLovin Ad Review) injected wrapper com.safedk.android.internal.partials
// .IronSourceNetworkBridge: it builds the object the wrapped call built, without watching it.
package com.safedk.android.internal.partials;

import org.json.JSONObject;

public class IronSourceNetworkBridge {
    public static JSONObject jsonObjectInit() {
        return new JSONObject();
    }
}
