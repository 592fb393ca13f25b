/*
 * Requests one bid for a rewarded ad, classifies its markup as VAST video or HTML image, and gives
 * the caller an InteractionAd whose show method opens a full-screen player activity. setTracker
 * sends the request and routes the first bid either to VastLoader or straight to the listener's
 * onImageAd; loadAd's listener builds the ad object, reports load success, then marks it rendered
 * once HTML is prepared (image) or the video is cached or resolved (video). Both ad variants share
 * the controller's fields (bid, price, requestTime, responseId, htmlContent, videoUrl, videoFile,
 * templateListener), so one controller serves one ad at a time. The failLoad, failRender and
 * failPlay helpers map errors onto the load, render and show callbacks with code -6001.
 */
package com.alsatro.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXRewardAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.ads.ui.RewardImgPlayActivity;
import com.alsatro.sdk.ads.ui.RewardVideoPlayActivity;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.click.VastLoader;
import com.alsatro.sdk.click.VideoCacheLoader;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder;
import com.alsatro.sdk.model.InteractionAd;
import com.alsatro.sdk.listener.AdRequestListener;
import com.alsatro.sdk.listener.AdResponseListener;
import com.alsatro.sdk.report.BidReporter;
import com.alsatro.sdk.bid.request.BidRequestBuilder;
import com.alsatro.sdk.params.AdParamStore;
import com.alsatro.sdk.params.AdParamHolder;
import com.alsatro.sdk.omsdk.OmSdkJsReader;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.PriceFormatter;
import com.alsatro.sdk.support.ViewUtils;
import com.iab.omid.library.fyber.ScriptInjector;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 激励视频广告控制器
 * 负责广告请求、渲染、播放等核心逻辑
 */
public class RewardAdController extends BidLoader {
    /**
     * Prefix added to every log line and passed to isValid, so expiry messages can be traced to
     * this ad type.
     */
    public final String logTag = "激励视频->";
    public long requestTime = 0L;
    public Context appContext;
    public String htmlContent;
    public String videoUrl;
    public BXTemplateAd.RewardAdListener templateListener;
    public BXAdConfig adConfig;
    public BXRewardAdListener rewardListener;
    public AdData.BidResponse.SeatBid.Bid bid;
    public InteractionAd renderedAd;
    public File videoFile;
    /**
     * Clearing price starts at 0 and is overwritten by biddingSuccess; the show path reads it when
     * substituting the auction price, so the value at show time is what gets used.
     */
    public double price = 0;
    /**
     * Regenerated as a random UUID on each successful response and passed to both player
     * activities to identify this impression.
     */
    public String responseId = "";
    /**
     * Shared across all controllers; each successful response adds its responseId with false to
     * this map and to playedResponses, so both maps gain one entry per response.
     */
    public static Map<String, Boolean> loadedResponses = new ConcurrentHashMap<>();
    public static Map<String, Boolean> playedResponses = new ConcurrentHashMap<>();

    /**
     * Only the application context is kept, so this controller holds no Activity reference beyond
     * the one passed to show.
     */
    public RewardAdController(Context context, BXAdConfig config) {
        super(context);
        this.appContext = context.getApplicationContext();
        this.adConfig = config;
    }

    @Override
    public String getTag() {
        return logTag;
    }

    /**
     * Despite the name, this is the teardown path: both ad objects' destroy() call it to drop the
     * config, listeners, cached video file and request time. After it runs, adConfig is null, so a
     * later show of a video ad fails its config check.
     */
    @Override
    public void onInit() {
        try {
            AdLog.error(logTag + "开始执行页面销毁接口");
            if (!TextUtils.isEmpty(responseId)) {
                responseId = "";
            }
            adConfig = null;
            templateListener = null;
            rewardListener = null;
            videoFile = null;
            requestTime = 0L;
        } catch (Throwable t) {
            ErrorLogger.log(logTag + "页面销毁异常: ", t);
        }
    }

    /**
     * Entry point: stores the caller's listener and report flag, then fires the request with an
     * AdRequestListener whose onImageAd or onVideoAd builds the returned ad. The listener must be
     * set before setTracker so failures raised during the request reach it.
     */
    public void loadAd(BXRewardAdListener listener, boolean reportEnabled) {
        this.rewardListener = listener;
        this.reportEnabled = reportEnabled;
        setTracker(new AdRequestListener() {
            @Override
            public void onImageAd() {
                try {
                    if (bid == null) {
                        failLoad("图片广告内容为空");
                        return;
                    }
                    // Assigned to the field rather than a local because render() later passes
                    // renderedAd to getListener to report render success.
                    renderedAd = new InteractionAd() {
                        // Stores both reporters in AdParamStore and sends only the returned id in
                        // the intent, so the activity retrieves them by key; ad data goes through
                        // the static setAdParams instead.
                        private void launchActivity(Activity activity) {
                            String id = AdParamStore.encode(new AdParamHolder(adViewReporter, statsReporter));
                            RewardImgPlayActivity.setAdParams(htmlContent.replace("${AUCTION_PRICE}", PriceFormatter.format(price + "")), bid, price, responseId, templateListener);
                            Intent intent = new Intent(activity, RewardImgPlayActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("extra_reward_img_request_id", id);
                            activity.startActivity(intent);
                            ViewUtils.setupActivity(activity);
                        }

                        @Override
                        public void showRewardVideoAd(Activity activity) {
                            try {
                                if (adViewReporter != null) {
                                    adViewReporter.onShowStart();
                                }
                                if (statsReporter != null) {
                                    statsReporter.onRenderStart();
                                }
                                AdLog.debug(logTag + "准备播放图片广告");
                                if (bid == null) {
                                    failPlay("广告数据为空,视频播放失败");
                                    return;
                                }
                                if (TextUtils.isEmpty(htmlContent)) {
                                    failPlay("视频内容为空,播放失败");
                                    return;
                                }
                                // Checks the inherited ready flag and the time window; for a 30 s
                                // window, a show 31 s after requestTime fails here with the
                                // expired message.
                                if (!isReady() || !isValid(requestTime, logTag)) {
                                    failPlay("广告已过期,播放失败");
                                    return;
                                }
                                if (activity != null) {
                                    // Launching is posted to the UI thread because show may be
                                    // called from any thread.
                                    activity.runOnUiThread(() -> launchActivity(activity));
                                } else {
                                    failPlay("传入的Activity为空,视频播放失败");
                                }
                            } catch (Throwable t) {
                                ErrorLogger.log(logTag + "广告显示出现异常 : ", t);
                            }
                        }

                        @Override
                        public boolean isReady() {
                            return ready && isValid(requestTime, logTag);
                        }

                        @Override
                        public void biddingSuccess(double price) {
                            // Writes the winning price into the controller so the later HTML
                            // substitution uses it instead of the bid's own price.
                            RewardAdController.this.price = price;
                            if (bid != null) {
                                BidReporter.reportWin(bid.getNurl(), price);
                            } else {
                                AdLog.error(logTag + "AD对象为空,竞价成功上报失败");
                            }
                        }

                        @Override
                        public void biddingFailed(double price, int reason) {
                            if (bid != null) {
                                // The loss is reported to the bid's loss URL with the given price
                                // and reason code, passing false as the third argument.
                                BidReporter.reportLoss(bid.getLurl(), price, false, reason);
                            } else {
                                AdLog.error(logTag + "AD对象为空,竞价失败无法上报");
                            }
                        }

                        @Override
                        public void destroy() {
                            onInit();
                        }

                        @Override
                        public void setRewardAdListener(BXTemplateAd.RewardAdListener listener) {
                            templateListener = listener;
                        }
                    };
                    // Initial price comes from the bid; expireTime is requestTime plus the timeout
                    // chosen in setTracker, e.g. 1000 + 30000 = 31000.
                    renderedAd.setPrice(bid.getPrice());
                    renderedAd.setExpireTime(requestTime + timeoutMillis);
                    // Load success is reported before render(), so the caller receives the ad
                    // before it is flagged rendered.
                    if (rewardListener != null) {
                        rewardListener.onLoadSuccess(renderedAd);
                    }
                    // render() leaves ${AUCTION_PRICE} in place; launchActivity fills it with the
                    // price known at show time.
                    render();
                } catch (Throwable t) {
                    failLoad("数据请求出错: " + t);
                }
            }

            // Request-level failures pass the server's code and message through unchanged rather
            // than using -6001.
            @Override
            public void onFailed(int code, String error) {
                if (rewardListener != null) {
                    rewardListener.onLoadFailed(code, error);
                }
            }

            @Override
            public void onVideoAd(AdDataHolder.AdInfo2 adInfo) {
                try {
                    if (bid == null || adInfo == null) {
                        failLoad("视频广告内容为空");
                        return;
                    }
                    // Final local so the cache callbacks below can pass this same object to
                    // getListener when the media becomes available.
                    final InteractionAd videoAd = new InteractionAd() {
                        private void launchActivity(AdDataHolder.AdInfo2 adInfo, Activity activity) {
                            String id = AdParamStore.encode(new AdParamHolder(adViewReporter, statsReporter));
                            RewardVideoPlayActivity.setAdParams(adConfig, adInfo, bid, videoUrl, videoFile, requestTime, price, responseId, templateListener);
                            Intent intent = new Intent(activity, RewardVideoPlayActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("extra_reward_video_request_id", id);
                            activity.startActivity(intent);
                            ViewUtils.setupActivity(activity);
                        }

                        private void show(Activity activity) {
                            try {
                                if (adViewReporter != null) {
                                    adViewReporter.onShowStart();
                                }
                                if (statsReporter != null) {
                                    statsReporter.onRenderStart();
                                }
                                AdLog.debug(logTag + "准备播放视频广告");
                                if (adConfig == null) {
                                    failPlay("广告配置为空,视频播放失败");
                                    return;
                                }
                                if (bid == null) {
                                    failPlay("广告数据为空,视频播放失败");
                                    return;
                                }
                                if (adInfo == null) {
                                    failPlay("视频播放失败，资源为空");
                                    return;
                                }
                                // Either a cached file or a remote URL is enough to play; the
                                // cache callbacks fill one or both.
                                if (videoFile == null && TextUtils.isEmpty(videoUrl)) {
                                    failPlay("视频本地文件和链接都为空,播放失败");
                                    return;
                                }
                                // Reads the ready field directly, matching isReady() below.
                                if (!ready || !isValid(requestTime, logTag)) {
                                    failPlay("广告已过期,播放失败");
                                    return;
                                }
                                if (activity != null) {
                                    activity.runOnUiThread(() -> launchActivity(adInfo, activity));
                                } else {
                                    failPlay("传入的Activity为空,视频播放失败");
                                }
                            } catch (Throwable t) {
                                ErrorLogger.log(logTag + "广告显示出现异常 : ", t);
                            }
                        }

                        @Override
                        public void showRewardVideoAd(Activity activity) {
                            show(activity);
                        }

                        @Override
                        public boolean isReady() {
                            return ready && isValid(requestTime, logTag);
                        }

                        @Override
                        public void biddingSuccess(double price) {
                            RewardAdController.this.price = price;
                            if (bid != null) {
                                BidReporter.reportWin(bid.getNurl(), price);
                            } else {
                                AdLog.error(logTag + "AD对象为空,竞价成功上报失败");
                            }
                        }

                        @Override
                        public void biddingFailed(double price, int reason) {
                            if (bid != null) {
                                BidReporter.reportLoss(bid.getLurl(), price, false, reason);
                            } else {
                                AdLog.error(logTag + "AD对象为空,竞价失败无法上报");
                            }
                        }

                        @Override
                        public void destroy() {
                            onInit();
                        }

                        @Override
                        public void setRewardAdListener(BXTemplateAd.RewardAdListener listener) {
                            templateListener = listener;
                        }
                    };
                    // Unlike the image ad, fields are set directly and adType is set to 4.
                    videoAd.price = bid.getPrice();
                    videoAd.expireTime = requestTime + timeoutMillis;
                    videoAd.adType = 4;
                    if (rewardListener != null) {
                        rewardListener.onLoadSuccess(videoAd);
                    }
                    // Load success has already been reported; render success is reported only when
                    // a URL or file arrives, and a cache error is routed to failRender.
                    new VideoCacheLoader(appContext, adInfo, logTag, new VideoCacheLoader.Callback() {
                        @Override
                        public void onFailed(String error) {
                            failRender(error);
                        }

                        @Override
                        public void onVideoUrl(String url) {
                            videoUrl = url;
                            getListener(videoAd);
                        }

                        @Override
                        public void onVideoFile(File file) {
                            videoFile = file;
                            getListener(videoAd);
                        }

                        // A failed cache still stores the returned file but does not report render
                        // success, leaving the ad unrendered unless another callback already
                        // fired.
                        @Override
                        public void onCacheFile(File file, boolean success) {
                            videoFile = file;
                            if (success) {
                                getListener(videoAd);
                            }
                        }
                    }, statsReporter);
                } catch (Throwable t) {
                    failLoad("数据请求出错: " + t);
                }
            }
        });
    }

    public final void setTracker(final AdRequestListener listener) {
        try {
            // Builds the impression from the current adConfig, so loadAd must run before onInit
            // clears it.
            AdData.BidRequest.Imp request = BidRequestBuilder.getInstance().build(appContext, adConfig);
            requestAd(appContext, request, new AdResponseListener() {
                @Override
                public void onSuccess(List<AdData.BidResponse.SeatBid.Bid> bids) {
                    try {
                        // requestTime marks the start of the validity window that isValid and
                        // expireTime are measured from.
                        long now = now();
                        requestTime = now;
                        responseId = UUID.randomUUID().toString();
                        AdLog.debug(logTag + "广告请求成功的时间: " + requestTime + " ms,responseId : " + responseId);
                        if (bids != null && bids.size() > 0) {
                            // Only the first bid is used; others in the list are ignored, and a
                            // null or empty-markup first bid fails the load.
                            bid = bids.get(0);
                            if (bid != null && !TextUtils.isEmpty(bid.getAdm())) {
                                loadedResponses.put(responseId, false);
                                playedResponses.put(responseId, false);
                                String adm = bid.getAdm();
                                // exp is multiplied by 1000 to get milliseconds: exp 30 gives
                                // 30000; exp 0 or negative falls back to the configured video or
                                // image default.
                                int exp = bid.getExp() * 1000;
                                long i = 0;
                                // Markup containing "<VAST" or "<vast" is treated as video; any
                                // other case, such as "<Vast", takes the image path.
                                if (adm.contains("<VAST") || adm.contains("<vast")) {
                                    timeoutMillis = exp > 0 ? exp : AdConfig2.videoTimeoutMillis;
                                    // The request listener is handed to VastLoader, which
                                    // continues the video flow from the markup.
                                    VastLoader.getInstance().load(adm, listener);
                                    // Media type is recorded on the inherited tracker only when
                                    // one exists; both branches return either way.
                                    if (tracker != null) {
                                        tracker.setMediaType("video");
                                        return;
                                    }
                                    return;
                                }
                                if (exp <= 0) {
                                    i = AdConfig2.imageTimeoutMillis;
                                } else {
                                    i = exp;
                                }
                                timeoutMillis = i;
                                if (listener != null) {
                                    // The image path calls back synchronously, so onImageAd runs
                                    // inside this response handler.
                                    listener.onImageAd();
                                }
                                if (tracker != null) {
                                    tracker.setMediaType("image");
                                    return;
                                }
                                return;
                            }
                            failLoad("广告内容为空");
                            return;
                        }
                        failLoad("视频数据为空");
                    } catch (Throwable t) {
                        failLoad("视频数据解析异常: " + t);
                    }
                }

                @Override
                public void onFailed(int code, String error) {
                    if (listener != null) {
                        listener.onFailed(code, error);
                    }
                }
            });
        } catch (Throwable t) {
            failLoad("请求失败: " + t);
        }
    }

    /**
     * Reports the error to the load callback with the fixed code -6001 after logging it.
     */
    public final void failLoad(String error) {
        AdLog.error(logTag + error);
        if (rewardListener != null) {
            rewardListener.onLoadFailed(-6001, error);
        }
    }

    /**
     * Notifies both the stats reporter and the caller's render callback, in that order, with code
     * -6001.
     */
    public final void failRender(String error) {
        AdLog.error(logTag + error);
        if (statsReporter != null) {
            statsReporter.onRenderFail(-6001, error);
        }
        if (rewardListener != null) {
            rewardListener.onRenderFail(-6001, error);
        }
    }

    /**
     * Show failures go to the view reporter and to the template listener's video-error callback,
     * not to the load or render listener.
     */
    public final void failPlay(String error) {
        AdLog.error(logTag + error);
        if (adViewReporter != null) {
            adViewReporter.onShowFail(-6001, logTag + error);
        }
        if (templateListener != null) {
            templateListener.onVideoError();
        }
    }

    /**
     * Sets the rendered flag before invoking onRenderSuccess; a null ad is ignored, and an
     * exception in the callback is converted into a render failure.
     */
    public final void getListener(InteractionAd ad) {
        if (ad == null) return;
        try {
            ad.setRendered(true);
            if (rewardListener != null) {
                rewardListener.onRenderSuccess(ad);
            }
        } catch (Throwable t) {
            failRender("渲染成功回调出现异常: " + t);
        }
    }

    // 渲染广告
    public final void render() {
        try {
            AdLog.debug(logTag + "开始渲染");
            if (bid == null) {
                failRender("广告对象为空");
                return;
            }
            htmlContent = bid.getAdm();
            if (TextUtils.isEmpty(htmlContent)) {
                failRender("广告内容为空");
                return;
            }
            // For markup "<img src=a>", this yields "<html> <body style='margin:0;padding:0'><img
            // src=a></body></html>".
            htmlContent = String.format("<html> <body style='margin:0;padding:0'>%s</body></html>", htmlContent);
            try {
                // Script injection happens only when the bid's API list contains OMID_1; otherwise
                // the wrapped HTML is used as is.
                if (bid != null && bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber())) {
                    String omSdkJs = OmSdkJsReader.readOmSdkJs(appContext);
                    htmlContent = ScriptInjector.injectScriptContentIntoHtml(omSdkJs, htmlContent);
                } else {
                    AdLog.error(logTag + "当前广告不支持OM验证");
                }
            } catch (Throwable t) {
                // An injection error is logged but leaves htmlContent as the wrapped markup, so
                // the ad can still be shown without the script.
                AdLog.error(logTag + "使用OM-SDK加载WebView异常 : " + t);
            } finally {
                // Runs in finally so render success is reported whether or not OM injection
                // succeeded or was skipped.
                getListener(renderedAd);
            }
        } catch (Throwable t) {
            failRender("广告渲染异常: " + t);
        }
    }
}
