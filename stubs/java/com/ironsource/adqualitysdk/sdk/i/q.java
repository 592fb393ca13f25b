// Stands in for the ironSource Ad Quality SDK's internal tracker callback (com.ironsource.adqualitysdk.sdk.i.q):
// the events a tracker forwards, each with its data, the web view (or value) and the tracked object.
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

public interface q<A, B> {

    void ﻐ(JSONObject data, A value, B view);

    void ﻛ(JSONObject data, A value, B view);

    void ｋ(JSONObject data, A value, B view);

    void ﾇ(JSONObject data, A value, B view);

    void ﾒ(JSONObject data, A value, B view);

    void ﻐ(JSONObject data, A value, B view, Object extra);

    void ﻛ(JSONObject data, A value, B view, Object extra);

    void ﾒ(JSONObject data, A value, B view, Object extra);
}
