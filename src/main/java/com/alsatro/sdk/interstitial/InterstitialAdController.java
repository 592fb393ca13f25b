/*
 * Requests an interstitial bid, keeps the first returned bid on the controller, and wraps it in an
 * InteractionAd whose show call builds either an image dialog or a video view. loadInteractionAd
 * is the entry point: it stores the caller's listener, then fetchAd builds the impression, records
 * the response time and expiry window, and routes the markup to the image or the video branch.
 * Both branches report load success before rendering is done; the image branch then renders the
 * markup itself, while the video branch waits for VideoCacheLoader. The anonymous ad objects read
 * shared controller fields such as bid, adMarkup, price, videoFile and startTime when show runs.
 * onInit clears the per-load state and is what each ad's destroy calls.
 */
package com.alsatro.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXInteractionAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.banner.InterstitialImageDialog;
import com.alsatro.sdk.banner.VideoAdView;
import com.alsatro.sdk.report.BidReporter;
import com.alsatro.sdk.bid.request.BidRequestBuilder;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.listener.AdRequestListener;
import com.alsatro.sdk.listener.AdResponseListener;
import com.alsatro.sdk.click.VastLoader;
import com.alsatro.sdk.click.VideoCacheLoader;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.model.InteractionAd;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2;
import com.alsatro.sdk.omsdk.OmSdkJsReader;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.PriceFormatter;
import com.iab.omid.library.fyber.ScriptInjector;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads one interstitial bid and wraps it as an InteractionAd. VAST markup takes the video path
 * through onVideoAd, and any other markup takes the image path through onImageAd.
 */
public class InterstitialAdController extends BidLoader {

    public final String logTag = "插屏广告->";
    public Context appContext;
    public BXAdConfig config;
    public long startTime = 0;
    /**
     * Empty until a response succeeds; each successful response gets a fresh random UUID, which
     * keys the two static maps and is handed to the dialog or video view.
     */
    public String responseId = "";
    public String videoUrl;
    public File videoFile;
    public AdData.BidResponse.SeatBid.Bid bid;
    public String adMarkup;
    public VideoAdView videoView;
    public InterstitialImageDialog interactionView;
    /**
     * Written only by biddingSuccess; if that is never called it stays 0, and 0 is what the price
     * macro and the views receive.
     */
    public double price = 0;
    public InteractionAd interactionAd;

    public BXTemplateAd.InteractionAdListener templateAdListener;

    public BXInteractionAdListener interactionAdListener;

    /**
     * Static, so these maps are shared by every controller in the process; each response puts
     * false under its responseId, and this class never removes entries.
     */
    public static Map<String, Boolean> responseLoadStates = new ConcurrentHashMap<>();

    public static Map<String, Boolean> responseShowStates = new ConcurrentHashMap<>();


    public InterstitialAdController(Context context, BXAdConfig config) {
        super(context);
        // Keeps the application context for requests and file loading; an Activity is supplied
        // only at show time.
        this.appContext = context.getApplicationContext();
        this.config = config;
    }

    //-----------------------------------------插屏广告开始----------------------------------------------

    @Override
    public String getTag() {
        return logTag;
    }

    @Override
    public void onInit() {
        // Clears responseId, config, both listeners, videoFile and startTime, but leaves bid,
        // adMarkup, price and videoUrl as they are; once the listeners are null, later load and
        // render reports only reach the log.
        try {
            AdLog.error(logTag + "开始执行页面销毁接口");
            if (!TextUtils.isEmpty(responseId)) {
                responseId = "";
            }
            this.config = null;
            this.templateAdListener = null;
            this.interactionAdListener = null;
            this.videoFile = null;
            this.startTime = 0;
        } catch (Throwable e) {
            ErrorLogger.log(logTag + "页面销毁异常: ", e);
        }
    }

    //---------------------------------------广告请求 开始--------------------------------------------

    public final void reportLoadFailed(String msg) {
        // Every local load failure uses code -6001; failures from the network request instead
        // reach the listener with the upstream code through onFailed.
        AdLog.error(logTag + msg);
        if (null != interactionAdListener) {
            interactionAdListener.onLoadFailed(-6001, msg);
        }
    }

    public final void reportRenderFailed(String msg) {
        AdLog.error(logTag + msg);
        if (null != interactionAdListener) {
            interactionAdListener.onRenderFailed(-6001, msg);
        }
    }

    public final void reportShowFailed(String msg) {
        AdLog.error(logTag + msg);
        // Show failures go to adViewReporter and to the template listener's onVideoError, for
        // image ads as well as video ads; interactionAdListener is not told.
        if (null != adViewReporter) {
            adViewReporter.onShowFail(-6001, logTag + msg);
        }
        if (null != templateAdListener) {
            templateAdListener.onVideoError();
        }
    }


    public final void fetchAd(AdRequestListener resultListener) {
        try {
            AdData.BidRequest.Imp imp = BidRequestBuilder.getInstance().buildImp(appContext, config);
            requestAd(appContext, imp, new AdResponseListener() {
                @Override
                public void onSuccess(List<AdData.BidResponse.SeatBid.Bid> bids) {
                    try {
                        // The clock starts when the response arrives, not when the request was
                        // sent, so the expiry window is measured from here.
                        startTime = now();
                        responseId = UUID.randomUUID().toString();
                        AdLog.debug(logTag + "广告请求成功的时间: " + startTime + " ms" + ",responseId : " + responseId);

                        if (null != bids && bids.size() > 0) {
                            // Only the first bid is used; any further bids in the list are
                            // ignored.
                            bid = bids.get(0);
                            if (null == bid || TextUtils.isEmpty(bid.getAdm())) {
                                reportLoadFailed("广告内容为空");
                                return;
                            }

                            // Both map entries are written before the markup is classified, so
                            // they exist even if the video load later fails.
                            responseLoadStates.put(responseId, false);
                            responseShowStates.put(responseId, false);

                            String adm = bid.getAdm();
                            //获取到有效时间
                            int expInSeconds = bid.getExp();
                            // For example, exp 300 gives 300000 ms; an exp of 0 or less falls back
                            // to the default video or image timeout from AdConfig2.
                            int expInMillis = expInSeconds * 1000;
                            // The check is a case-sensitive substring match on "<VAST" or "<vast"
                            // only, so markup such as "<Vast" takes the image path.
                            if (adm.contains("<VAST") || adm.contains("<vast")) {
                                timeoutMillis = expInMillis > 0 ? expInMillis : AdConfig2.defaultVideoTimeout;
                                // The caller's listener is handed on, so the video result or
                                // failure arrives through it rather than here.
                                VastLoader.getInstance().load(adm, resultListener);
                                if (null != tracker) {
                                    tracker.setMediaType("video");
                                }
                            } else {
                                timeoutMillis = expInMillis > 0 ? expInMillis : AdConfig2.defaultImageTimeout;
                                if (null != resultListener) {
                                    resultListener.onImageAd();
                                }
                                if (null != tracker) {
                                    tracker.setMediaType("image");
                                }
                            }
                        } else {
                            reportLoadFailed("视频数据为空");
                        }
                    } catch (Throwable e) {
                        // Also catches exceptions thrown by VastLoader.load or the listener calls
                        // above, reporting them as load failures.
                        reportLoadFailed("视频数据解析异常: " + e);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (null != resultListener) {
                        resultListener.onFailed(code, msg);
                    }
                }
            });
        } catch (Throwable e) {
            // Covers failures while building the impression or starting the request, before any
            // response exists.
            reportLoadFailed("请求失败: " + e);
        }
    }


    //---------------------------------------广告请求结束---------------------------------------------


    //-------------------------------------广告展示数据回调开始-----------------------------------------

    public final void renderAd() {
        try {
            AdLog.debug(logTag + "开始渲染");
            // Only the image branch calls this, right after onLoadSuccess; it fills adMarkup,
            // which showInteractionAd checks, so a show before rendering finishes fails with the
            // empty-content message.
            if (null == bid) {
                reportRenderFailed("广告对象为空");
                return;
            }
            adMarkup = bid.getAdm();
            if (TextUtils.isEmpty(adMarkup)) {
                reportRenderFailed("广告内容为空");
                return;
            }
            // The auction price macro is left in adMarkup and filled in at show time, so a
            // biddingSuccess that arrives after rendering still supplies the price.

            adMarkup = String.format("<html> <body style='margin:0;padding:0'>%s</body></html>", adMarkup);

            try {
                // The OM script is injected into the wrapped HTML only when the bid's API list
                // contains the OMID_1 number.
                if (null != bid && bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber())) {
                    String omSdkJsStr = OmSdkJsReader.readOmSdkJs(appContext);
                    adMarkup = ScriptInjector.injectScriptContentIntoHtml(omSdkJsStr, adMarkup);
                } else {
                    AdLog.error(logTag + "当前广告不支持OM验证");
                }
            } catch (Throwable e) {
                AdLog.error(logTag + "使用OM-SDK加载WebView异常 : " + e);
            } finally {
                // In the finally block, so render success is reported whether injection worked,
                // was skipped, or threw; a failed injection is only logged, and the markup stays
                // uninjected.
                notifyRenderSuccess(interactionAd);
            }
        } catch (Throwable e) {
            reportRenderFailed("广告渲染异常: " + e);
        }
    }

    public void loadInteractionAd(BXInteractionAdListener listener) {
        // Stored before the request starts so that failures raised during fetchAd reach this
        // listener.
        this.interactionAdListener = listener;
        fetchAd(new AdRequestListener() {
            @Override
            public void onImageAd() {
                try {
                    if (null != bid) {
                        interactionAd = new InteractionAd() {
                            @Override
                            public boolean isReady() {
                                // Combines the ready flag with the isValid expiry check on the
                                // controller's startTime; both must hold.
                                return ready && isValid(startTime, logTag);
                            }

                            @Override
                            public void destroy() {
                                // Clears controller-level state, so it affects any other ad object
                                // built by this same controller.
                                InterstitialAdController.this.onInit();
                            }

                            @Override
                            public void setInteractionAdListener(BXTemplateAd.InteractionAdListener listener) {
                                // Kept on the controller and passed to the dialog only when it is
                                // created, so it must be set before the show call to receive
                                // events.
                                templateAdListener = listener;
                            }

                            @Override
                            public void showInteractionAd(Activity activity) {
                                try {
                                    AdLog.debug(logTag + "准备播放图片广告");
                                    // Show start and render start are reported before any validity
                                    // check, so they fire even when the show then fails.
                                    if (null != adViewReporter) adViewReporter.onShowStart();
                                    if (null != statsReporter) statsReporter.onRenderStart();
                                    if (null != bid) {
                                        if (!TextUtils.isEmpty(adMarkup)) {
                                            // isReady already includes isValid, so the expiry
                                            // check runs twice here.
                                            if (isReady() && isValid(startTime, logTag)) { //有效
                                                if (activity != null) {
                                                    // The dialog must be built on the UI thread; the
                                                    // checks above run on the caller's thread, and
                                                    // presentOnActivity runs later on the UI thread.
                                                    activity.runOnUiThread(() -> presentOnActivity(activity));
                                                } else {
                                                    reportShowFailed("传入的Activity为空,视频播放失败");
                                                }
                                            } else {
                                                reportShowFailed("广告已过期,播放失败");
                                            }
                                        } else {
                                            reportShowFailed("视频内容为空,播放失败");
                                        }
                                    } else {
                                        reportShowFailed("广告数据为空,视频播放失败");
                                    }
                                } catch (Throwable e) {
                                    // Exceptions here are only logged; neither the reporter nor
                                    // the template listener hears of the failure.
                                    ErrorLogger.log(logTag + "广告显示出现异常 : ", e);
                                }
                            }

                            @Override
                            public void biddingSuccess(double price) {
                                // Stored on the controller and read later by the dialog or video
                                // view when it is shown.
                                InterstitialAdController.this.price = price;
                                if (null != bid) {
                                    // Sends the win notice to the bid's nurl with the price given
                                    // by the caller.
                                    BidReporter.reportWin(bid.getNurl(), price);
                                } else {
                                    AdLog.error(logTag + "AD对象为空,竞价成功上报失败");
                                }
                            }

                            @Override
                            public void biddingFailed(double price, int reason) {
                                if (null != bid) {
                                    // Sends the loss notice to the bid's lurl with the caller's
                                    // price and reason.
                                    BidReporter.reportLoss(bid.getLurl(), price, false, reason);
                                } else {
                                    AdLog.error(logTag + "AD对象为空,竞价失败无法上报");
                                }
                            }

                            private void presentOnActivity(Activity activity) {
                                // For example, a price of 2.35 becomes "2.35" before formatting;
                                // with no biddingSuccess the string is "0.0". adMarkup itself is
                                // left unchanged, so every later show substitutes again.
                                String shownMarkup = adMarkup.replace("${AUCTION_PRICE}", PriceFormatter.format(price + ""));
                                interactionView = new InterstitialImageDialog(activity, shownMarkup, bid, price, responseId, templateAdListener);
                                interactionView.setAdChainMetrics(adViewReporter);
                                interactionView.setCallback(statsReporter);
                                interactionView.show();
                            }
                        };
                        // The ad's price comes from the bid, not the auction price; expiry is
                        // startTime plus timeoutMillis, so a response at 1000000 ms with a 300000
                        // ms window expires at 1300000.
                        interactionAd.setPrice(bid.getPrice());
                        interactionAd.setExpireTime(startTime + timeoutMillis);
                        // Load success is sent before renderAd runs, so the caller holds the ad
                        // before it is marked rendered.
                        if (null != interactionAdListener) {
                            interactionAdListener.onLoadSuccess(interactionAd);
                        }
                        renderAd();
                    } else {
                        reportLoadFailed("图片广告内容为空");
                    }
                } catch (Throwable e) {
                    reportLoadFailed("数据请求出错: " + e);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (null != interactionAdListener) {
                    interactionAdListener.onLoadFailed(code, msg);
                }
            }

            @Override
            public void onVideoAd(AdInfo2 info) {
                try {
                    // info is the parsed VAST data; a null here means VastLoader produced nothing
                    // usable.
                    if (null == bid || null == info) {
                        reportLoadFailed("视频广告内容为空");
                        return;
                    }
                    InteractionAd videoAd = new InteractionAd() {
                        @Override
                        public boolean isReady() {
                            return ready && isValid(startTime, logTag);
                        }

                        @Override
                        public void destroy() {
                            InterstitialAdController.this.onInit();
                        }

                        @Override
                        public void setInteractionAdListener(BXTemplateAd.InteractionAdListener listener) {
                            templateAdListener = listener;
                        }

                        @Override
                        public void showInteractionAd(Activity activity) {
                            try {
                                if (null != adViewReporter) adViewReporter.onShowStart();
                                if (null != statsReporter) statsReporter.onRenderStart();
                                AdLog.debug(logTag + "准备播放视频广告");
                                // config is nulled by onInit, so showing a video ad after destroy
                                // fails at this check.
                                if (null != config) {
                                    if (null != bid) {
                                        if (null != info) {
                                            // Both stay null until a VideoCacheLoader callback has
                                            // run, so a show before caching begins fails here.
                                            if (null == videoFile && TextUtils.isEmpty(videoUrl)) {
                                                reportShowFailed("视频本地文件和链接都为空,播放失败");
                                            } else {
                                                if (isReady() && isValid(startTime, logTag)) { //有效
                                                    if (activity != null) {
                                                        activity.runOnUiThread(() -> presentVideo(activity, info));
                                                    } else {
                                                        reportShowFailed("传入的Activity为空,视频播放失败");
                                                    }
                                                } else {
                                                    reportShowFailed("广告已过期,播放失败");
                                                }
                                            }
                                        } else {
                                            reportShowFailed("视频播放失败，资源为空");
                                        }
                                    } else {
                                        reportShowFailed("广告数据为空,视频播放失败");
                                    }
                                } else {
                                    reportShowFailed("广告配置为空,视频播放失败");
                                }
                            } catch (Throwable e) {
                                ErrorLogger.log(logTag + "广告显示出现异常 : ", e);
                            }
                        }

                        @Override
                        public void biddingSuccess(double price) {
                            InterstitialAdController.this.price = price;
                            if (null != bid) {
                                BidReporter.reportWin(bid.getNurl(), price);
                            } else {
                                AdLog.error(logTag + "AD对象为空,竞价成功上报失败");
                            }
                        }

                        @Override
                        public void biddingFailed(double price, int reason) {
                            if (null != bid) {
                                BidReporter.reportLoss(bid.getLurl(), price, false, reason);
                            } else {
                                AdLog.error(logTag + "AD对象为空,竞价失败无法上报");
                            }
                        }

                        private void presentVideo(Activity activity, AdInfo2 info) {
                            // Receives the file, URL and price as they stand at show time, so a
                            // later biddingSuccess or cache callback still counts.
                            videoView = new VideoAdView(
                                    activity,
                                    config,
                                    info,
                                    bid,
                                    videoUrl,
                                    videoFile,
                                    startTime,
                                    price,
                                    responseId,
                                    templateAdListener
                            );
                            videoView.setAdChainMetrics(adViewReporter);
                            videoView.setRenderListener(statsReporter);
                            videoView.show();
                        }
                    };
                    // Set directly through fields rather than setters; adType is set only for the
                    // video ad, and the image ad leaves it as is.
                    videoAd.price = bid.getPrice();
                    videoAd.expireAt = startTime + timeoutMillis;
                    videoAd.adType = 4;

                    if (null != interactionAdListener) {
                        // Load success is reported before caching starts; render success comes
                        // from the cache callbacks below.
                        interactionAdListener.onLoadSuccess(videoAd);
                    }

                    // Each success callback stores the file or URL that the show path checks, then
                    // marks the ad rendered; statsReporter is passed so the loader can report its
                    // own progress.
                    new VideoCacheLoader(appContext, info, logTag, new VideoCacheLoader.Callback() {
                        @Override
                        public void onVideoFile(File file) {
                            videoFile = file;
                            notifyRenderSuccess(videoAd);
                        }

                        @Override
                        public void onCacheFile(File file, boolean ready) {
                            videoFile = file;
                            // A partial cache file is kept even when not ready so a show can use
                            // it, but render success is sent only when ready is true.
                            if (ready) {
                                notifyRenderSuccess(videoAd);
                            }
                        }

                        @Override
                        public void onVideoUrl(String url) {
                            videoUrl = url;
                            notifyRenderSuccess(videoAd);
                        }

                        @Override
                        public void onFailed(String message) {
                            // A caching failure is reported as a render failure, after load
                            // success has already been sent.
                            reportRenderFailed(message);
                        }

                    }, statsReporter);
                } catch (Throwable e) {
                    reportLoadFailed("数据请求出错: " + e);
                }
            }
        });
    }

    public final void notifyRenderSuccess(InteractionAd awardVideoAd) {
        // A null ad is ignored without any report, for example when renderAd runs while
        // interactionAd has not been assigned.
        if (null == awardVideoAd) return;
        try {
            // The rendered flag is set before the listener is called, so a listener that checks
            // the ad's state sees it as rendered.
            awardVideoAd.setRendered(true);
            if (null != interactionAdListener) {
                interactionAdListener.onRenderSuccess(awardVideoAd);
            }
        } catch (Throwable e) {
            // An exception thrown by the listener's onRenderSuccess is turned into a render
            // failure, so the same listener can receive both callbacks.
            reportRenderFailed("渲染成功回调出现异常: " + e);
        }
    }

    //-------------------------------------广告展示数据回调结束-----------------------------------------

    //-----------------------------------------插屏广告结束----------------------------------------------
}
