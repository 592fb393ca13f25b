/*
 * Shows an HTML ad creative full screen in a dialog WebView, runs a countdown whose end reveals
 * the close button, and reports load, show, click and close events. Reports go to the listener,
 * the render callback, InterstitialAdController's per-response maps and the OM SDK. The
 * constructor stores the ad data in static fields. onCreate then builds the views, loads the HTML
 * under a cache-wait timer and binds events, in that order. onPageFinished cancels the wait timer,
 * starts the countdown and does one-time show reporting, while failures go through handleError to
 * closeAd and dismiss, which release timers, map entries and the WebView.
 */
package com.alsatro.sdk.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.adcallback.AdRenderListener;
import com.alsatro.sdk.report.BidReporter;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.click.ClickHandler;
import com.alsatro.sdk.click.EridDisclaimer;
import com.alsatro.sdk.common.base.BaseDialog;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.interstitial.InterstitialAdController;
import com.alsatro.sdk.listener.StopListener;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.omsdk.AdSessionUtil;
import com.alsatro.sdk.support.AdCountdown;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ClickGuard;
import com.alsatro.sdk.support.ImageLoader;
import com.alsatro.sdk.support.SafeClickListener;
import com.alsatro.sdk.support.ViewUtils;
import com.iab.omid.library.fyber.Omid;
import com.iab.omid.library.fyber.adsession.AdEvents;
import com.iab.omid.library.fyber.adsession.AdSession;
import com.iab.omid.library.fyber.adsession.CreativeType;
import com.iab.omid.library.fyber.adsession.FriendlyObstructionPurpose;

/**
 * 插屏图片广告
 */
public class InterstitialImageDialog extends BaseDialog {

    /** 需要展示的广告数据 */
    public static String htmlContent;
    /**
     * Static, so each new dialog overwrites the previous one's HTML, bid, price, id and listener;
     * dismiss() nulls adListener and blanks responseId.
     */
    public static AdData.BidResponse.SeatBid.Bid bid;
    public static double price;

    public static BXTemplateAd.InteractionAdListener adListener;

    public static String skipLabel = "Skip";
    /**
     * Key into InterstitialAdController's show and load maps; while it is empty, dismiss() skips
     * the map cleanup.
     */
    public static String responseId = "";

    /** 日志前缀 */
    public final String logPrefix = "插屏图片->";

    /**
     * status goes LOADING to LOADED in onPageFinished, to PLAYING when the countdown ends, or to
     * ERROR in handleError; the cache-wait timer reads it to choose between cancelling itself and
     * failing the load.
     */
    private static final int LOADING = 10, LOADED = 11, PLAYING = 12, ERROR = 13;
    public int status = LOADING;
    public View rootView;
    public WebView webView;
    public TextView logoText;
    public LinearLayout loadingParent;
    public TextView countdownText;
    public ImageView closeButton;
    public EridDisclaimer clickTracker;
    public AdCountdown adTimer;
    /** OMSDK广告会话对象 */
    public AdSession adSession;
    /** 页面跳转后暂停计时并监听焦点 */
    public StopListener stopListener = new WebStopListener(this);

    /**
     * Only stores the arguments; they are checked in onCreate, which closes the dialog when bid is
     * null or htmlContent is empty.
     */
    public InterstitialImageDialog(Activity context, String htmlContent, AdData.BidResponse.SeatBid.Bid bid, double price, String responseId, BXTemplateAd.InteractionAdListener adListener) {
        super(context);
        InterstitialImageDialog.htmlContent = htmlContent;
        InterstitialImageDialog.bid = bid;
        InterstitialImageDialog.price = price;
        InterstitialImageDialog.responseId = responseId;
        InterstitialImageDialog.adListener = adListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails through handleError, which closes the dialog; the message ends with two booleans,
        // e.g. "truefalse" for a null bid with HTML present.
        if (bid == null || TextUtils.isEmpty(htmlContent)) {
            handleError("视频播放失败,资源为空 : " + (bid == null) + TextUtils.isEmpty(htmlContent));
            return;
        }
        // Order matters: loadContent uses rootView and webView found by initViews, and initEvents
        // attaches listeners to views initViews found.
        initViews();
        loadContent();
        initEvents();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Sizes the window to match_parent in both directions each time the dialog starts, so
            // the creative fills the screen.
            if (getWindow() != null) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().setAttributes(layoutParams);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(logPrefix + "设置全屏显示异常: ", e);
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first, so the window closes even if the cleanup below throws; each
        // step is null-guarded, so a second call finds nothing left to release.
        super.dismiss();
        try {
            if (adSession != null) {
                adSession.finish();
                AdLog.error(logPrefix + "OM-SDK finish()");
            }
            // Once both entries are gone, onPageFinished and handleTouch no longer find this
            // responseId and skip their one-time callbacks unless the controller adds it again.
            if (!TextUtils.isEmpty(responseId)) {
                if (InterstitialAdController.responseShowStates != null) {
                    InterstitialAdController.responseShowStates.remove(responseId);
                }
                if (InterstitialAdController.responseLoadStates != null) {
                    InterstitialAdController.responseLoadStates.remove(responseId);
                }
                responseId = "";
            }
            stopTimer();
            if (cacheTimer != null) {
                cacheTimer.cancel();
                cacheTimer = null;
            }
            if (clickTracker != null) {
                clickTracker.dismissPopup();
                clickTracker = null;
            }
            adListener = null;
            if (webView != null) {
                // Bids whose API list contains OMID_1 keep the WebView for 2000 ms after
                // adSession.finish(); others are released on the main thread with delay 0.
                int delay = (bid != null && bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber())) ? 2000 : 0;
                PlatformSdk.MainThreadHolder.getHandler().postDelayed(this::releaseWebView, delay);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(logPrefix + "页面关闭dismiss出现异常: ", e);
        }
    }

    /**
     * 销毁WebView并释放OM会话
     */
    private void releaseWebView() {
        try {
            if (webView != null) {
                // Loading is stopped and JavaScript disabled before destroy; nulling webView makes
                // WebStopListener and WindowFocusListener skip their WebView work.
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.destroy();
                webView = null;
            }
            adSession = null;
        } catch (Throwable e) {
            ErrorLogger.logError(logPrefix + "延迟销毁WebView异常 : ", e);
        }
    }

    /**
     * 停止计时器，然后关闭页面
     */
    public final void closeAd() {
        // Called by the close button and handleError; the finally makes dismiss run whatever
        // stopTimer does.
        try {
            stopTimer();
        } catch (Throwable e) {
            // 无论停止计时是否成功，都关闭页面
        } finally {
            dismiss();
        }
    }

    /** 消耗最大缓存等待时长的倒计时 */
    public CountDownTimer cacheTimer;

    /** 加载数据 */
    public final void loadContent() {
        try {
            // Created before the WebView check, so the disclaimer exists even on the no-WebView
            // path, which only reveals the close button so the user can leave.
            clickTracker = new EridDisclaimer(mContext, rootView, bid, logPrefix, stopListener);
            if (webView == null) {
                ViewUtils.showView(closeButton);
                return;
            }
            WebSettings settings = webView.getSettings();
            // JavaScript and DOM storage are on for the creative, zoom is off, text zoom is pinned
            // at 100 and all file access is off.
            settings.setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setTextZoom(100);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            webView.setWebViewClient(webViewClient);
            AdLog.info(logPrefix + "开始加载WebView页面");
            // The markup is loaded directly with an empty base URL, so no URL is fetched for the
            // main document; the client set above receives the navigation, finish and error
            // events.
            webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
            // 开启获取缓存的最大时长计时器
            cacheTimer = new CountDownTimer(AdConfig2.maxCacheWaitMillis, 500) {
                @Override
                public void onTick(long l) {
                    try {
                        // Backup cancel: onPageFinished normally cancels first, but any tick that
                        // sees LOADED also stops the timer.
                        if (status == LOADED && cacheTimer != null) {
                            cacheTimer.cancel();
                            cacheTimer = null;
                        }
                    } catch (Throwable e) {
                        ErrorLogger.logError(logPrefix + "缓存等待倒计时异常: ", e);
                    }
                }
                @Override
                public void onFinish() {
                    // Only LOADING fails; ERROR was already handled, and LOADED or PLAYING mean
                    // the page finished.
                    if (status == LOADING) {
                        handleError("已达到缓存等待最大时长,还未开始播放,播放失败");
                    }
                }
            };
            cacheTimer.start();
        } catch (Throwable e) {
            handleError("initData()方法初始化异常 : " + e);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initEvents() {
        try {
            closeButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Metrics and the listener are told before closeAd, because dismiss() sets
                    // adListener to null.
                    adChainMetrics.onAdClose(0L);
                    if (adListener != null) {
                        adListener.onAdClose();
                    }
                    closeAd();
                }
            });
            // handleTouch returns false, so the WebView still receives every touch.
            webView.setOnTouchListener(this::handleTouch);
            ClickHandler.bindLogoClick(mContext, logoText, logPrefix, stopListener);
        } catch (Throwable e) {
            handleError("initEvent()异常 : " + e);
        }
    }

    public final void initViews() {
        try {
            // Inflated without a parent and set as the content view; every findViewById below
            // depends on this layout's ids.
            rootView = LayoutInflater.from(mContext).inflate(R.layout.bx_ads_reward_img, null);
            setContentView(rootView);
            countdownText = findViewById(R.id.bx_ads_reward_img_time);
            closeButton = findViewById(R.id.bx_ads_reward_img_close);
            webView = findViewById(R.id.bx_ads_reward_img_web);
            logoText = findViewById(R.id.bx_ads_reward_img_logo);
            loadingParent = findViewById(R.id.bx_ads_reward_img_loading_parent);
            ViewUtils.showView(loadingParent);
            ImageView bxAdsRewardImgLoading = findViewById(R.id.bx_ads_reward_img_loading);
            // The loading indicator stays visible until onPageFinished hides loadingParent.
            ImageLoader.showLoading(this.getContext(), bxAdsRewardImgLoading);
            // 实例化广告播放计时器
            try {
                // Built here but started only in onPageFinished, so the countdown measures display
                // time, not load time.
                adTimer = new AdCountdown(AdConfig2.countdownMillis) {
                    @Override
                    public void onTick(long l) {
                        // Integer division truncates: with 4300 ms left the label reads "Skip |
                        // 4s".
                        long skipSecond = l / 1000;
                        if (countdownText != null) {
                            countdownText.setText(skipLabel + " | " + skipSecond + "s");
                        }
                    }

                    @Override
                    public void onFinish() {
                        try {
                            AdLog.info(logPrefix + "视频播放完成");
                            // 将状态改为播放完成
                            status = PLAYING;
                            // The seconds are dropped from the label and the close button is
                            // revealed; stopTimer then nulls adTimer, so later pause or resume
                            // calls from the focus listeners do nothing.
                            if (countdownText != null) {
                                countdownText.setText(skipLabel + " |　");
                            }
                            ViewUtils.showView(closeButton);
                            // 停止计时器
                            stopTimer();
                            if (adListener != null) {
                                adListener.onAdVideoEnd();
                            }
                        } catch (Throwable e) {
                            ErrorLogger.logError(logPrefix + "视频播放完成处理异常: ", e);
                        }
                    }
                };
            } catch (Throwable e) {
                // 在广告执行失败时，主动显示关闭按钮
                ViewUtils.showView(closeButton);
            }
        } catch (Throwable e) {
            // Any view lookup or setup failure closes the dialog through handleError.
            handleError("initView()方法初始化异常 : " + e);
        }
    }

    /**
     * 暂停计时器
     */
    public final void pauseTimer() {
        try {
            // Every timer method does nothing once adTimer is null, which is the case after
            // stopTimer() or a failed construction.
            if (adTimer != null) {
                adTimer.pause();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(logPrefix + "pauseTimer()异常: ", e);
        }
    }

    /**
     * 恢复计时器
     */
    public final void resumeTimer() {
        try {
            if (adTimer != null) {
                adTimer.resume();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(logPrefix + "resumeTimer()异常: ", e);
        }
    }

    /**
     * 开始计时器
     */
    public final void startTimer() {
        try {
            if (adTimer != null) {
                // Called from onPageFinished, so each page finish calls start again on the same
                // AdCountdown while it still exists.
                adTimer.start();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(logPrefix + "startTimer()异常: ", e);
        }
    }


    /**
     * 停止计时器
     */
    public final void stopTimer() {
        try {
            if (adTimer != null) {
                // Nulling after stop lets a repeat call do nothing; dismiss calls it again after
                // closeAd already has.
                adTimer.stop();
                adTimer = null;
            }
        } catch (Throwable e) {
            ErrorLogger.logError(logPrefix + "stopTimer()异常: ", e);
        }
    }

    /** webview加载成功，隐藏loading页面 */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true, so the WebView never navigates by itself; every URL the creative opens
            // goes to ClickHandler with the bid's block-jump value and responseId.
            AdLog.info(logPrefix + "页面重定向 : " + url);
            int blockJump = ClickHandler.getBlockJump(bid);
            ClickHandler.handleClickEvent(mContext, url, stopListener, adChainMetrics, blockJump, responseId);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // 通知主调方渲染成功
                if (callback != null) {
                    // Success is signalled on every page finish, before status and timers change.
                    callback.onRenderSuccess();
                }
                // 页面加载完成，获取到缓存
                if (cacheTimer != null) {
                    // The page has finished, so the load can no longer time out.
                    cacheTimer.cancel();
                    cacheTimer = null;
                }
                // 开启广告播放计时器
                startTimer();
                // 加载成功之后修改状态
                status = LOADED;
                ViewUtils.hideView(loadingParent);
                // 判断是否需要回调曝光事件
                if (InterstitialAdController.responseLoadStates != null && InterstitialAdController.responseLoadStates.containsKey(responseId)) {
                    // 如果当前id已经回调了广告展示事件，则忽略
                    if (!InterstitialAdController.responseLoadStates.get(responseId)) {
                        // 否则回调广告曝光事件
                        InterstitialAdController.responseLoadStates.put(responseId, true);
                        // Show callbacks fire only when the controller registered responseId with
                        // false; the flag is set true first, so a repeat page finish skips them.
                        // Billing at price to the bid's burl is reported in the same branch even
                        // when adListener is null.
                        if (adListener != null) {
                            if (adChainMetrics != null) {
                                adChainMetrics.onShowSuccess();
                            }
                            adListener.onAdShow();
                            adListener.onAdVideoStart();
                        }
                        if (bid != null) {
                            BidReporter.reportBilling(price, bid.getBurl(), logPrefix + "三方");
                        }
                    }
                }
                String errorMsg;
                // The adSession null check stops a repeat page finish from building a second OM
                // session.
                if (adSession == null && webView != null) {
                    if (bid != null && bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber())) {
                        // 创建OM-SDK广告会话
                        adSession = AdSessionUtil.createHtmlSession(mContext, webView, CreativeType.HTML_DISPLAY);
                        AdLog.error(logPrefix + "页面加载完成,开始上报OM-SDK事件,OM是否激活成功 : " + Omid.isActive());
                        // 检查OMSDK事件声明对象是否创建成功
                        if (adSession != null) {
                            // Registering countdownText as a CLOSE_AD friendly obstruction keeps
                            // the skip label from counting against the creative's viewability.
                            if (countdownText != null) {
                                // 将跳过按钮声明为友好遮挡
                                adSession.addFriendlyObstruction(countdownText, FriendlyObstructionPurpose.CLOSE_AD, "InteractionSkipButton");
                            }
                            // 调用start()开始执行OMSDK事件上报 完成声明注册
                            adSession.start();
                            AdLog.error(logPrefix + "OM-SDK start()");
                            // 添加广告事件
                            AdEvents adEvents = AdEvents.createAdEvents(adSession);
                            // start() has already run, since AdEvents calls need a started
                            // session; loaded() is sent before impressionOccurred().
                            if (adEvents != null) {
                                // 添加加载事件
                                adEvents.loaded();
                                // 添加曝光事件
                                adEvents.impressionOccurred();
                                errorMsg = logPrefix + "OM-SDK 上报请求和曝光事件完成";
                            } else {
                                errorMsg = logPrefix + "OM-SDK事件->发送请求和曝光事件失败,AdEvents对象创建失败";
                            }
                        } else {
                            errorMsg = logPrefix + "OM-SDK事件上报失败->AdSession对象创建失败";
                        }
                    } else {
                        errorMsg = logPrefix + "当前广告不支持OM验证,onPageFinished()";
                    }
                    // Every branch ends in this single log call, with errorMsg describing the OM
                    // outcome.
                    AdLog.error(errorMsg);
                }
            } catch (Throwable e) {
                ErrorLogger.logError(logPrefix + "OM-SDK事件上报异常 : ", e);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            try {
                if (error != null) {
                    int errorCode = error.getErrorCode();
                    // String concatenation turns a null description into "null" instead of
                    // throwing.
                    String msg = "" + error.getDescription();
                    // Error -1 whose description contains ERR_BLOCKED_BY_ORB, and any subresource
                    // error, are ignored, so only a main-frame failure reaches the render
                    // callback; this method neither changes status nor closes the dialog.
                    if (errorCode == -1 && !TextUtils.isEmpty(msg) && msg.contains("ERR_BLOCKED_BY_ORB")) {
                        return;
                    }
                    if (request != null && !request.isForMainFrame()) {
                        return;
                    }
                    // 通知主调方处理失败
                    if (callback != null) {
                        callback.onRenderFail(errorCode, msg);
                    }
                    AdLog.error(logPrefix + "加载页面出现错误: " + errorCode + " ,msg: " + (!TextUtils.isEmpty(msg) ? msg : ""));
                }
            } catch (Throwable e) {
                ErrorLogger.logError(logPrefix + "onReceivedError()异常: ", e);
            }
        }
    };

    /**
     * WebView触摸抬起时，判断是否需要回调广告点击
     */
    private boolean handleTouch(View view, MotionEvent event) {
        try {
            // Acts on ACTION_UP only, so one tap counts once; click start is recorded on every
            // lift, but onAdClick fires only while the responseId entry is false, and the entry is
            // then set true.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                AdLog.error(logPrefix + "触发点击,判断是否需要回调,responseId = " + responseId + " -> " + (InterstitialAdController.responseShowStates != null ? InterstitialAdController.responseShowStates.toString() : "集合为空"));
                if (adChainMetrics != null) {
                    adChainMetrics.onClickStart();
                }
                // 先判断当前广告是否已经回调过，没回调过才需要回调
                if (InterstitialAdController.responseShowStates != null && InterstitialAdController.responseShowStates.containsKey(responseId)) {
                    // 判断当前id是否曾经回调过
                    if (!InterstitialAdController.responseShowStates.get(responseId)) {
                        InterstitialAdController.responseShowStates.put(responseId, true);
                        synchronized (ClickGuard.class) {
                        }
                        // 此处判断后回调广告的点击监听
                        if (adListener != null) {
                            adListener.onAdClick();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ErrorLogger.logError(logPrefix + "WebView触摸异常: ", e);
        }
        // Returning false leaves the event to the WebView, so taps inside the creative still reach
        // shouldOverrideUrlLoading.
        return false;
    }

    public final void handleError(String msg) {
        try {
            // ERROR keeps the cache-wait timer's onFinish from failing the load again; metrics and
            // the listener are told before closeAd nulls adListener.
            status = ERROR;
            AdLog.error(logPrefix + msg);
            if (adChainMetrics != null) {
                adChainMetrics.onShowFail(-6001, logPrefix + msg);
            }
            if (adListener != null) {
                adListener.onVideoError();
            }
            closeAd();
        } catch (Throwable e) {
            AdLog.error(logPrefix + "resumeTimer()异常: " + e);
            // If reporting throws, dismiss is called directly so the dialog still closes.
            dismiss();
        }
    }

    /**
     * 渲染结果回调
     */
    public AdRenderListener callback;

    /**
     * Must be called before the page finishes, or onRenderSuccess() is never delivered.
     */
    public void setCallback(AdRenderListener callback) {
        this.callback = callback;
    }

}
