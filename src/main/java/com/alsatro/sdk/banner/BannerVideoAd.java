/*
 * Plays a muted video banner ad, reports its tracking events and handles clicks, pausing and
 * cleanup. init posts all setup to the main thread: it stores the ad data, inflates the layout,
 * creates an optional OM SDK session, reads tracking events and text, binds listeners, and then
 * hands the view to the caller. Playback is driven by the TextureView's surface, which calls
 * startPlayback; the video actually starts only once both the player has prepared and the root
 * view has become visible, whichever happens last. A one-second main-thread task reports
 * quartiles, and completion or failure swaps the video for a cover frame. Static maps in AdCache,
 * keyed by responseId, gate the one-time impression and click callbacks, and destroy removes those
 * keys.
 */
package com.alsatro.sdk.banner;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.click.ClickHandler;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload.AdItem;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload.AdItem.AdMaterial;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload.AdItem.AdMaterial.MaterialTracking;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload.AdItem.AdMaterial.MaterialTracking.TrackingEvent;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload.AdItem.AdMaterial.ClickInfo;
import com.alsatro.sdk.model.InteractionAd;
import com.alsatro.sdk.listener.StopListener;
import com.alsatro.sdk.report.BidReporter;
import com.alsatro.sdk.report.TrackingReporter;
import com.alsatro.sdk.interstitial.AdCache;
import com.alsatro.sdk.adcallback.AdRenderListener;
import com.alsatro.sdk.adcallback.AdStatusListener;
import com.alsatro.sdk.omsdk.AdSessionUtil;
import com.alsatro.sdk.omsdk.VerificationParams;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ClickGuard;
import com.alsatro.sdk.support.FileProviderHelper;
import com.alsatro.sdk.support.ImageLoader;
import com.alsatro.sdk.support.SafeClickListener;
import com.alsatro.sdk.support.ViewUtils;
import com.iab.omid.library.fyber.Omid;
import com.iab.omid.library.fyber.adsession.AdEvents;
import com.iab.omid.library.fyber.adsession.AdSession;
import com.iab.omid.library.fyber.adsession.CreativeType;
import com.iab.omid.library.fyber.adsession.media.InteractionType;
import com.iab.omid.library.fyber.adsession.media.MediaEvents;
import com.iab.omid.library.fyber.adsession.media.Position;
import com.iab.omid.library.fyber.adsession.media.VastProperties;

import java.io.File;
import java.util.List;

/**
 * 视频Banner广告控制器
 * 负责视频播放、事件监控和生命周期管理
 */
public class BannerVideoAd implements TextureView.SurfaceTextureListener {
    // 视频源
    private String videoUrl;
    /**
     * Preferred over videoUrl both in startPlayback and loadCoverFrame when the file exists; it
     * can also be replaced through setLocalVideoFile.
     */
    private File localVideoFile;
    // 上下文
    private Context context;
    // 广告事件监听
    private AdStatusListener adEventCallback;
    // 渲染监听
    private AdRenderListener renderCallback;
    // 交互广告监听
    private BXTemplateAd.AdListener adListener;
    // 交互广告
    private InteractionAd ad;
    // 广告客户端响应
    private AdInfo2 adResponse;
    /**
     * Its API value list decides whether an OM session is created, its ext supplies title and
     * description text, and its burl is reported at impression time.
     */
    private AdData.BidResponse.SeatBid.Bid bid;
    // 视频播放控制
    private MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture for the player; it is recreated on each startPlayback
     * after the previous one is released.
     */
    private Surface playerSurface;
    /**
     * Load time passed to init; together with exposureTimeout it is checked by
     * ViewUtils.isNotExpired before impression callbacks and reports are sent. destroy resets it
     * to 0.
     */
    private long exposureTime = 0;
    private long exposureTimeout = AdConfig2.CACHE_POINT_TIMEOUT_DEFAULT;
    /**
     * Container size from init; it is applied to parentLayout only when both values are positive,
     * and videoHeight is also passed to ViewUtils.resizeVideoView.
     */
    private int videoWidth;
    private int videoHeight;
    // UI组件
    private TextureView textureView;
    /**
     * These views are all looked up from the inflated layout in initView and stay null until
     * init's posted task has run.
     */
    private ImageView closeButton;
    private ImageView coverImage;
    private TextView titleView;
    private TextView descView;
    private TextView logoView;
    private FrameLayout parentLayout;
    private View rootView;
    // 事件追踪
    private double videoDuration = 0D;
    /**
     * Key into AdCache.readyFlags and AdCache.shownFlags; it stays an empty string until init runs
     * and is cleared again by destroy.
     */
    private String responseId = "";
    /**
     * Event list from the first material whose tracking object is non-null; it stays null when no
     * material has tracking, and every TrackingReporter call receives it as is.
     */
    private List<TrackingEvent> trackingUrls = null;
    /**
     * Set by initData to each non-null material the loop visits; it holds the first material with
     * tracking, or the last material visited if none has tracking. Click trackers and the click
     * URL come from it.
     */
    private AdMaterial creative;
    // 播放状态
    private static final int STATE_IDLE = 10;
    private static final int STATE_PLAYING = 11;
    private static final int STATE_ENDED = 12;
    private static final int STATE_ERROR = 13;
    private int playState = STATE_IDLE;
    // 视频加载中的显示
    private LinearLayout loadingParent;
    // 视频播放事件标记
    private boolean firstQuartileSent = false;
    private boolean midpointSent = false;
    private boolean thirdQuartileSent = false;
    // 进度报告处理器
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable progressTask;
    // 播放条件跟踪
    private boolean pageExposed = false;
    private boolean videoPrepared = false;
    // OM-SDK 相关
    private AdSession adSession;
    private AdEvents adEvents;
    private MediaEvents mediaEvents;
    // 日志前缀
    private final String logPrefix = "Banner视频->";

    /**
     * 构造函数
     */
    public BannerVideoAd(AdStatusListener adEventCallback, AdRenderListener renderCallback) {
        // Only stores the callbacks; the instance does nothing useful until init has run its
        // posted setup.
        this.adEventCallback = adEventCallback;
        this.renderCallback = renderCallback;
    }

    /**
     * 初始化广告UI组件
     */
    private void initView() {
        // Inflates the layout with no parent and registers this object as the TextureView
        // listener, so startPlayback is triggered once the view gets a surface. The inner try
        // keeps an OM setup failure to a log line, while a failure in the outer part goes through
        // handlePlayFailure and marks the ad as failed.
        try {
            // 加载布局
            rootView = LayoutInflater.from(context).inflate(R.layout.bx_ads_banner_video, null);
            // 获取容器
            parentLayout = rootView.findViewById(R.id.bx_ads_banner_video_parent);
            closeButton = rootView.findViewById(R.id.bx_ads_banner_video_close);
            textureView = rootView.findViewById(R.id.bx_ads_banner_video_view);
            textureView.setSurfaceTextureListener(this);
            coverImage = rootView.findViewById(R.id.bx_ads_banner_video_cover);
            titleView = rootView.findViewById(R.id.bx_ads_banner_video_title);
            descView = rootView.findViewById(R.id.bx_ads_banner_video_desc);
            logoView = rootView.findViewById(R.id.bx_ads_banner_video_logo);
            try {
                // Only positive sizes replace the layout params; for example, a width of 320 with
                // a height of 0 keeps the params from the XML.
                if (parentLayout != null && videoWidth > 0 && videoHeight > 0) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth, videoHeight);
                    parentLayout.setLayoutParams(lp);
                }
                String result = null;
                // The session is created only when the bid's API list contains the numeric value
                // of OMID_1, the protocol reports OM support and the response carries verification
                // params.
                if (adResponse != null && bid != null && bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber())) {
                    VerificationParams omsdkParams = adResponse.getVerificationParams();
                    AdLog.info(logPrefix + "服务器返回的OM验证参数 : " + omsdkParams);
                    if (omsdkParams != null) {
                        adSession = AdSessionUtil.createNativeSession(context, textureView, omsdkParams, CreativeType.VIDEO);
                        AdLog.error(logPrefix + "开始上报OM-SDK事件,OM是否激活成功 : " + Omid.isActive());
                        if (adSession != null) {
                            // AdEvents and MediaEvents are created from the session before start,
                            // which is the order the OM SDK requires for these event objects.
                            adEvents = AdEvents.createAdEvents(adSession);
                            mediaEvents = MediaEvents.createMediaEvents(adSession);
                            adSession.start();
                            result = logPrefix + "OM-SDK start()";
                        } else {
                            result = logPrefix + "OM-SDK事件->AdSession对象创建失败";
                        }
                    } else {
                        result = logPrefix + "广告协议支持OM,但是获取到的Params参数为空";
                    }
                } else {
                    result = logPrefix + "当前广告不支持OM验证";
                }
                AdLog.error(result);
            } catch (Throwable e) {
                AdLog.error(logPrefix + "OM-SDK初始化异常 : " + e);
            }
        } catch (Throwable e) {
            // Any failure while inflating or finding views ends in the error state with a render
            // failure callback and a cover frame attempt.
            handlePlayFailure("initView()异常: " + e);
        }
    }

    /**
     * 初始化广告数据
     */
    private void initData() {
        // Reads tracking URLs and text after initView, because the title and description views
        // must already exist.
        try {
            // 设置视频追踪链接
            if (adResponse != null) {
                AdPayload adContent = adResponse.getPayload();
                if (adContent != null) {
                    List<AdItem> materialList = adContent.getItems();
                    if (materialList != null && materialList.size() > 0) {
                        // Scans the items in order and stops at the first material that has a
                        // tracking object; items or materials that are null are skipped.
                        for (int k = 0; k < materialList.size(); k++) {
                            AdItem item = materialList.get(k);
                            if (item != null && item.getMaterial() != null) {
                                creative = item.getMaterial();
                                if (creative != null) {
                                    MaterialTracking tracking = creative.getTracking();
                                    if (tracking != null) {
                                        trackingUrls = tracking.getEvents();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Title and description overwrite the layout text only when non-empty, so an empty
            // string leaves whatever the layout defines.
            if (bid != null) {
                AdData.BidResponse.SeatBid.Bid.BidExt bidExt = bid.getExt();
                if (bidExt != null) {
                    String title = bidExt.getTitle();
                    String desc = bidExt.getDesc();
                    if (titleView != null && !TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }
                    if (descView != null && !TextUtils.isEmpty(desc)) {
                        descView.setText(desc);
                    }
                }
            }
        } catch (Throwable e) {
            // A failure here also goes through handlePlayFailure, even though no player exists
            // yet.
            handlePlayFailure("initData()方法初始化异常 : " + e);
        }
    }

    /**
     * 准备视频播放器并设置数据源
     */
    private void startPlayback() {
        // Runs each time the TextureView reports an available surface, unless playback has ended.
        // It sends the OM loaded event, rebuilds the player and surface, and picks a local or
        // online source.
        try {
            if (context != null && textureView != null) {
                if (renderCallback != null) {
                    renderCallback.onRenderStart();
                }
                try {
                    // The OM loaded event is sent as non-skippable, autoplay, standalone media,
                    // before the player exists; it repeats on every call of this method.
                    if (adEvents != null) {
                        VastProperties properties = VastProperties.createVastPropertiesForNonSkippableMedia(true,
                                Position.STANDALONE);
                        if (properties != null) {
                            adEvents.loaded(properties);
                            AdLog.error(logPrefix + "OM-SDK 上报加载事件");
                        }
                    }
                } catch (Throwable e) {
                    AdLog.error(logPrefix + "OM-SDK上报loaded()事件异常 : " + e);
                }
                // Any earlier player and surface are released first, so a second surface callback
                // does not leave the old player or Surface alive.
                releaseMediaPlayer();
                if (playerSurface != null) {
                    playerSurface.release();
                    playerSurface = null;
                }
                mediaPlayer = new MediaPlayer();
                playerSurface = new Surface(textureView.getSurfaceTexture());
                mediaPlayer.setSurface(playerSurface);
                // 优先播放本地文件
                if (localVideoFile != null && localVideoFile.exists()) {
                    Uri uri = FileProviderHelper.getFileUri(context, localVideoFile);
                    if (uri != null) {
                        AdLog.info(logPrefix + "准备播放 本地 视频");
                        mediaPlayer.setDataSource(context, uri);
                        mediaPlayer.prepare();
                        setMediaPlayerListeners();
                        return;
                    }
                    AdLog.error(logPrefix + "本地视频资源uri为空,即将在线播放");
                }
                // 其次在线播放
                if (!TextUtils.isEmpty(videoUrl)) {
                    AdLog.info(logPrefix + "准备播放 在线 视频");
                    loadingParent = rootView.findViewById(R.id.bx_ads_banner_video_loading_parent);
                    ViewUtils.show(loadingParent);
                    ImageView loadingView = rootView.findViewById(R.id.bx_ads_banner_video_loading);
                    ImageLoader.showLoading(context, loadingView);
                    mediaPlayer.setDataSource(videoUrl);
                    mediaPlayer.prepareAsync();
                    setMediaPlayerListeners();
                    return;
                }
            }
            // Reached when context or textureView is null, or when neither a usable local file nor
            // a non-empty URL exists.
            handlePlayFailure("未发现有效资源,播放失败");
        } catch (Throwable e) {
            handlePlayFailure("视频准备异常 : " + e);
        }
    }

    /**
     * 设置视频播放器
     */
    private void setMediaPlayerListeners() {
        // Routes player callbacks to this object's methods; it is called right after a data source
        // is set in both branches of startPlayback.
        try {
            mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
            mediaPlayer.setOnCompletionListener(mp -> onPlayCompleted(mp));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayError(mp, what, extra));
        } catch (Throwable e) {
            handlePlayFailure("设置视频播放监听异常 : " + e);
        }
    }

    /**
     * 停止视频播放并释放资源
     */
    private void stopPlaying() {
        // Release is posted to the main handler rather than run inline; a new handler is created
        // here if stopTimer has already set the field to null.
        try {
            if (mediaPlayer != null) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(() -> releaseMediaPlayer());
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "视频停止播放异常: ", e);
        }
    }

    /**
     * 释放MediaPlayer资源
     */
    private void releaseMediaPlayer() {
        // Stops the player only if it is playing, then releases it and clears the field so later
        // null checks see no player.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "资源释放异常: ", e);
        }
    }

    /**
     * 停止进度计时器
     */
    private void stopTimer() {
        // Removes the pending progress tick, then drops both references. After this, pausePlayback
        // and resumePlayback find a null handler and leave the timer alone.
        try {
            if (handler != null && progressTask != null) {
                handler.removeCallbacks(progressTask);
                this.handler = null;
                this.progressTask = null;
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "stopTimer()异常: ", e);
        }
    }

    /**
     * 处理播放错误
     */
    private void handlePlayFailure(String errorMsg) {
        // Marks the error state, reports render failure code -6001 with the message, tries to show
        // a cover frame, and finally schedules player release; each outer failure path in this
        // class ends here.
        try {
            playState = STATE_ERROR;
            if (renderCallback != null) {
                renderCallback.onRenderFail(-6001, errorMsg);
            }
            AdLog.error(logPrefix + errorMsg);
            // 加载封面帧
            loadCoverFrame();
            // 停止播放并释放资源
            stopPlaying();
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "playError处理异常: ", e);
        }
    }

    /**
     * 加载视频第一帧作为封面
     */
    private void loadCoverFrame() {
        // Draws a frame of the video into coverImage, using the local file when it exists and
        // otherwise the URL. On success the cover becomes clickable and visible and the
        // TextureView is hidden; with null views or no source it only logs.
        try {
            if (context != null && coverImage != null) {
                // 优先使用本地文件
                if (localVideoFile != null && localVideoFile.exists()) {
                    ImageLoader.loadVideoFrameFromFile(context, localVideoFile, coverImage, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public boolean onReady() {
                            AdLog.error(logPrefix + "加载本地视频第一帧图片成功");
                            bindClickListener(coverImage);
                            ViewUtils.show(coverImage);
                            // 隐藏视频的显示，ImageView来展示本地图片
                            ViewUtils.hide(textureView);
                            return false;
                        }

                        @Override
                        public boolean onFailed(String exception) {
                            AdLog.error(logPrefix + "加载本地视频第一帧图片失败");
                            return false;
                        }
                    });
                }
                // 其次使用视频URL获取第一帧
                else if (!TextUtils.isEmpty(videoUrl)) {
                    ImageLoader.loadVideoFrameFromUrl(context, videoUrl, coverImage, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public boolean onReady() {
                            AdLog.error(logPrefix + "加载网络视频第一帧图片成功");
                            bindClickListener(coverImage);
                            ViewUtils.show(coverImage);
                            // 隐藏TextureView的显示，ImageView来展示网络帧图片
                            ViewUtils.hide(textureView);
                            return false;
                        }

                        @Override
                        public boolean onFailed(String exception) {
                            AdLog.error(logPrefix + "加载网络视频第一帧图片失败");
                            return false;
                        }
                    });
                }
            } else {
                AdLog.error(logPrefix + "加载第一帧图片失败,view为空");
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "加载足厚一帧图片异常: ", e);
        }
    }

    /**
     * 视频准备完成
     */
    private void onPrepared(MediaPlayer mp) {
        // Records that preparation finished and tries to start; if the page is not yet visible,
        // nothing plays until the global layout listener calls startVideoPlayback.
        if (mp != null) {
            videoPrepared = true;
            AdLog.debug(logPrefix + "视频准备完成,尝试播放");
            startVideoPlayback(mp);
        }
    }

    /**
     * 视频播放完成
     */
    private void onPlayCompleted(MediaPlayer mp) {
        // Marks the state as ended, which stops error handling and restarts, then stops the timer,
        // reports completion to the callback, trackers and OM, shows the cover, and releases the
        // player directly instead of through the handler.
        try {
            AdLog.info(logPrefix + "视频播放完成");
            // 更新播放状态为结束
            playState = STATE_ENDED;
            // 停止定时器
            stopTimer();
            // 回调广告事件
            if (adEventCallback != null) {
                adEventCallback.onVideoPlayComplete();
            }
            // 加载视频第一帧作为封面
            loadCoverFrame();
            // 上报视频播放完成事件
            TrackingReporter.reportComplete(trackingUrls, videoDuration, logPrefix);
            // 上报Om-SDK事件
            try {
                if (mediaEvents != null) {
                    mediaEvents.complete();
                }
            } catch (Throwable e) {
                AdLog.error(logPrefix + "OM-SDK,上报视频播放完成事件异常 : " + e);
            }
            // 释放播放器资源
            mp.release();
            mediaPlayer = null;
        } catch (Throwable e) {
            ErrorLogger.log("视频播放完成后处理出现异常 : ", e);
        }
    }

    /**
     * 视频播放错误
     */
    private boolean onPlayError(MediaPlayer mp, int what, int extra) {
        // Only errors during IDLE or PLAYING are handled, so an error after completion or after an
        // earlier failure is not processed twice. Returning true tells MediaPlayer that the error
        // was handled, so it does not also call the completion listener.
        if (playState == STATE_IDLE || playState == STATE_PLAYING) {
            // 停止定时器
            stopTimer();
            handlePlayFailure("视频播放失败, what = " + what + " ,extra = " + extra + ", 播放状态 = " + playState);
        }
        return true;
    }

    /**
     * 开始视频播放流程
     */
    private void startVideoPlayback(MediaPlayer mp) {
        // Called from onPrepared and from the visibility listener, and only the later of the two
        // passes the check. It fires the render and show callbacks, sizes the view, starts the
        // timer and player, then sends one-time impression reports and start events.
        try {
            AdLog.error(logPrefix + "尝试播放,视频是否准备完成: " + videoPrepared + " ," + "页面是否曝光: " + pageExposed);
            // 两个条件都满足时才开始播放
            if (mp != null && videoPrepared && pageExposed) {
                // 回调渲染成功事件
                if (renderCallback != null) {
                    renderCallback.onRenderSuccess();
                }
                if (adEventCallback != null) {
                    adEventCallback.onShowStart();
                }
                // 调整视频大小
                int videoW = mp.getVideoWidth();
                int videoH = mp.getVideoHeight();
                AdLog.info(logPrefix + "视频即将播放->width= " + videoW + ", height= " + videoH);
                // Fits the TextureView to the video's own width and height within the container
                // height; coverImage is passed along with them.
                ViewUtils.resizeVideoView(textureView, videoW, videoH, videoHeight, coverImage);
                // 启动定时器
                startTimer(mp.getDuration());
                // 开始播放
                mp.start();
                // 更新播放状态
                playState = STATE_PLAYING;
                // 回调广告事件
                if (adEventCallback != null) {
                    adEventCallback.onVideoPlayStart();
                }
                // 隐藏加载中视图
                ViewUtils.hide(loadingParent);
                //广告发生曝光,加入事件池
                if (AdCache.readyFlags != null && AdCache.readyFlags.containsKey(responseId) && !AdCache.readyFlags.get(responseId)) {
                    AdCache.readyFlags.put(responseId, true);
                    // The show callbacks and impression URLs are sent only when the ad is still
                    // marked ready and its load time is within the timeout; otherwise only a log
                    // line is written.
                    if (ad != null && ad.isReady() && ViewUtils.isNotExpired(exposureTime, exposureTimeout, logPrefix)) {
                        if (adEventCallback != null) {
                            adEventCallback.onShowSuccess();
                        }
                        if (adListener != null) {
                            adListener.onAdShow();
                        }
                        //上报曝光链接
                        TrackingReporter.reportImpression(context, exposureTime, adResponse.getImpressionTrackers(), videoDuration, logPrefix);
                        if (bid != null) {
                            //上报三方曝光链接
                            BidReporter.reportBillingUrl(videoDuration, bid.getBurl(), logPrefix + "三方");
                        }
                    } else {
                        AdLog.error(logPrefix + "广告资源已过期,曝光无效,不上报也不回调");
                    }
                }
                try {
                    // 设置静音
                    mp.setVolume(0, 0);
                    //上报静音事件
                    TrackingReporter.reportMute(trackingUrls, videoDuration, logPrefix);
                } catch (Throwable itemEx0) {
                    // ignore
                }
                // 在后台线程上报开始播放相关事件
                PlatformSdk.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        TrackingReporter.reportCreativeView(trackingUrls, videoDuration, logPrefix);
                        // 上报播放开始事件
                        TrackingReporter.reportStart(trackingUrls, videoDuration, logPrefix);
                    }
                });
                try {
                    // 上报Om-SDK事件
                    if (adEvents != null) {
                        // The OM impression is sent before the OM media start, which receives the
                        // player's duration in milliseconds.
                        adEvents.impressionOccurred();
                        AdLog.error(logPrefix + "OM-SDK 上报曝光事件");
                    }
                    // 上报开始播放事件
                    if (mediaEvents != null) {
                        mediaEvents.start(mp.getDuration(), 1.0f);
                        AdLog.error(logPrefix + "OM-SDK 上报开始播放事件");
                    }
                } catch (Throwable e) {
                    AdLog.error(logPrefix + "OM-SDK曝光事件上报异常 : " + e);
                }
            }
        } catch (Throwable e) {
            handlePlayFailure("视频准备完成播放时出现异常 : " + e);
        }
    }

    /**
     * 点击覆盖层
     */
    private void bindClickListener(View clickTarget) {
        // Used for parentLayout and, after a cover frame loads, for coverImage; a null target is
        // ignored.
        if (clickTarget == null) {
            return;
        }
        clickTarget.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    // Clicks before playback has started do nothing; in every other state each
                    // click fires onClickStart and then the redirect.
                    if (playState != STATE_IDLE) {
                        String result = logPrefix + "触发点击事件,判断是否需要回调,responseId = " + responseId + " -> ";
                        result += AdCache.shownFlags != null ? AdCache.shownFlags.toString() : "集合为空";
                        AdLog.error(result);
                        if (adEventCallback != null) {
                            adEventCallback.onClickStart();
                        }
                        // Only the first click per responseId, while the shared entry is false,
                        // sends the listener's onAdClick, the click trackers and the OM click
                        // interaction; it then sets the entry to true.
                        if (AdCache.shownFlags != null && AdCache.shownFlags.containsKey(responseId) && !AdCache.shownFlags.get(responseId)) {
                            AdCache.shownFlags.put(responseId, true);
                            synchronized (ClickGuard.class) {
                            }
                            if (adListener != null) {
                                adListener.onAdClick();
                            }
                            // 上报点击监测链接
                            if (creative != null) {
                                ClickInfo clickInfo2 = creative.getClickInfo();
                                if (clickInfo2 != null) {
                                    TrackingReporter.reportClick(clickInfo2.getClickTrackers(), videoDuration, logPrefix);
                                }
                            }
                            try {
                                // 上报用户点击事件
                                if (mediaEvents != null) {
                                    mediaEvents.adUserInteraction(InteractionType.CLICK);
                                    AdLog.error(logPrefix + "OM-SDK上传广告点击事件完成");
                                }
                            } catch (Throwable e) {
                                AdLog.error(logPrefix + "OM-SDK上传广告点击事件异常 : " + e);
                            }
                        }
                        // 处理点击跳转
                        if (creative != null) {
                            ClickInfo clickInfo3 = creative.getClickInfo();
                            if (clickInfo3 != null) {
                                String clickUrl2 = clickInfo3.getClickUrl();
                                ClickHandler.handleClick(context, clickUrl2, pauseListener, adEventCallback);
                            }
                        }
                    }
                } catch (Throwable e) {
                    ErrorLogger.log(logPrefix + "视频点击事件处理异常 : ", e);
                }
            }
        });
    }

    /**
     * 开始播放计时器
     */
    private void startTimer(long duration) {
        // Schedules a main-thread tick that starts at once and then repeats every second while the
        // player is playing. It converts the position to a whole percentage of the duration passed
        // in and reports each quartile once.
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            progressTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // 先判断下视频是否正在播放
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            int currentPos = mediaPlayer.getCurrentPosition();
                            // Remaining time is in whole seconds; it goes negative only when the
                            // position passes the duration, which stops the rescheduling.
                            long remainingTime = (duration - currentPos) / 1000;
                            if (remainingTime >= 0) {
                                // Whole-percent position: with a duration of 20000 ms, a position
                                // of 5000 gives 25 (first quartile) and 10000 gives 50 (midpoint).
                                // A jump from 20 to 55 between ticks fires only the midpoint, so
                                // the first quartile is skipped.
                                long currentPercent = currentPos * 100 / duration;
                                // 进度在25%到50%之间，上报1/4进度点
                                if (currentPercent >= 25 && currentPercent < 50) {
                                    if (!firstQuartileSent) {
                                        firstQuartileSent = true;
                                        // 1/4播放
                                        TrackingReporter.reportFirstQuartile(trackingUrls, videoDuration, logPrefix);
                                        try {
                                            if (mediaEvents != null) {
                                                mediaEvents.firstQuartile();
                                            }
                                        } catch (Throwable e) {
                                            AdLog.error(logPrefix + "OM-SDK,上报视频播放25%事件异常 : " + e);
                                        }
                                    }
                                } else if (currentPercent >= 50 && currentPercent < 75) {
                                    if (!midpointSent) {
                                        midpointSent = true;
                                        // 中间点播放
                                        TrackingReporter.reportMidpoint(trackingUrls, videoDuration, logPrefix);
                                        try {
                                            if (mediaEvents != null) {
                                                mediaEvents.midpoint();
                                            }
                                        } catch (Throwable e) {
                                            AdLog.error(logPrefix + "OM-SDK,上报视频播放50%事件异常 : " + e);
                                        }
                                    }
                                } else if (currentPercent >= 75 && currentPercent < 100) {
                                    if (!thirdQuartileSent) {
                                        thirdQuartileSent = true;
                                        // 3/4播放
                                        TrackingReporter.reportThirdQuartile(trackingUrls, videoDuration, logPrefix);
                                        try {
                                            if (mediaEvents != null) {
                                                mediaEvents.thirdQuartile();
                                            }
                                        } catch (Throwable e) {
                                            AdLog.error(logPrefix + "OM-SDK,上报视频播放75%事件异常 : " + e);
                                        }
                                    }
                                }
                                // 1秒后继续检测进度
                                if (handler != null) {
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        ErrorLogger.log(logPrefix + "计时系统处理出现异常: ", e);
                    }
                }
            };
            handler.post(progressTask);
        } catch (Throwable e) {
            ErrorLogger.log("倒计时功能异常 : ", e);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Starts playback in any state except ENDED, so a TextureView that gets its surface again
        // after completion does not replay.
        if (playState != STATE_ENDED) {
            AdLog.info(logPrefix + "TextureView 可用,可以开始播放视频");
            startPlayback();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself once it is
        // destroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * 暂停监测
     */
    private StopListener pauseListener = new StopListener() {
        // Handed to ClickHandler for ad and logo clicks. It pauses at once and, 100 ms later, adds
        // a window focus listener that resumes playback when the window gets focus back, then
        // removes itself; nothing happens if parentLayout is null.
        @Override
        public void onStop() {
            try {
                if (parentLayout != null) {
                    PlatformSdk.MainThreadHolder.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parentLayout.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                                @Override
                                public void onWindowFocusChanged(boolean isFocused) {
                                    try {
                                        AdLog.info(logPrefix + "======页面焦点发生变化====== " + isFocused);
                                        if (isFocused) {
                                            if (parentLayout != null) {
                                                // The listener removes itself on the first focus
                                                // gain, so each stop leads to at most one resume.
                                                parentLayout.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                                            }
                                            resumePlayback();
                                        }
                                    } catch (Throwable e) {
                                        ErrorLogger.log(logPrefix + "页面焦点处理异常:", e);
                                    }
                                }
                            });
                        }
                        // 延迟100ms后再添加焦点监听
                    }, 100);
                    // The pause runs right away, before the delayed focus listener has been added.
                    pausePlayback();
                }
            } catch (Throwable e) {
                ErrorLogger.log(logPrefix + "Web重定向暂停计时后,监测焦点出现异常 : ", e);
            }
        }
    };

    /**
     * 暂停播放视频
     */
    private void pausePlayback() {
        // Acts only while PLAYING. It pauses the player and removes the pending progress tick so
        // quartiles freeze, then reports pause to the trackers and OM even when the player was not
        // actually playing.
        try {
            if (playState == STATE_PLAYING) {
                // 暂停视频的播放
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    if (handler != null && progressTask != null) {
                        handler.removeCallbacks(progressTask);
                    }
                    AdLog.debug(logPrefix + "视频暂停播放");
                }
                // 上报视频暂停事件
                TrackingReporter.reportPause(trackingUrls, videoDuration, logPrefix);
                if (mediaEvents != null) {
                    mediaEvents.pause();
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "OM-SDK,上报pause事件异常 : ", e);
        }
    }

    /**
     * 继续播放视频
     */
    private void resumePlayback() {
        // Acts only while PLAYING. It restarts a paused player, posts the progress task again so
        // quartile checks continue, and reports resume to the trackers and OM.
        try {
            if (playState == STATE_PLAYING) {
                // 恢复视频的播放
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    if (handler != null && progressTask != null) {
                        handler.post(progressTask);
                    }
                    AdLog.debug(logPrefix + "视频继续播放");
                }
                // 上报视频恢复事件
                TrackingReporter.reportResume(trackingUrls, videoDuration, logPrefix);
                if (mediaEvents != null) {
                    mediaEvents.resume();
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "OM-SDK,上报resume事件异常 : ", e);
        }
    }

    /**
     * 广告准备完成，初始化
     *
     * @param context      上下文
     * @param ad           广告对象
     * @param adResponse   广告客户端响应
     * @param bid          广告内部响应
     * @param videoUrl     视频URL
     * @param localFile    本地视频文件
     * @param timeout      有效时长
     * @param loadTime     加载时间
     * @param id           本次响应ID
     * @param video_width  容器宽度
     * @param video_height 容器高度
     * @param listener     广告实例化回调
     */
    public void init(Context context, InteractionAd ad, AdInfo2 adResponse, AdData.BidResponse.SeatBid.Bid bid,
                     String videoUrl, File localFile, long timeout, long loadTime, String id, int video_width,int video_height, BXBannerAdListener listener) {
        // All setup is posted to the main thread, so this returns before any field is set. The
        // order matters: views first, then data that writes into them, then listeners that use
        // rootView and closeButton.
        PlatformSdk.MainThreadHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    BannerVideoAd.this.context = context;
                    BannerVideoAd.this.ad = ad;
                    BannerVideoAd.this.adResponse = adResponse;
                    BannerVideoAd.this.bid = bid;
                    BannerVideoAd.this.videoUrl = videoUrl;
                    BannerVideoAd.this.localVideoFile = localFile;
                    BannerVideoAd.this.exposureTime = loadTime;
                    BannerVideoAd.this.exposureTimeout = timeout;
                    BannerVideoAd.this.responseId = id;
                    videoWidth = video_width;
                    videoHeight = video_height;
                    // 容器初始化
                    BannerVideoAd.this.initView();
                    // 数据初始化
                    BannerVideoAd.this.initData();
                    // 事件初始化
                    BannerVideoAd.this.bindEvents();
                    // The listener gets the ad only when the view, listener and ad all exist, and
                    // only after the ad has been given the view and marked ready; the ready flag
                    // is checked again at impression time.
                    if (BannerVideoAd.this.rootView != null && listener != null && BannerVideoAd.this.ad != null) {
                        BannerVideoAd.this.ad.setAdView(BannerVideoAd.this.rootView);
                        BannerVideoAd.this.ad.setReady(true);
                        listener.onSuccess(BannerVideoAd.this.ad);
                    }
                } catch (Throwable e) {
                    // A setup failure is reported as a render failure with this message instead of
                    // reaching the listener.
                    BannerVideoAd.this.handlePlayFailure("广告页面实例化异常: " + e);
                }
            }
        });
    }

    /**
     * 初始化广告事件
     */
    private void bindEvents() {
        // Waits for the first layout in which rootView has a visible area, marks the page as
        // exposed and tries to start. It also wires the close button, logo and overlay clicks.
        try {
            // 页面曝光，尝试播放视频
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // 判断页面是否可见
                        if (rootView != null) {
                            Rect visiableRect = new Rect();
                            // getGlobalVisibleRect returns true when any part of the view is
                            // visible on screen, so partial visibility counts as exposure.
                            boolean isExposured = rootView.getGlobalVisibleRect(visiableRect);
                            if (visiableRect != null && isExposured) {
                                // 更新页面曝光状态
                                pageExposed = true;
                                // 移除监听
                                if (rootView != null) {
                                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                // 尝试开始播放
                                AdLog.debug(logPrefix + "页面已曝光,尝试播放视频");
                                // The current player is passed as is; if it is still preparing or
                                // null, the call does nothing and onPrepared starts playback
                                // later.
                                startVideoPlayback(mediaPlayer);
                            }
                        }
                    } catch (Throwable e) {
                        ErrorLogger.log(logPrefix + "页面曝光出现异常 : ", e);
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            // 关闭按钮点击事件
            closeButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (adEventCallback != null) {
                        // Closing only fires the two close callbacks; the player and session are
                        // left to destroy.
                        adEventCallback.onAdClose(0L);
                    }
                    if (adListener != null) {
                        adListener.onAdClose();
                    }
                }
            });
            // logo点击处理
            ClickHandler.bindLogoClick(context, logoView, logPrefix, pauseListener);
            // 点击覆盖层
            bindClickListener(parentLayout);
        } catch (Throwable e) {
            handlePlayFailure("initEvent()异常 : " + e);
        }
    }

    /**
     * 页面销毁时调用
     */
    public void destroy() {
        // Schedules player release, finishes the OM session, removes this responseId from both
        // shared maps so other ads do not see its entries, and clears references to the ad data
        // and listener.
        try {
            AdLog.error(logPrefix + "开始执行页面销毁方法");
            stopPlaying();
            // 上报页面结束事件给Omid-sdk
            if (adSession != null) {
                adSession.finish();
                adSession = null;
                AdLog.error(logPrefix + "OM-SDK finish()");
            }
            // 移除标识
            if (!TextUtils.isEmpty(responseId)) {
                if (AdCache.shownFlags != null) {
                    AdCache.shownFlags.remove(responseId);
                }
                if (AdCache.readyFlags != null) {
                    AdCache.readyFlags.remove(responseId);
                }
                responseId = "";
            }
            rootView = null;
            // 重置本地标志状态
            pageExposed = false;
            videoPrepared = false;
            this.ad = null;
            this.adResponse = null;
            this.bid = null;
            this.videoUrl = null;
            this.localVideoFile = null;
            this.adListener = null;
            this.creative = null;
            this.exposureTime = 0L;
        } catch (Throwable ex) {
            ErrorLogger.log(logPrefix + "页面销毁异常: ", ex);
        }
    }

    /**
     * Value used only for the duration argument of the tracking reports.
     */
    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * init overwrites this with its own local file argument when its posted task runs, so a value
     * set before that is replaced.
     */
    public void setLocalVideoFile(File localVideoFile) {
        this.localVideoFile = localVideoFile;
    }

    /**
     * Not set by init; it receives onAdShow, onAdClick and onAdClose and is cleared by destroy.
     */
    public void setAdListener(BXTemplateAd.AdListener adListener) {
        AdLog.debug(logPrefix + "收到交互监听设置接口");
        this.adListener = adListener;
    }
}
