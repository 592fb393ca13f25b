/*
 * Loads one banner ad from a bid response and prepares it as an image or a VAST video. load() sets
 * the size, then requestBid() sends the bid request and branches on the returned markup. Each
 * branch wraps the bid in an InteractionAd whose bidding callbacks report win or loss and pass the
 * result to the matching renderer. The bid, the response id, the request time and the video source
 * stay on the instance until the ad's destroy() runs onInit(); the two static maps are shared by
 * every instance, keyed by response id.
 */
package com.alsatro.sdk.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.banner.BannerImageAd;
import com.alsatro.sdk.banner.BannerVideoAd;
import com.alsatro.sdk.report.BidReporter;
import com.alsatro.sdk.bid.request.BidRequestBuilder;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.click.VastLoader;
import com.alsatro.sdk.click.VideoCacheLoader;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.listener.AdRequestListener;
import com.alsatro.sdk.listener.AdResponseListener;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.model.InteractionAd;
import com.alsatro.sdk.model.ScreenSpec;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ScreenUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdCache extends BidLoader {

    public final String logTag = "Banner->";

    public Context context;

    public BXAdConfig adConfig;

    public BXBannerAdListener adListener;

    public BannerImageAd imageRenderer;
    public BannerVideoAd videoRenderer;

    /**
     * Only the first bid of the response is kept, and every later step reads it from this field,
     * so a null here stops rendering and win or loss reporting.
     */
    public AdData.BidResponse.SeatBid.Bid bid;

    //请求生成的数据，保证广告渲染过程中的数据唯一
    public String responseId = "";
    /**
     * Either this remote URL or videoFile is enough for renderVideo(); it fails only when both are
     * missing.
     */
    public String videoUrl;
    public File videoFile;

    /**
     * Holds the value now() returned when the response arrived; expiry and isReady() are both
     * measured from it.
     */
    public long requestDuration = 0;

    //缓存管理
    public static Map<String, Boolean> readyFlags = new ConcurrentHashMap<>();
    /**
     * Static, so entries from every AdCache instance share these two maps and are told apart only
     * by responseId.
     */
    public static Map<String, Boolean> shownFlags = new ConcurrentHashMap<>();

    public BXTemplateAd.AdListener templateListener;

    public AdCache(Context context, BXAdConfig adConfig) {
        super(context);
        this.context = context;
        this.adConfig = adConfig;
    }

    @Override
    public String getTag() {
        return logTag;
    }


    /**
     * Both stay 0 until initView() runs, and the bid request and both renderers use them as the ad
     * size.
     */
    public int width, height;

    /**
     * @功能:布局初始化,设置宽度和高度
     */
    public final void initView() {
        try {
            int designWidth = ScreenSpec.BANNER.getWidth();
            int designHeight = ScreenSpec.BANNER.getHeight();

            int screenWidth = ScreenUtils.getScreenWidth(context);

            // The ad is the screen width less a fixed 40 pixels.
            this.width = screenWidth - 40;
            // Height keeps the spec's aspect ratio and rounds up; for a 600 by 150 spec on a 1080
            // pixel screen, width is 1040 and height is ceil(1040 / 600 * 150) = 260.
            this.height = (int) Math.ceil((float) width / designWidth * designHeight);


            AdLog.debug(logTag + "View实际展示尺寸,宽度 : " + width + " ,height : " + height);
        } catch (Throwable e) {
            onError("initView()->异常 : " + e);
        }
    }

    @Override
    public void onInit() {
        try {
            AdLog.error(logTag + "开始执行页面销毁接口");
            // Clears the per-request state; responseId, the renderers and the size are left as
            // they are, and after this onError() only logs because adListener is null.
            this.adConfig = null;
            this.adListener = null;
            this.bid = null;

            this.videoFile = null;
            this.videoUrl = null;

            this.requestDuration = 0;

        } catch (Throwable e) {
            ErrorLogger.log("Banner->页面销毁异常: ", e);
        }
    }

    /**
     * 请求广告的数据
     */
    public final void requestBid(AdRequestListener listener) {
        try {
            //发起竞价请求
            AdData.BidRequest.Imp adImpl = BidRequestBuilder.getInstance().buildImp(adConfig, width, height);

            // Every outcome goes to the given listener or to onError(); exceptions from this call
            // itself are also caught and sent to onError().
            requestAd(context, adImpl, new AdResponseListener() {
                @Override
                public void onSuccess(List<AdData.BidResponse.SeatBid.Bid> list) {
                    try {
                        requestDuration = now();
                        // A fresh id for each successful response, so flags and renderers for this
                        // ad never reuse an earlier response's key.
                        responseId = UUID.randomUUID().toString();

                        AdLog.debug(logTag + "广告请求成功的时间: " + requestDuration + " ms,responseId : " + responseId);
                        // An empty or null list is an error even though no ad type is known yet.
                        if (list == null
                                || list.size() <= 0) {
                            onError("视频数据为空");
                            return;
                        }

                        bid = list.get(0);
                        if (bid == null || TextUtils.isEmpty(bid.getAdm())) {
                            onError("广告adm数据为空");
                            return;
                        }
                        // Both flags start false as soon as the bid has usable markup, before
                        // either branch is chosen.
                        readyFlags.put(responseId, false);
                        shownFlags.put(responseId, false);

                        String adm = bid.getAdm();
                        int expSec = bid.getExp();
                        // exp is in seconds, so 30 becomes 30000 ms; the int product holds only
                        // for exp under about 2,147,483 seconds.
                        int expMillis = expSec * 1000;

                        // The check is case-sensitive and matches only the two spellings shown;
                        // any other markup is treated as an image ad.
                        if (adm.contains("<VAST") || adm.contains("<vast")) {
                            // A positive exp wins; zero or a negative value falls back to the
                            // video default.
                            timeoutMillis = expMillis > 0 ? expMillis : AdConfig2.videoExpireMillis;

                            //视频广告
                            VastLoader.getInstance().parse(adm, listener);

                            // The markup and the request listener go to VastLoader, so the video
                            // result reaches the caller through that listener and not here;
                            // tracker may be null and is only tagged when present.
                            if (tracker == null) {
                                return;
                            }
                            tracker.setMediaType("video");
                            return;
                        }

                        // Same rule as the video branch, but with the image default.
                        timeoutMillis = expMillis > 0 ? expMillis : AdConfig2.imageExpireMillis;

                        // Image ads need no further parsing, so the listener is told at once; a
                        // null listener means the image branch simply does nothing.
                        if (listener != null) {
                            listener.onImageAd();
                        }
                        if (tracker == null) {
                            return;
                        }
                        tracker.setMediaType("image");

                    } catch (Throwable e) {
                        onError("数据解析异常: " + e);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (listener != null) {
                        listener.onFailed(code, msg);
                    }
                }
            });
        } catch (Throwable e) {
            onError("请求失败 : " + e);
        }
    }

    /**
     * 请求数据
     */
    public void load(BXBannerAdListener listener, boolean reportEnable) {
        // Set before the try block so that any failure below can already reach the caller through
        // onError().
        adListener = listener;
        //设置是否上报
        this.reportEnabled = reportEnable;
        try {
            // Must run before requestBid(), because the bid request is built with width and
            // height.
            this.initView();

            // The two callbacks below build the ad object for each media type; request failures
            // pass through with their own code.
            this.requestBid(new AdRequestListener() {
                @Override
                public void onImageAd() {
                    try {
                        if (bid == null) {
                            onError("图片广告内容为空");
                            return;
                        }

                        InteractionAd renderAd = new InteractionAd() {
                            @Override
                            public void destroy() {
                                if (imageRenderer != null) {
                                    imageRenderer.destroy();
                                }
                                AdCache.this.onInit();
                            }

                            @Override
                            public boolean isReady() {
                                // The ad counts as ready only while the inherited ready flag is
                                // set and the request time is still within validity.
                                return ready && isValid(requestDuration, logTag);
                            }

                            @Override
                            public void setTemplateAdListener(BXTemplateAd.AdListener adListener) {
                                if (imageRenderer != null) {
                                    imageRenderer.setAdListener(adListener);
                                }
                            }

                            @Override
                            public void biddingSuccess(double price) {
                                if (bid != null) {
                                    //上报竞价成功
                                    BidReporter.reportWin(bid.getNurl(), price);
                                    // The win is reported first, and rendering is posted to the
                                    // handler only when both the renderer and the handler exist,
                                    // so without them the win is reported but nothing is drawn.
                                    if (imageRenderer != null && getHandler() != null) {
                                        getHandler().post(() -> renderImage(price));
                                    }
                                    return;
                                }
                                AdLog.error(logTag + "AD对象为空,无法渲染广告,无法上报竞价成功");
                            }

                            private void renderImage(double price) {
                                //渲染输出
                                imageRenderer.render(price);
                            }

                            @Override
                            public void biddingFailed(double price, int type) {
                                if (bid != null) {
                                    BidReporter.reportLoss(bid.getLurl(), price, false, type);
                                } else {
                                    AdLog.error(logTag + "AD对象为空,竞价失败无法上报");
                                }
                            }
                        };

                        // The price comes from the bid; if bid were null the ad keeps its default
                        // price.
                        if (bid != null) {
                            renderAd.price = bid.getPrice();
                        }

                        //有效期等于竞价成功的时间+广告设置的有效期
                        renderAd.expireTime = requestDuration + timeoutMillis;

                        // The renderer is created after the ad object, so destroy() and
                        // setTemplateAdListener() on the ad do nothing until this line has run.
                        imageRenderer = new BannerImageAd(adViewReporter, statsReporter);
                        // The expiry is request time plus the chosen timeout, for example 1000 +
                        // 30000 = 31000 for a 30 second exp.
                        imageRenderer.loadAd(context, responseId, timeoutMillis, requestDuration, width, height, bid, renderAd, adListener);
                    } catch (Throwable e) {
                        onError("图片广告数据处理异常: " + e);
                    }
                }

                @Override
                public void onVideoAd(AdInfo2 adInfo2) {
                    try {
                        if (bid == null || adInfo2 == null) {
                            onError("视频广告内容为空");
                            return;
                        }
                        InteractionAd renderAd = new InteractionAd() {

                            @Override
                            public void destroy() {
                                if (videoRenderer != null) {
                                    videoRenderer.destroy();
                                }
                                AdCache.this.onInit();
                            }

                            @Override
                            public boolean isReady() {
                                return ready && isValid(requestDuration, logTag);
                            }

                            @Override
                            public void setTemplateAdListener(BXTemplateAd.AdListener adListener) {
                                if (videoRenderer != null) {
                                    videoRenderer.setAdListener(adListener);
                                }
                            }


                            @Override
                            public void biddingSuccess(double videoDuration) {
                                if (bid != null) {
                                    //上报竞价成功
                                    BidReporter.reportWin(bid.getNurl(), videoDuration);
                                    if (videoRenderer != null) {
                                        videoRenderer.setVideoDuration(videoDuration);
                                    }
                                    return;
                                }
                                AdLog.error(logTag + "AD对象为空,无法渲染广告,无法上报竞价成功");
                            }

                            @Override
                            public void biddingFailed(double price, int type) {
                                if (bid != null) {
                                    BidReporter.reportLoss(bid.getLurl(), price, false, type);
                                } else {
                                    AdLog.error(logTag + "AD对象为空,竞价失败无法上报");
                                }
                            }
                        };

                        // bid was checked for null above, so no guard is needed here as there is
                        // in the image branch.
                        renderAd.price = bid.getPrice();
                        //有效期等于竞价成功的时间+广告设置的有效期
                        renderAd.expireTime = requestDuration + timeoutMillis;
                        // Set only on the video path; the image ad keeps its default type.
                        renderAd.adType = 4;

                        videoRenderer = new BannerVideoAd(adViewReporter, statsReporter);

                        // Each callback stores the source it got and then renders, so which of
                        // file or URL reaches the renderer depends on which callback fires.
                        new VideoCacheLoader(context, adInfo2, logTag, new VideoCacheLoader.Callback() {
                            @Override
                            public void onFailed(String url) {
                                onError(url);
                            }

                            @Override
                            public void onVideoUrl(String url) {
                                videoUrl = url;
                                renderVideo(renderAd, adInfo2);
                            }

                            @Override
                            public void onCacheFile(File cacheFile, boolean isOldVideo) {
                                // A fresh cache file is handed to the renderer but rendered only
                                // when it is an older, already stored video; otherwise rendering
                                // waits for another callback.
                                videoFile = cacheFile;
                                if (videoRenderer != null) {
                                    videoRenderer.setLocalVideoFile(cacheFile);
                                }
                                if (isOldVideo) {
                                    renderVideo(renderAd, adInfo2);
                                }
                            }

                            @Override
                            public void onVideoFile(File cacheFile) {
                                videoFile = cacheFile;
                                renderVideo(renderAd, adInfo2);
                            }
                        }, statsReporter);


                    } catch (Throwable e) {
                        onError("视频广告数据处理异常: " + e);
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    if (listener != null) {
                        listener.onFailed(code, message);
                    }
                }
            });
        } catch (Throwable e) {
            onError("数据请求出错 : " + e);
        }
    }

    /**
     * 渲染视频素材
     */
    public final void renderVideo(InteractionAd renderAd, AdInfo2 adInfo2) {
        try {
            // Fails when any input is missing or when neither a cache file nor a URL has arrived,
            // so a call before the video source exists becomes an error rather than an empty
            // render.
            if (videoRenderer == null
                    || renderAd == null
                    || adInfo2 == null
                    || bid == null
                    || (videoFile == null && TextUtils.isEmpty(videoUrl))) {
                onError("视频资源获取失败");
                return;
            }
            videoRenderer.init(context, renderAd, adInfo2, bid, videoUrl, videoFile, timeoutMillis, requestDuration, responseId, width, height, adListener);
        } catch (Throwable e) {
            onError("渲染成功后处理异常: " + e);
        }
    }

    /**
     * 统一处理错误
     */
    public final void onError(String message) {
        AdLog.error(logTag + message);
        if (adListener != null) {
            // Every error uses the same fixed code, so callers can tell them apart only by the
            // message.
            adListener.onFailed(-6001, message);
        }
    }
}
