/*
 * Runs one bid request off the calling thread: it builds the BidRequest for the impression,
 * records its id on the loader's tracker and picks the endpoint from the SDK mode. It then posts
 * the serialized request with a BidResponseCallback that hands the reply back to the same loader.
 * Any exception while building or posting is reported through BidLoader.dispatchError.
 */
package com.alsatro.sdk.interstitial;

import android.content.Context;

import com.alsatro.sdk.bid.request.BidRequestBuilder;
import com.alsatro.sdk.common.code.Mode;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.core.SdkInfo;
import com.alsatro.sdk.net.NetworkClient;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ClickGuard;

public class RequestTask implements Runnable {

    public final BidLoader loader;
    public final Context context;
    public final AdData.BidRequest.Imp imp;

    public RequestTask(BidLoader loader, Context context, AdData.BidRequest.Imp imp) {
        this.loader = loader;
        this.context = context;
        this.imp = imp;
    }

    @Override
    public void run() {
        try {
            synchronized (ClickGuard.class) {
                // only takes the class lock
            }

            AdData.BidRequest request = BidRequestBuilder.getInstance().build(context, imp);

            if (loader.tracker != null) {
                loader.tracker.setRid(request.getId());
            }

            AdLog.debug(loader.getTag() + "请求数据 : " + request.toString());

            // Default endpoint, kept for any mode other than debug and pre-release.
            String url = loader.overseaUrl;

            int mode = SdkInfo.getInstance().getModeCode();

            if (mode == Mode.DEBUG.getCode()) {
                url = loader.testUrl;
            } else if (mode == Mode.PRE_RELEASE.getCode()) {
                url = loader.devUrl;
            }

            if (loader.eventReporter != null) {
                loader.eventReporter.onResultStatus(url, "normal", loader.reportEnabled);
            }

            // The callback keeps a reference to this task so that the loader and context reach
            // parseResponse.
            NetworkClient.Holder.getInstance().post(url, request.toByteArray(), new BidResponseCallback(this));

        } catch (Throwable t) {
            BidLoader.dispatchError(loader,"广告请求异常 : " + t);
        }
    }
}
