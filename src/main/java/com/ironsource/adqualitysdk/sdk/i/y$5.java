/*
 * Implements every method of q with an empty body, so an instance can be passed wherever a q is
 * required and every callback it receives has no effect.
 */
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

final class y$5 implements q {

    @Override
    public final void ﻐ(JSONObject data, Object value, Object view) {
        // empty
    }

    @Override
    public final void ﻛ(JSONObject data, Object value, Object view) {
        // empty
    }

    @Override
    public final void ｋ(JSONObject data, Object value, Object view) {
        // empty
    }

    @Override
    public final void ﾇ(JSONObject data, Object value, Object view) {
        // empty
    }

    @Override
    public final void ﾒ(JSONObject data, Object value, Object view) {
        // empty
    }

    /**
     * The four-argument overloads are empty too; none of them reads or changes its arguments.
     */
    @Override
    public final void ﻐ(JSONObject data, Object value, Object view, Object extra) {
        // empty
    }

    @Override
    public final void ﻛ(JSONObject data, Object value, Object view, Object extra) {
        // empty
    }

    @Override
    public final void ﾒ(JSONObject data, Object value, Object view, Object extra) {
        // empty
    }
}
