/*
 * Network callback for one RequestTask: on success it logs a "normal" result toggle and passes the
 * raw bytes to parseResponse; on failure it logs the code and message and forwards them unchanged
 * to the loader's listener, bypassing reportFailure and its -6001 code.
 */
package com.alsatro.sdk.interstitial;

import com.alsatro.sdk.net.ResponseCallback;

public class BidResponseCallback implements ResponseCallback {

    public final RequestTask requestTask;

    public BidResponseCallback(RequestTask requestTask) {
        this.requestTask = requestTask;
    }

    @Override
    public void onSuccess(byte[] data) {
        if (requestTask.loader.eventReporter != null) {
            requestTask.loader.eventReporter.onResultToggle("normal", requestTask.loader.reportEnabled);
        }
        BidLoader.dispatchResponse(requestTask.loader, requestTask.context, data);
    }

    @Override
    public void onFailed(int code, String msg) {
        if (requestTask.loader.eventReporter != null) {
            requestTask.loader.eventReporter.onResultWithFlag("normal", code, msg, requestTask.loader.reportEnabled);
        }
        BidLoader.getListener(requestTask.loader).onFailed(code, msg);
    }
}
