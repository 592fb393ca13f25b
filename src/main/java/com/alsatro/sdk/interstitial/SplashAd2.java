/*
 * Loads, renders and shows a full-screen splash ad whose creative is HTML shown in a WebView.
 * loadAd posts view setup to the handler and sends a bid request. On success it keeps the first
 * bid, seeds per-response flags, wires events and hands the caller an InteractionAd. That handle's
 * biddingSuccess posts renderAd, which loads the creative, and showSplashAd attaches the view; the
 * first visible layout then starts the countdown and reports the show. The countdown's end or the
 * skip button closes the ad, onInit tears it down, and the two static flag maps are shared by
 * every instance, keyed by responseId.
 */
package com.alsatro.sdk.interstitial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXSplashAdListener;
import com.alsatro.sdk.report.BidReporter;
import com.alsatro.sdk.bid.request.BidRequestBuilder;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.chain.AdChainManager;
import com.alsatro.sdk.click.ClickHandler;
import com.alsatro.sdk.click.EridDisclaimer;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.model.InteractionAd;
import com.alsatro.sdk.listener.StopListener;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.omsdk.AdSessionUtil;
import com.alsatro.sdk.omsdk.OmSdkJsReader;
import com.alsatro.sdk.listener.AdResponseListener;
import com.alsatro.sdk.support.AdCountdown;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ClickGuard;
import com.alsatro.sdk.support.PriceFormatter;
import com.alsatro.sdk.support.SafeClickListener;
import com.alsatro.sdk.support.ScreenUtils;
import com.alsatro.sdk.support.ViewUtils;
import com.iab.omid.library.fyber.Omid;
import com.iab.omid.library.fyber.ScriptInjector;
import com.iab.omid.library.fyber.adsession.AdEvents;
import com.iab.omid.library.fyber.adsession.AdSession;
import com.iab.omid.library.fyber.adsession.CreativeType;
import com.iab.omid.library.fyber.adsession.FriendlyObstructionPurpose;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fields such as adViewReporter, statsReporter, eventReporter, tracker, ready and timeoutMillis,
 * and calls such as requestAd, now, isValid and getHandler, are inherited rather than declared
 * here.
 */
public class SplashAd2 extends BidLoader {

    /**
     * Static, so shared by all instances. Each response gets its own key, false until the view is
     * first seen on screen and true after, and the key is removed in onInit. A missing key makes
     * the exposure listener return without counting.
     */
    public static Map<String, Boolean> exposureFlags = new ConcurrentHashMap<>();             // 页面曝光标志
    /**
     * Same lifecycle as exposureFlags, but flipped to true by the first WebView tap so that
     * onAdClick fires once per response.
     */
    public static Map<String, Boolean> clickFlags = new ConcurrentHashMap<>();                // 页面点击标志

    public View splashView;
    public InteractionAd splashAdHandle;
    public BXSplashAdListener adListener;                                     // 开屏广告回调接口

    // 广告核心数据
    public AdData.BidResponse.SeatBid.Bid bid;
    /**
     * Set to a fresh random UUID on every successful response, before the bid list is checked, and
     * reset to empty in onInit; both flag maps use it as their key.
     */
    public String responseId = ""; // 广告唯一标识
    /**
     * Despite the name, this holds the now() value taken when the response arrived; the handle's
     * expiry time and the isValid checks count from it.
     */
    public long requestDuration = 0;

    // OMID相关字段
    public AdSession omidSession;               // OMID AdSession实例

    // UI控件
    public WebView webView;
    public TextView skipButton,logoView;
    public EridDisclaimer adTracker;

    // 核心工具
    public Context context;
    public BXAdConfig adConfig;
    public AdCountdown countdownTimer;
    /**
     * Only built when the AdCountdown constructor throws, or in resumeTimer when no primary timer
     * exists.
     */
    public CountDownTimer fallbackTimer; // 备用倒计时器
    /**
     * Remembers that the fallback was started, so resumeTimer can restart a fallback that
     * pauseTimer dropped; only stopTimer clears it.
     */
    private boolean fallbackStarted = false;


    // 统计
    public final String logTag = "开屏->";
    /**
     * Set by biddingSuccess, it is substituted into the creative's price macro and sent with the
     * win and billing reports, so it stays 0 until bidding succeeds.
     */
    public double biddingPrice = 0;      // 竞价后的实际价格

    /**
     * The tracker must be fetched before reportAdConfig, which records nothing while tracker is
     * null.
     */
    public SplashAd2(Context context, BXAdConfig adConfig) {
        super(context);
        this.context = context;
        this.adConfig = adConfig;
        tracker = AdChainManager.getInstance().getTracker("ad_chain_main");
        reportAdConfig("SPLASH", adConfig);
        setTracker(tracker);

    }

    /**
     * Static, so changing it relabels the skip button of every splash instance on the next tick.
     */
    public static String skipText = "Skip";

    // 初始化UI相关
    private void initViewAndSettings() {
        initView();
        initWebSettings();
    }

    @Override
    public String getTag() {
        return logTag;
    }

    // 生命周期监听器
    public StopListener lifecycleListener = new SplashStopListener(this);

    /**
     * 创建备用倒计时器
     */
    public final void createFallbackTimer() {
        try {
            AdLog.error(logTag + "使用备用线路启动倒计时");
            // Ticks once per second for AdConfig2.splashDuration. This only builds the timer;
            // startTimer starts it.
            fallbackTimer = new CountDownTimer(AdConfig2.splashDuration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // CountDownTimer calls back on the looper of the thread that built it, so the
                    // text update is posted to the view's handler instead of touching the button
                    // directly.
                    if (getHandler() != null) {
                        getHandler().post(() -> updateText(millisUntilFinished));
                    } else {
                        AdLog.error(logTag + "Handler为空,备用定时器无法刷新UI");
                    }
                }

                private void updateText(long millisUntilFinished) {
                    try {
                        // Adds one so the label never reads 0s before onFinish: with 4300 ms left
                        // this gives 4 + 1 = 5, shown as "5s | Skip".
                        long seconds = (millisUntilFinished / 1000) + 1;
                        if (skipButton != null) {
                            skipButton.setText(seconds + "s | " + skipText);
                        }
                    } catch (Throwable e) {
                        ErrorLogger.log(logTag + "页面倒计时更新异常: ", e);
                    }
                }

                // Reports close code 0 to the view reporter and reason 2 to the listener. The skip
                // click instead sends the remaining time and reason 1.
                @Override
                public void onFinish() {
                    // 倒计时结束自动关闭；用户点击跳过在 skipButton 的点击回调中处理
                    if (adViewReporter != null) {
                        adViewReporter.onAdClose(0);
                    }
                    if (adListener != null) {
                        adListener.onAdClose(2);
                    }
                    // Stops and clears both timers, so a later resume cannot restart a finished
                    // countdown.
                    stopTimer();
                }
            };
        } catch (Throwable e) {
            ErrorLogger.log(logTag + "备用计时器创建异常 :", e);
        }
    }

    // 初始化WebView设置
    public final void initWebSettings() {
        try {
            // Needs webView from initView, which is why initViewAndSettings runs initView first.
            WebSettings mWebSettings = webView.getSettings();
            // The OM SDK script that renderAd injects is JavaScript, so it only runs with this
            // enabled.
            mWebSettings.setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setDatabaseEnabled(true);
            // A fixed 100% text zoom keeps the creative's layout independent of the system font
            // size setting.
            mWebSettings.setTextZoom(100);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setSupportZoom(false);
            mWebSettings.setBuiltInZoomControls(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            // Without a WebViewClient the WebView would hand links to the system instead of
            // routing them through shouldOverrideUrlLoading below.
            webView.setWebViewClient(webViewClient);
        } catch (Throwable e) {
            reportError("load", "initData()->异常 : " + e);
        }
    }

    // WebView客户端
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true for every URL, so the WebView itself never navigates. Each link or
            // redirect goes to ClickHandler with the bid's jump setting, the lifecycle listener
            // and responseId.
            DebugLog.log(logTag + "页面重定向 : ", url);
            int autoJump = ClickHandler.getBlockJump(bid);
            ClickHandler.handleClickEvent(context, url, lifecycleListener, adViewReporter, autoJump, responseId);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // 1. 上报WEB加载完成统计
                if (statsReporter != null) {
                    statsReporter.onRenderSuccess();
                }

                // 2. OMID验证（仅支持时执行）
                if (omidSession == null && webView != null) {
                    String omidMsg;
                    // This is the same api-list check that renderAd uses before injecting the OM
                    // script, so a session is only created for bids that asked for OMID_1.
                    if (bid != null && bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber())) {
                        // 创建OMID Session（HTML类型）
                        omidSession = AdSessionUtil.createHtmlSession(context, webView, CreativeType.HTML_DISPLAY);
                        AdLog.error(logTag + "页面加载完成,开始上报OM-SDK事件,OM是否激活成功 : " + Omid.isActive());

                        // 3. 启动Session并上报核心事件
                        if (omidSession != null) {                                                       // 3.1 去除跳过按钮的OMID视图控制
                            if (skipButton != null) {
                                // The skip button lies over the creative; registering it as a
                                // close-ad obstruction before start keeps it from counting against
                                // viewability.
                                omidSession.addFriendlyObstruction(skipButton, FriendlyObstructionPurpose.CLOSE_AD, "SplashSkipButton");
                            }                                  // 3.2 启动Session
                            omidSession.start();
                            AdLog.error(logTag + "OM-SDK start()");

                            // 3.3 上报核心事件（请求发送、成功加载、曝光）
                            AdEvents adEvents = AdEvents.createAdEvents(omidSession);
                            if (adEvents != null) {                                     // 3.3.1 loaded事件（广告请求发送并成功加载）
                                // loaded and impressionOccurred are sent together when the page
                                // finishes loading, not when the exposure listener first sees the
                                // view.
                                adEvents.loaded();
                                // 3.3.2 impressionOccurred事件（广告曝光）
                                adEvents.impressionOccurred();
                                omidMsg = "开屏->OM-SDK 上报请求和曝光事件完成";
                            } else {
                                omidMsg = "开屏->OM-SDK事件->发送请求和曝光事件失败,AdEvents对象创建失败";
                            }
                        } else {
                            omidMsg = "开屏->OM-SDK事件上报失败->AdSession对象创建失败";
                        }
                    } else {
                        omidMsg = "开屏->当前广告不支持OM验证,onPageFinished()";
                    }
                    AdLog.error(omidMsg);
                }
            } catch (Throwable e) {
                ErrorLogger.log("开屏->OM-SDK事件上报异常 : ", e);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            try {
                if (error != null) {
                    int errorCode = error.getErrorCode();
                    // Appending an empty string turns a null description into the text "null"
                    // rather than throwing.
                    String errorMsg = error.getDescription() + "";
                    // Code -1 is WebViewClient.ERROR_UNKNOWN. A resource blocked with
                    // ERR_BLOCKED_BY_ORB is dropped here without a render-fail report; any other
                    // error is reported.
                    if (errorCode == -1 && !TextUtils.isEmpty(errorMsg) && errorMsg.contains("ERR_BLOCKED_BY_ORB")) {
                        // 忽略该错误
                        return;
                    }
                    if (statsReporter != null) {
                        statsReporter.onRenderFail(errorCode, errorMsg);
                    }
                    AdLog.error(logTag + "加载页面出现错误: " + errorCode + " ,msg: " + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
                }
            } catch (Throwable e) {
                ErrorLogger.log(logTag + "onReceivedError()异常: ", e);
            }
        }
    };

    // 初始化View
    public final void initView() {
        try {
            // Inflated with a null parent, so the view has no layout parent until addToGroup adds
            // it to the caller's container.
            splashView = LayoutInflater.from(context).inflate(R.layout.bx_ads_splash, null);
            webView = splashView.findViewById(R.id.bx_ads_splash_web);
            logoView = splashView.findViewById(R.id.bx_ads_splash_logo);
            skipButton = splashView.findViewById(R.id.bx_ads_splash_skip);
            RelativeLayout skipParent = splashView.findViewById(R.id.bx_ads_splash_skip_parent);
            // The cast requires the skip parent to sit directly inside a FrameLayout in the layout
            // file.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) skipParent.getLayoutParams();
            int top = ViewUtils.getStatusBarHeight(context);
            int right = ViewUtils.dp2px(context, 15);
            // In portrait the skip area sits one status bar height from the top and 15 dp from the
            // right. In landscape the two values swap, so the status bar height becomes the right
            // margin.
            if (ViewUtils.isPortrait(context)) {
                params.topMargin = top;
                params.rightMargin = right;
            } else {
                params.topMargin = right;
                params.rightMargin = top;
            }
            skipParent.setLayoutParams(params);
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            int imgHeight = adConfig.getHeight();              // 以接口返回为主
            int screenHeight = ScreenUtils.getScreenHeight(context); // 屏幕高
            // With a 2000 px screen the threshold is 2000 / 4 * 3 - 10 = 1490. A configured height
            // of 1200 is raised to the full 2000, while 1600 is kept.
            if (imgHeight < (int) (screenHeight / 4.0f * 3) - 10) {                 // 实际高度不能低于屏幕高度的75%，间距差10
                layoutParams.height = screenHeight;
            } else {
                layoutParams.height = imgHeight;
            }
            webView.setLayoutParams(layoutParams);
            try {
                // Counts down AdConfig2.splashDuration. If constructing it throws, the fallback
                // CountDownTimer is built instead, so after initView only one of the two timers
                // exists.
                countdownTimer = new AdCountdown(AdConfig2.splashDuration) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Unlike the fallback, no one is added here: with 4300 ms left the label
                        // shows "4s | Skip".
                        long seconds = millisUntilFinished / 1000;
                        if (skipButton != null) {
                            skipButton.setText(seconds + "s | " + skipText);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // 倒计时结束自动关闭；用户点击跳过在 skipButton 的点击回调中处理
                        if (adViewReporter != null) {
                            adViewReporter.onAdClose(0);
                        }
                        if (adListener != null) {
                            adListener.onAdClose(2);
                        }
                        stopTimer();
                    }
                };
            } catch (Throwable e) {
                createFallbackTimer();
            }
        } catch (Throwable e) {
            reportError("load", "initView()->异常 : " + e);
        }
    }

    /*
     * 开始计时
     */
    public final void startTimer() {
        try {
            // Either timer may be null, so null-checking both lets one call drive whichever timer
            // initView built.
            if (countdownTimer != null) {
                countdownTimer.start();
            }
            if (fallbackTimer != null) {
                fallbackTimer.start();
                fallbackStarted = true;
            }
        } catch (Throwable e) {
            ErrorLogger.log("开屏->startTimer()异常:", e);
        }

    }

    /*
     * 暂停计时
     */
    public final void pauseTimer() {
        try {
            if (countdownTimer != null) {
                countdownTimer.pause();
            }
            if (fallbackTimer != null) {
                // A CountDownTimer cannot pause, so the fallback is cancelled and dropped.
                // fallbackStarted is kept so that resumeTimer can rebuild it.
                fallbackTimer.cancel();
                fallbackTimer = null;
            }
        } catch (Throwable e) {
            ErrorLogger.log("开屏->pauseTimer()异常:", e);
        }

    }

    /*
     * 恢复计时
     */
    public final void resumeTimer() {
        try {
            // With no primary timer, a fallback dropped by the pause is built again at full
            // splashDuration and started if it had been started before the pause.
            if (countdownTimer != null) {
                countdownTimer.resume();
            } else if (fallbackTimer == null) {
                createFallbackTimer();
                if (fallbackStarted && fallbackTimer != null) {
                    fallbackTimer.start();
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log("开屏->resumeTimer()异常:", e);
        }

    }

    /*
     * 停止计时
     */
    public final void stopTimer() {
        try {
            if (countdownTimer != null) {
                countdownTimer.stop();
                // With the primary timer nulled, a later resume takes the fallback branch. That
                // branch builds a fallback but does not start it, because fallbackStarted is
                // cleared below.
                countdownTimer = null;
            }
            if (fallbackTimer != null) {
                fallbackTimer.cancel();
                fallbackTimer = null;
            }
            fallbackStarted = false;
        } catch (Throwable e) {
            ErrorLogger.log("开屏->stopTimer()异常:", e);
        }
    }

    // 页面曝光事件 + 倒计时
    @SuppressLint("ClickableViewAccessibility")
    public final void initEvent() {
        try {
            // 曝光监听：页面可见后开始倒计时
            splashView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        if (splashView == null) {
                            return;
                        }
                        // 判断该View是否可见
                        Rect rect = new Rect();
                        // getGlobalVisibleRect returns false while the view is detached or fully
                        // clipped, so the listener keeps waiting until showSplashAd has attached
                        // it.
                        boolean visibility = splashView.getGlobalVisibleRect(rect);
                        // A missing key means either no response has succeeded yet or onInit has
                        // already removed it.
                        if (!visibility || exposureFlags == null || !exposureFlags.containsKey(responseId)) {
                            return;
                        }
                        if (exposureFlags.get(responseId)) {
                            return;
                        }
                        // The flag is set and the listener removed before any callback runs, so a
                        // nested layout pass cannot report the show twice.
                        exposureFlags.put(responseId, true);
                        splashView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewUtils.showView(skipButton);
                        // The countdown starts at first exposure, not when showSplashAd is called.
                        startTimer();                        // 开始倒计时
                        if (adViewReporter != null) {         // 基础信息上报
                            adViewReporter.onShowSuccess();
                        }
                        if (adListener != null) {
                            adListener.onAdShow();
                        }
                        if (bid != null) {
                            // Billing is reported with the price from biddingSuccess, which is 0
                            // if that call never ran.
                            BidReporter.reportBilling(biddingPrice, bid.getBurl(), logTag + "三方");
                        }
                    } catch (Throwable e) {
                        ErrorLogger.log("开屏->页面曝光出现异常 : ", e);
                        if (adViewReporter != null) {
                            adViewReporter.onShowFail(-1, e.getMessage());
                        }
                        // Removing the listener on failure keeps each following layout pass from
                        // reporting onShowFail again.
                        splashView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            // 点击跳过
            skipButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (adViewReporter != null) {
                        // Passes the time still left on the primary timer, or 0 when only the
                        // fallback exists, together with reason 1 for a user skip.
                        adViewReporter.onAdClose(countdownTimer != null ? countdownTimer.getRemainingMillis() : 0);
                    }
                    if (adListener != null) {
                        adListener.onAdClose(1);
                    }
                    stopTimer();
                }
            });
            // The handler returns false, so the touch still reaches the WebView and links keep
            // working.
            webView.setOnTouchListener((v, event) -> onWebViewTouch(v, event));
            // Logo点击
            ClickHandler.bindLogoClick(context, logoView, logTag, lifecycleListener);
        } catch (Throwable e) {
            reportError("load", "initEvent()->异常 : " + e);
        }
    }

    /**
     * WebView触摸事件处理
     */
    private boolean onWebViewTouch(View view, MotionEvent event) {
        try {
            // Only ACTION_UP counts. onClickStart fires on every release; onAdClick fires only
            // on the first release per responseId.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                AdLog.error(logTag + "触发点击,判断是否需要回调,responseId = " + responseId + " -> " + (clickFlags != null ? clickFlags.toString() : "集合为空"));
                if (adViewReporter != null) {
                    adViewReporter.onClickStart();
                }
                // The key must exist and still be false; once onInit removes it, further taps are
                // no longer reported.
                if (clickFlags != null && clickFlags.containsKey(responseId) && !clickFlags.get(responseId)) {
                    clickFlags.put(responseId, true);
                    synchronized (ClickGuard.class) {
                    }
                    // 上报
                    if (adListener != null) {
                        adListener.onAdClick();
                    }
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(logTag + "WebView触摸异常: ", e);
        }
        return false;
    }

    // 延迟销毁WebView
    private void destroyWebView() {
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.destroy();
                webView = null;
            }
            // The session was already finished in onInit; dropping the reference lets a later page
            // start a fresh one.
            omidSession = null;
        } catch (Throwable e) {
            ErrorLogger.log(logTag + "延迟销毁WebView异常 : ", e);
        }
    }

    // 页面销毁接口（便于手动销毁）
    @Override
    public void onInit() {
        try {
            // Despite its name this is the teardown, and InteractionAd.destroy calls it. Timers
            // stop first so no close callback fires midway, then the flag keys are removed so the
            // exposure and click handlers stop counting.
            AdLog.error(logTag + "开始执行页面销毁接口");
            stopTimer();
            // 1 OMID Session结束
            if (omidSession != null) {
                omidSession.finish();
                AdLog.error(logTag + "OM-SDK finish()");
            }
            // 2. 移除点击标志
            if (!TextUtils.isEmpty(responseId) && clickFlags != null) {
                clickFlags.remove(responseId);
            }
            if (!TextUtils.isEmpty(responseId) && exposureFlags != null) {
                exposureFlags.remove(responseId);
            }
            // Cleared only after the removals above, which need the old key.
            responseId = "";
            // 3.关闭EridDisclaimer（防止内存泄漏）
            if (adTracker != null) {
                adTracker.dismissPopup();
                adTracker = null;
            }
            // 4.清空核心引用
            adConfig = null;
            // With adListener nulled, later errors and closes are no longer reported to the
            // caller.
            adListener = null;
            splashView = null;
            bid = null;
            splashAdHandle = null;
            requestDuration = 0;
            // 5.销毁WebView（主线程）
            if (webView != null) {
                // Destruction is posted to the handler, so it runs in a later turn on that thread,
                // after this call has returned.
                getHandler().postDelayed(this::destroyWebView, 0);
            }
        } catch (Throwable e) {
            ErrorLogger.log(logTag + "页面销毁异常: ", e);
        }
    }

    /**
     * Returns right after sending the request; results arrive later through the listener's
     * onLoadSuccess or onError. Each call replaces adListener.
     */
    public void loadAd(BXSplashAdListener listener) {
        if (adViewReporter != null) {
            adViewReporter.onLoadStart();
        }
        this.adListener = listener;
        try {
            if (getHandler() == null || adConfig == null) {              // 主线程进行WebView对象的初始化
                reportError("load", "Handler 为空,取消请求");
                return;
            }
            // View setup is posted, not run inline. initEvent in onSuccess reads splashView and
            // skipButton, so it relies on this post having run first.
            getHandler().post(this::initViewAndSettings);
            // 封装请求信息
            AdData.BidRequest.Imp imp = BidRequestBuilder.getInstance().buildImp(adConfig.getAdUnitId());
            // 开始发起请求
            requestAd(context, imp, new AdResponseListener() {
                @Override
                public void onSuccess(List<AdData.BidResponse.SeatBid.Bid> list) {
                    try {
                        // 记录请求成功时间
                        requestDuration = now();
                        responseId = UUID.randomUUID().toString();
                        AdLog.debug(logTag + "广告请求成功的时间: " + requestDuration + " ms,responseId : " + responseId);
                        // An empty list is reported as a load_net error, which goes to
                        // eventReporter and then to the listener's onError.
                        if (list == null || list.size() <= 0) {
                            reportError("load_net", "数据为空");
                            return;
                        }
                        // Only the first bid is used; any others in the list are ignored.
                        bid = list.get(0);
                        if (bid == null) {
                            reportError("load_net", "广告内容为空");
                            return;
                        }
                        // Both flags are created as false before initEvent, so the layout
                        // listener and the touch handler can count once.
                        exposureFlags.put(responseId, false);
                        clickFlags.put(responseId, false);
                        // exp is in seconds: 30 gives timeoutMillis 30000, so the handle expires
                        // at requestDuration + 30000. With exp 0 or less, the inherited
                        // timeoutMillis stays as it was.
                        if (bid.getExp() > 0) {                // 有效时间（s）
                            timeoutMillis = bid.getExp() * 1000;
                        }
                        if (tracker != null) {                 // 支持三方HTML广告格式
                            tracker.setMediaType("html");
                        }
                        // 初始化各种事件
                        initEvent();
                        // The caller drives this handle. The creative is only loaded into the
                        // WebView by biddingSuccess, showSplashAd attaches the view, and destroy
                        // runs onInit.
                        splashAdHandle = new InteractionAd() {
                            @Override
                            public void showSplashAd(ViewGroup adContainer) {
                                if (adViewReporter != null) {
                                    adViewReporter.onShowStart();
                                }
                                if (statsReporter != null) {
                                    statsReporter.onRenderStart();
                                }
                                if (adContainer != null) {
                                    AdLog.debug(logTag + "广告准备显示");
                                    // Attaching is posted to the container, so it runs on that
                                    // view's thread after the current call returns.
                                    adContainer.post(() -> addToGroup(adContainer));
                                } else {
                                    reportError("show", "传入的ViewGroup为空,无法显示");
                                }
                            }

                            @Override
                            public void destroy() {
                                onInit();
                            }

                            @Override
                            public boolean isReady() {
                                // ready is inherited state; only when it is set is expiry checked,
                                // by isValid counting from requestDuration.
                                if (!ready) {
                                    return false;
                                }
                                return isValid(requestDuration, logTag);
                            }

                            @Override
                            public void biddingSuccess(double bidPrice) {
                                biddingPrice = bidPrice;
                                if (bid != null) {                                // 上报竞价成功
                                    BidReporter.reportWin(bid.getNurl(), biddingPrice);
                                    if (getHandler() != null) {
                                        // Rendering touches the WebView, so it is posted to the
                                        // view's handler after the win has been reported.
                                        getHandler().post(() -> renderOnUi());
                                    }
                                } else {
                                    reportError("show", "AD对象为空,无法渲染广告,无法上报竞价成功");
                                }
                            }

                            @Override
                            public void biddingFailed(double winPrice, int reason) {
                                if (bid != null) {                                // 上报竞价失败
                                    BidReporter.reportLoss(bid.getLurl(), winPrice, false, reason);
                                } else {
                                    AdLog.error(logTag + "AD对象为空,竞价失败无法上报");
                                }
                            }

                            private void addToGroup(ViewGroup adContainer) {
                                try {
                                    // The view is detached first because addView throws if the
                                    // view still has a parent, for example when it is shown a
                                    // second time.
                                    ViewUtils.removeFromParent(splashView);
                                    if (adContainer == null || splashView == null) {
                                        reportError("show", "广告页面创建失败,无法显示");
                                        return;
                                    }
                                    // isReady already calls isValid, so the expiry is checked
                                    // twice here.
                                    if (isReady() && isValid(requestDuration, logTag)) {
                                        adContainer.addView(splashView);
                                    } else {
                                        reportError("show", "广告已过期,展示失败");
                                    }
                                } catch (Throwable e) {
                                    reportError("show", "显示开屏广告异常 : " + e);
                                }
                            }

                            private void renderOnUi() {
                                renderAd();
                            }
                        };
                        // The bid's own price is set on the handle, and bidding is marked true,
                        // before the caller receives the handle in onLoadSuccess.
                        splashAdHandle.setPrice(bid.getPrice());
                        splashAdHandle.setBidding(true);
                        splashAdHandle.setExpireTime(requestDuration + timeoutMillis);
                        // 初始化处理合规逻辑
                        adTracker = new EridDisclaimer(context, splashView, bid, logTag, lifecycleListener);
                        // 上报渲染请求结束
                        if (adViewReporter != null) {
                            adViewReporter.onNetworkLoadSuccess();
                        }
                        if (adListener != null) {
                            adListener.onLoadSuccess(splashAdHandle);
                        }
                    } catch (Throwable e) {
                        // Any failure while handling the response, including one in initEvent,
                        // ends as a load_net error.
                        reportError("load_net", "请求成功处理异常: " + e);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    if (adViewReporter != null) {
                        adViewReporter.onLoadFail("load", errorCode, errorMsg);
                    }
                    if (adListener != null) {
                        adListener.onError(errorCode, errorMsg);
                    }
                }
            });
        } catch (Throwable e) {
            reportError("load", "数据请求出错 : " + e);
        }
    }

    // 广告渲染逻辑封装
    public final void renderAd() {
        try {
            AdLog.debug(logTag + "开始渲染");
            // Every render failure in renderAd uses -6001, and each check returns before the
            // WebView is loaded.
            if (bid == null) {
                String msg = "广告对象为空";
                if (statsReporter != null) {
                    statsReporter.onRenderFail(-6001, msg);
                }
                reportError("show", msg);
                return;
            }
            String adm = bid.getAdm();
            if (webView == null || TextUtils.isEmpty(adm)) {
                String msg = "广告adm数据为空";
                if (statsReporter != null) {
                    statsReporter.onRenderFail(-6001, msg);
                }
                reportError("show", msg);
                return;
            }
            // Each occurrence of the ${AUCTION_PRICE} macro in the creative becomes the formatted
            // biddingPrice. biddingSuccess sets that price before it posts this call.
            adm = adm.replace("${AUCTION_PRICE}", PriceFormatter.format(biddingPrice + ""));
            // adm becomes the body of a minimal document with zero margin and padding. A percent
            // sign inside adm is not parsed, because adm is passed as a format argument rather
            // than as the format.
            String htmlContent = String.format("<html> <body style='margin:0;padding:0'>%s</body></html>", adm);
            // OMID脚本注入（条件：广告支持OMID）
            try {
                if (bid != null && bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber())) {
                    String omidScript = OmSdkJsReader.readOmSdkJs(context); // 读取本地OMID JS脚本
                    // htmlContent is replaced only if the injection succeeds; on an exception the
                    // finally block still loads the plain HTML.
                    htmlContent = ScriptInjector.injectScriptContentIntoHtml(omidScript, htmlContent); // 注入脚本到HTML内容
                } else {
                    AdLog.error(logTag + "当前广告不支持OM验证");
                }
            } catch (Throwable e) {
                AdLog.error(logTag + "使用OM-SDK加载WebView异常 : " + e);
                if (statsReporter != null) {
                    statsReporter.onRenderFail(-6001, "OM-SDK处理异常: " + e.getMessage());
                }
            } finally {
                AdLog.info(logTag + "开始加载WebView页面");
                // Runs in finally so the creative loads with or without the OM script;
                // onPageFinished then reports render success and starts the session.
                webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
            }
        } catch (Throwable e) {
            ErrorLogger.log(logTag + "广告渲染异常 : ", e);
            if (statsReporter != null) {
                statsReporter.onRenderFail(-6001, "广告渲染异常: " + e.getMessage());
            }
            reportError("show", "广告渲染异常");
        }
    }

    /**
     * 封装错误上报逻辑
     */
    public final void reportError(String eventType, String message) {
        AdLog.error("开屏->" + message);
        // "show" goes to onShowFail and "load" to onLoadFail. Any other type, such as
        // "load_net", goes to eventReporter. eventType must not be null.
        if (eventType.equals("show")) {
            if (adViewReporter != null) {
                adViewReporter.onShowFail(-1, message);
            }
        } else {
            if (eventType.equals("load")) {
                if (adViewReporter != null) {
                    adViewReporter.onLoadFail(eventType, -1, message);
                }
            } else {
                if (eventReporter != null) {
                    eventReporter.onResultWithFlag("normal", -1, message, false);
                }
            }
        }
        // Every error type also reaches the caller as onError(-6001), with a fixed message rather
        // than the detailed one.
        if (adListener != null) {
            adListener.onError(-6001, "请求失败");
        }
    }

    public static Map<String, Boolean> getExposureFlags() {
        // Returns the shared map itself, so any change the caller makes affects every instance.
        return exposureFlags;
    }

    @Override
    public void reportAdConfig(String adType, BXAdConfig adConfig) {
        // Called from the constructor after tracker is assigned; when there is no tracker, nothing
        // is recorded.
        if (tracker != null) {
            try {
                // A null config sends an empty ad unit id and a fixed default source name.
                String thirdKey = adConfig != null ? adConfig.getAdUnitId() : "";
                String slotId = adConfig != null ? adConfig.getSource() : "bluex";
                tracker.setAdInfo(adType, thirdKey, slotId);
            } catch (Exception e) {
                AdLog.error(logTag + "广告类型参数设置异常 : " + e);
            }
        }
    }
}
