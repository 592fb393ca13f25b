/*
 * Drives one bid request for an ad impression. requestAd stores the caller's listener and hands a
 * RequestTask to the SDK executor, which builds and posts the request. BidResponseCallback then
 * routes the network result back into parseResponse, or straight to the listener when the network
 * call fails. A parsed response with bids delivers the first seat bid's bid list to the listener,
 * and every other parse outcome ends in reportFailure. The listener, tracker and reporter fields
 * are shared mutable state that the worker thread reads, so init or setTracker must run before
 * requestAd if the tracker is to receive the request and bid ids.
 */
package com.alsatro.sdk.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.adcallback.AdRenderListener;
import com.alsatro.sdk.adcallback.AdResultListener;
import com.alsatro.sdk.adcallback.AdStatusListener;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.chainimpl.AdChainMetricsImpl;
import com.alsatro.sdk.chainimpl.NetworkMetrics;
import com.alsatro.sdk.chainimpl.ResourceMetrics;
import com.alsatro.sdk.chaintrack.AdChainTracker;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.listener.AdResponseListener;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ClickGuard;
import com.alsatro.sdk.support.ViewUtils;

import java.util.List;

public abstract class BidLoader {
    public static String baseUrl = "https://ads-home.example/";

    public AdStatusListener adViewReporter;
    public AdResultListener eventReporter;
    public AdRenderListener statsReporter;
    public AdResponseListener listener;
    public AdChainTracker tracker;
    public boolean reportEnabled;

    /**
     * RequestTask.run chooses one of these three per request by SDK mode: debug uses testUrl,
     * pre-release uses devUrl, and any other mode uses overseaUrl.
     */
    public final String testUrl = "https://sdk-test.example/sdkTest";
    public final String devUrl = "https://sdk-dev.example/sdkDev";
    public final String overseaUrl = "https://sdk-oversea.example/overseaSDK";

    /**
     * Window passed to ViewUtils.isValid; it starts from AdConfig2's default and can be reassigned
     * per loader.
     */
    public long timeoutMillis = AdConfig2.defaultTimeoutMillis;

    public BidLoader(Context context) {

        // The global context is restored and SDK initialization re-run only when no global context
        // is set yet; otherwise the given context only feeds the three default reporters below.
        if (PlatformSdk.getContextHolder().getContext() == null) {
            AdLog.error("=========全局上下文为空,重新设定上下文========");
            PlatformSdk.getContextHolder().setContext(context);
            PlatformSdk.getInitializer().initialize(context);
        }

        // init replaces the first two reporters but keeps statsReporter, which only setTracker
        // connects to a tracker.
        adViewReporter = new AdChainMetricsImpl(context);
        eventReporter = new NetworkMetrics(context);
        statsReporter = new ResourceMetrics(context);
    }

    public void onInit() {
    }

    /**
     * requestAd ad from the Server
     */
    public void requestAd(final Context context, final AdData.BidRequest.Imp imp, final AdResponseListener listener) {
        // 请求广告数据
        try {

            // Stored before submission because the worker thread reads it later through
            // getListener and reportFailure; a second call overwrites it, so an earlier in-flight
            // request would report to the newer listener.
            this.listener = listener;

            PlatformSdk.getExecutor().submit(new RequestTask(this, context, imp));

        } catch (Throwable t) {
            // Only a failure to submit lands here; exceptions inside the task are reported by
            // RequestTask itself.
            reportFailure("请求广告异常 : " + t);
        }
    }

    /**
     * init
     */
    public void init(AdStatusListener adViewReporter, AdResultListener eventReporter,
                     AdChainTracker tracker) {
        this.adViewReporter = adViewReporter;
        this.eventReporter = eventReporter;
        this.tracker = tracker;
        // Delegates so the tracker is pushed into every non-null reporter; setTracker repeats the
        // field assignment above.
        this.setTracker(tracker);
    }

    public void setTracker(AdChainTracker tracker) {
        this.tracker = tracker;
        if (adViewReporter != null) {
            adViewReporter.onAdData(this.tracker);
        }
        if (eventReporter != null) {
            eventReporter.onResultData(this.tracker);
        }
        if (statsReporter != null) {
            statsReporter.onRenderData(this.tracker);
        }
    }

    /**
     * report ad config
     */
    public void reportAdConfig(String adSpaceId, BXAdConfig config) {

        // Without a tracker there is nowhere to record ad info, so the call does nothing.
        if (tracker == null) return;

        String adxName = "";
        if (config != null) {
            adxName = config.getAdxName();
        }

        // A null config gives an empty adx name and the fixed buyer name "adsource"; a non-null
        // config supplies both names as returned.
        String buyerName = "";
        if (config != null) {
            buyerName = config.getBuyerName();
        } else {
            buyerName = "adsource";
        }

        tracker.setAdInfo(adSpaceId, adxName, buyerName);
    }


    /**
     * check time valid
     */
    public boolean isValid(long startTimeStamp, String endTimeStamp) {
        return ViewUtils.isValid(startTimeStamp, timeoutMillis, endTimeStamp);
    }

    /**
     * now
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * get tag
     */
    public String getTag() {
        return "BX_SDK_ADS";
    }

    /**
     * These static bridges let RequestTask and BidResponseCallback reach the loader's parsing,
     * listener and failure reporting.
     */
    public static void dispatchResponse(BidLoader loader, Context context, byte[] data) {
        loader.parseResponse(context, data);
    }

    public static AdResponseListener getListener(BidLoader loader) {
        return loader.listener;
    }

    public static void dispatchError(BidLoader loader, String err) {
        loader.reportFailure(err);
    }

    /**
     * parse bid-response
     */
    public final void parseResponse(Context context, byte[] data) {
        try {

            // err1 stays null only on the success path, which returns early; every fall-through
            // branch sets a message before reportFailure.
            String err1 = null;
            if (data == null) {
                err1 = "请求失败，未请求到广告数据";
            } else {
                // parseFrom throws on malformed bytes, and the catch below turns that into a
                // failure report.
                AdData.BidResponse response = AdData.BidResponse.parseFrom(data);

                AdLog.info(getTag() + "请求完成：" + response.toString());

                // Records the response's bid id alongside the request id that RequestTask set
                // earlier.
                if (tracker != null) {
                    tracker.setBidId(response.getBidid());
                }

                List<AdData.BidResponse.SeatBid> seatbidList = response.getSeatbidList();

                if (seatbidList != null && seatbidList.size() > 0) {
                    // Only the first seat bid is examined, e.g. if the first has no bids and the
                    // second has three, the empty-bid message is still reported.
                    AdData.BidResponse.SeatBid seatBid = seatbidList.get(0);
                    if (seatBid != null) {
                        List<AdData.BidResponse.SeatBid.Bid> bids = seatBid.getBidList();
                        if (bids != null && bids.size() > 0) {
                            synchronized (ClickGuard.class) {
                                // only takes the class lock
                            }
                            if (listener != null) {
                                // The whole bid list is passed on; with no listener the bids are
                                // dropped, but the method still returns without reporting failure.
                                listener.onSuccess(bids);
                            }
                            return;
                        } else {
                            err1 = "未请求到有效的广告资源位，请稍后再试";
                        }
                    } else {
                        err1 = "数据返回SeatBid为空";
                    }

                } else {
                    err1 = "未请求到有效的广告，请稍后再试";
                }
            }

            reportFailure(err1);
        } catch (Throwable t) {
            reportFailure("数据解析异常: " + t);
        }
    }

    /**
     * report fail
     */
    public final void reportFailure(String err) {
        AdLog.error(getTag() + err);
        if (this.listener != null) {
            // Every failure reported here uses the same code -6001, so callers can tell causes
            // apart only by the message.
            this.listener.onFailed(-6001, err);
        }
    }

    public Handler getHandler() {
        return HandlerHolder.getMainHandler();
    }

    /**
     * Holds one main-looper Handler, created when HandlerHolder is first used, for posting work to
     * the UI thread.
     */
    public static class HandlerHolder {
        public static final Handler mainHandler = new Handler(Looper.getMainLooper());

        public static Handler getMainHandler() {
            return mainHandler;
        }
    }
}
