/*
 * Shows a rewarded ad whose creative is an HTML string loaded into a WebView, using values that
 * setAdParams puts into static fields before the activity starts. onCreate looks up the status and
 * render listeners in AdParamStore by the intent's request id and rejects a missing bid or empty
 * HTML; it then builds the views, configures the WebView and wires events, in that order. A wait
 * timer fails the show if the page never loads. onPageFinished starts the reward countdown,
 * reports the first impression for responseId through RewardAdController.loadedResponses, and
 * opens an OM session when the bid lists OMID_1. The close button grants the reward and finishes,
 * and onDestroy clears the shared entries and releases the WebView.
 */
package com.alsatro.sdk.ads.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd.RewardAdListener;
import com.alsatro.sdk.adcallback.AdRenderListener;
import com.alsatro.sdk.adcallback.AdStatusListener;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.click.ClickHandler;
import com.alsatro.sdk.click.EridDisclaimer;
import com.alsatro.sdk.common.base.BaseActivity;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.proto.AdData.APIFramework;
import com.alsatro.sdk.common.proto.AdData.BidResponse.SeatBid.Bid;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.omsdk.AdSessionUtil;
import com.alsatro.sdk.params.AdParamHolder;
import com.alsatro.sdk.params.AdParamStore;
import com.alsatro.sdk.report.BidReporter;
import com.alsatro.sdk.interstitial.RewardAdController;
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
 * 激励视频-图片播放器
 */
public class RewardImgPlayActivity extends BaseActivity {

    /**
     * Prefix put on this activity's log and error messages and passed to EridDisclaimer and
     * ClickHandler, so their output can be traced to this screen.
     */
    public final String logPrefix = "激励视频->图片播放器->";

    // 静态携带参数,用以弥补Intent无法传递对象的缺陷
    public static String responseId = "";
    /**
     * These static fields are shared by every instance, so a later setAdParams call overwrites
     * values that an open activity still reads; price goes to BidReporter.report together with the
     * bid's burl on the first impression.
     */
    public static double price;
    public static String htmlContent;                      // html格式资源内容
    /**
     * A null bid makes onCreate fail through handleError; otherwise its API list decides whether
     * an OM session is created and whether WebView release is delayed.
     */
    public static Bid bid;
    /**
     * Label put in front of the seconds left: 5400 ms remaining shows "Skip | 5s", because integer
     * division drops the remainder.
     */
    public static String skipText = "Skip";
    /**
     * Static listener that onDestroy sets to null, so a finished show does not keep its callbacks
     * alive.
     */
    public static RewardAdListener rewardListener;
    /**
     * Filled from the AdParamHolder in onCreate; it stays null when no holder matches the request
     * id.
     */
    public AdRenderListener renderListener;

    /**
     * Intent extra whose value is the key used for the AdParamStore lookup.
     */
    public static final String EXTRA_REQUEST_ID = "extra_reward_img_request_id";

    /**
     * 传递参数
     *
     * @param htmlContent   html格式资源内容
     * @param adBid         广告参数
     * @param price         广告价格
     * @param responseId    响应消息报ID
     * @param rewardListener  激励视频监听器
     */
    public static void setAdParams(String htmlContent, Bid adBid, double price, final String responseId, RewardAdListener rewardListener) {
        // Must run before the activity starts, because onCreate reads these statics and fails at
        // once if bid or htmlContent is missing.
        RewardImgPlayActivity.htmlContent = htmlContent;
        bid = adBid;
        RewardImgPlayActivity.price = price;
        RewardImgPlayActivity.responseId = responseId;
        RewardImgPlayActivity.rewardListener = rewardListener;
    }

    /**
     * Callbacks branch on this value: the wait timer's onTick cancels at 11, its onFinish fails
     * only at 10, and onPause/onResume touch the countdown only at 11.
     */
    public int playState = 10;              // 10初始状态,11播放中,12播放完毕,13播放失败

    public WebView webView;                 // WebView
    public View rootView;
    public TextView countdownText;          // 跳过倒计时文本
    public ImageView closeButton;           // 关闭按钮
    public TextView logoView;               // A 标识

    // 时间计数器
    public CountDownTimer countDownTimer;
    /**
     * Reward countdown of AdConfig2.rewardCountdownMillis; it is created in initView, started in
     * onPageFinished and set to null by stopTimer.
     */
    public AdCountdown adTimer;

    public LinearLayout loadingLayout;      // 页面加载提示视图父布局
    /**
     * Created in initWebView; onDestroy dismisses its popup and drops the reference.
     */
    public EridDisclaimer webViewHelper;

    /**
     * Opened in onPageFinished only while null, finished in onDestroy and cleared in
     * releaseWebView.
     */
    public AdSession omSession;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Any exception in this lookup is swallowed, so a missing store entry only leaves
            // adChainMetrics and renderListener at their current values.
            String requestId = getIntent() != null ? getIntent().getStringExtra(EXTRA_REQUEST_ID) : null;
            AdParamHolder holder = (AdParamHolder) AdParamStore.get(requestId);
            if (holder != null) {
                adChainMetrics = holder.chainMetrics;
                renderListener = holder.renderListener;
            }
        } catch (Throwable ignore) {
        }

        // The message appends two booleans with no separator: "truefalse" means the bid is missing
        // and the HTML is present. handleError finishes the activity, and the return skips view
        // setup.
        if (bid == null || TextUtils.isEmpty(htmlContent)) {
            handleError("视频播放失败,资源为空 : " + (bid == null) + "" + TextUtils.isEmpty(htmlContent));
            return;
        }

        // Order matters: initWebView passes rootView from initView to EridDisclaimer, and
        // initEvents needs the closeButton, webView and logoView found by initView.
        initView();
        initWebView();
        initEvents();

    }

    public final void initView() {

        try {
            // Inflated with no parent and kept in a field because EridDisclaimer later receives
            // it.
            rootView = LayoutInflater.from(this).inflate(R.layout.bx_ads_reward_img, null);
            setContentView(rootView);

            // 初始化控件
            countdownText = findViewById(R.id.bx_ads_reward_img_time);
            closeButton = findViewById(R.id.bx_ads_reward_img_close);
            webView = findViewById(R.id.bx_ads_reward_img_web);
            logoView = findViewById(R.id.bx_ads_reward_img_logo);
            loadingLayout = findViewById(R.id.bx_ads_reward_img_loading_parent);
            // The loading layout stays visible until onPageFinished hides it.
            ViewUtils.show(loadingLayout);
            ImageView loadingView = findViewById(R.id.bx_ads_reward_img_loading);
            ImageLoader.showLoading(this, loadingView);

            // 初始化定时器
            adTimer = new AdCountdown(AdConfig2.rewardCountdownMillis) {
                @Override
                public void onTimeLeft(long secondLeft) {
                    try {
                        if (countdownText != null) {
                            // This runs on each tick of the reward countdown; a failure only logs
                            // and does not end the show.
                            countdownText.setText(skipText + " | " + (secondLeft / 1000) + "s");
                        }
                    } catch (Throwable e) {
                        ErrorLogger.log(logPrefix + "倒计时设置文本异常: ", e);
                    }
                }

                @Override
                public void onComplete() {
                    // Marks playback finished (12), shows the close button and reports the video
                    // end; the reward itself is granted only when close is clicked.
                    try {
                        AdLog.info(logPrefix + "视频播放完成");
                        playState = 12;

                        if (countdownText != null) {
                            countdownText.setText(skipText + " |　");
                        }

                        ViewUtils.show(closeButton);
                        // stopTimer also sets adTimer to null, so later pause, resume or start
                        // calls do nothing.
                        stopTimer();

                        if (rewardListener != null) {
                            rewardListener.onAdVideoEnd();
                        }

                    } catch (Throwable e) {
                        ErrorLogger.log(logPrefix + "视频播放完成处理异常: ", e);
                    }
                }
            };

        } catch (Throwable e) {
            handleError("initView()方法初始化异常 : " + e);
        }
    }

    public final void initWebView() {
        try {
            // 初始化webview
            webViewHelper = new EridDisclaimer(RewardImgPlayActivity.this, rootView, bid, logPrefix, null);
            if (webView != null) {
                WebSettings settings = webView.getSettings();
                //启用java脚本
                settings.setJavaScriptEnabled(true);
                //隐藏水平滚动条
                webView.setHorizontalScrollBarEnabled(false);
                //使用默认缓存策略 LOAD_DEFAULT
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setTextZoom(100);
                // 图片铺满宽度（尤其是图片比较大的情况）
                settings.setLoadWithOverviewMode(true);
                // 可以加载大图
                settings.setUseWideViewPort(true);
                // 不可以缩放
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
                // JavaScript is on, but scripts in the page still get no file-URL or cross-origin
                // file access.
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setAllowFileAccessFromFileURLs(false);

                // The client is set before loading, so onPageFinished and the error callbacks fire
                // for this load.
                webView.setWebViewClient(webViewClient);
                AdLog.info(logPrefix + "开始加载WebView页面");
                // The HTML is passed as text with empty base and history URLs instead of being
                // fetched from a URL.
                webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");

                // 等待页面加载的最大时长
                long maxWaitTime = AdConfig2.maxCacheWaitMillis;
                // Wait timer that ticks every 500 ms for AdConfig2.maxCacheWaitMillis; a 5000 ms
                // wait gives about ten ticks. onPageFinished normally cancels it, onTick cancels
                // it once playState reaches 11, and onFinish fails the show only if playback never
                // started (state still 10).
                countDownTimer = new CountDownTimer(maxWaitTime, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        try {
                            if (playState == 11) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                            }
                        } catch (Throwable e) {
                            ErrorLogger.log(logPrefix + "缓存等待倒计时异常: ", e);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (playState == 10) {
                            handleError("已达到缓存等待最大时长,还未开始播放,播放失败");
                        }
                    }
                }.start();

            } else {
                // With no WebView the close button is shown at once, so the user still has a way
                // out.
                ViewUtils.show(closeButton);
            }

        } catch (Throwable e) {
            handleError("initData()方法初始化异常 : " + e);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initEvents() {

        try {

            // 关闭按钮
            closeButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Runs on any close click, whatever playState is; the close button only
                    // becomes visible after the countdown completes or when no WebView was found.
                    if (adChainMetrics != null) {
                        adChainMetrics.onAdClose(0L);
                    }

                    // 回调奖励
                    if (rewardListener != null) {
                        // The reward is always reported as granted, with an empty Bundle, before
                        // onAdClose.
                        rewardListener.onRewardArrived(true, new Bundle());
                        rewardListener.onAdClose();
                    }

                    // Stops the countdown before finishing, so no countdown callback runs against
                    // a closing screen.
                    finishSafely();
                }
            });

            // 监听点击
            webView.setOnTouchListener(this::onWebViewTouch);

            // 绑定 A 标识点击事件
            ClickHandler.bindLogoClick(mContext, logoView, logPrefix, null);

        } catch (Throwable e) {
            handleError("initEvent()异常 : " + e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key is consumed on ACTION_DOWN, so the close button is the only way the
            // user ends the ad.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdLog.error("=====onPause(),播放状态 = " + playState);
        // The timer is paused only while playing: before onPageFinished (10) it has not started,
        // and after completion (12) it is already stopped.
        if (playState == 11) {
            pauseTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdLog.error("=====onResume(),播放状态 = " + playState);
        if (playState == 11) {
            resumeTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {

            // The OM session is finished before the WebView is released, so measurement ends while
            // the view still exists.
            if (omSession != null) {
                omSession.finish();
                AdLog.error(logPrefix + "OM-SDK finish()");
            }

            // 释放缓存
            if (!TextUtils.isEmpty(responseId)) {
                // Both shared maps lose this response's entry, and the static id is then cleared
                // so this block does nothing if it runs again.
                if (RewardAdController.playedResponses != null) {
                    RewardAdController.playedResponses.remove(responseId);
                }

                if (RewardAdController.loadedResponses != null) {
                    RewardAdController.loadedResponses.remove(responseId);
                }

                responseId = "";
            }

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            if (webViewHelper != null) {
                webViewHelper.dismissPopup();
                webViewHelper = null;
            }

            // 清除回调引用，防止Activity泄漏
            rewardListener = null;

            if (webView != null) {
                // 延迟销毁WebView，避免OM验证中断
                int delay = 0;
                // OMID ads get a 2000 ms delay before release, others 0 ms; the release is posted
                // to the main handler either way, so it runs after onDestroy returns.
                if (bid != null && bid.getApiValueList().contains(APIFramework.OMID_1.getNumber())) {
                    delay = 2000;  // 2秒延迟
                }
                PlatformSdk.Companion.getMainHandler().postDelayed(this::releaseWebView, delay);
            }

        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "页面关闭触发onDestroy()出现异常: ", e);
        }
    }

    /**
     * 释放WebView资源
     */
    private void releaseWebView() {
        try {
            if (webView != null) {

                // 解绑WebView资源，防止内存泄漏
                webView.stopLoading();
                // JavaScript is switched off and loading stopped before destroy, so no script runs
                // during teardown.
                webView.getSettings().setJavaScriptEnabled(false);
                webView.destroy();
                webView = null;
            }

            omSession = null;

        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "延迟销毁WebView异常 : ", e);
        }
    }

    // 点击回调事件处理,全局点击一次回调
    private boolean onWebViewTouch(View v, MotionEvent event) {
        try {

            // Only ACTION_UP counts, so one tap passes once. onClickStart fires on every tap, but
            // onAdClick fires only while the map holds false for responseId. With entry false, the
            // first tap flips it to true and reports the click; the second tap finds true and only
            // calls onClickStart.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                AdLog.error(logPrefix + "触发点击,判断是否需要回调,responseId = " + responseId + " -> " + (RewardAdController.playedResponses != null ? RewardAdController.playedResponses.toString() : "集合为空"));

                AdStatusListener adChainMetrics = this.adChainMetrics;
                if (adChainMetrics != null) {
                    adChainMetrics.onClickStart();
                }

                if (RewardAdController.playedResponses != null && RewardAdController.playedResponses.containsKey(responseId) && !RewardAdController.playedResponses.get(responseId)) {
                    RewardAdController.playedResponses.put(responseId, true);  // 更新点击状态

                    // 与点击防护共用的同步点
                    synchronized (ClickGuard.class) {
                    }

                    // onClick
                    if (rewardListener != null) {
                        rewardListener.onAdClick();
                    }
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "WebView 触摸事件异常: ", e);
        }
        // Returning false leaves the touch to the WebView, so page links still reach
        // shouldOverrideUrlLoading.
        return false;
    }

    // webview事件监听
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            try {

                // The render success report goes out before the wait timer is cancelled and the
                // countdown starts.
                if (renderListener != null) {
                    renderListener.onRenderSuccess();
                }

                // Cancelling the wait timer first stops its onFinish from failing a page that has
                // already loaded.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                startTimer();
                playState = 11;         // 播放中
                ViewUtils.hide(loadingLayout);

                // onImpression
                if (RewardAdController.loadedResponses != null && RewardAdController.loadedResponses.containsKey(responseId) && !RewardAdController.loadedResponses.get(responseId)) {
                    // Setting true blocks a repeat impression for this response; onShowSuccess is
                    // sent only when rewardListener is set, while the burl report depends only on
                    // bid.
                    RewardAdController.loadedResponses.put(responseId, true); // 更新加载状态

                    if (rewardListener != null) {
                        if (adChainMetrics != null) {
                            adChainMetrics.onShowSuccess();
                        }

                        rewardListener.onAdShow();
                        rewardListener.onAdVideoStart();
                    }

                    if (bid != null) {
                        BidReporter.report(price, bid.getBurl(), logPrefix + "三方");
                    }
                }

                // 在广告展示成功后记录
                if (omSession == null && webView != null) {
                    // The null check on omSession limits OM measurement to one session per
                    // activity.
                    String errorStr;
                    if (bid != null && bid.getApiValueList().contains(APIFramework.OMID_1.getNumber())) {
                        // 创建HTML会话
                        omSession = AdSessionUtil.createHtmlSession(mContext, webView, CreativeType.HTML_DISPLAY);
                        AdLog.error(logPrefix + "页面加载完成,开始上报OM-SDK事件,OM是否激活成功 : " + Omid.isActive());

                        if (omSession != null) {
                            // 将跳过倒计时登记为友好遮挡
                            if (countdownText != null) {
                                // Registered as a friendly obstruction, so the countdown overlay
                                // is not counted against the ad's viewability.
                                omSession.addFriendlyObstruction(countdownText, FriendlyObstructionPurpose.CLOSE_AD, "RewardSkipButton");
                            }

                            // The session starts before AdEvents is created, and loaded is sent
                            // before impressionOccurred.
                            omSession.start();
                            AdLog.error(logPrefix + "OM-SDK start()");

                            // onLoaded onImpression
                            AdEvents adEvents = AdEvents.createAdEvents(omSession);
                            if (adEvents != null) {
                                adEvents.loaded();
                                adEvents.impressionOccurred();
                                errorStr = logPrefix + "OM-SDK 上报请求和曝光事件完成";
                            } else {
                                errorStr = logPrefix + "OM-SDK事件->发送请求和曝光事件失败,AdEvents对象创建失败";
                            }
                        } else {
                            errorStr = logPrefix + "OM-SDK事件上报失败->AdSession对象创建失败";
                        }
                    } else {
                        errorStr = logPrefix + "当前广告不支持OM验证,onPageFinished()";
                    }

                    AdLog.error(errorStr);
                }

            } catch (Throwable e) {
                ErrorLogger.log(logPrefix + "OM-SDK事件上报异常 : ", e);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            AdLog.info(logPrefix + "页面重定向 : " + url);
            // Every navigation is handed to ClickHandler with the bid's block value; returning
            // true keeps the WebView from navigating itself.
            int blockValue = ClickHandler.getBlockJump(bid);

            ClickHandler.handleClickEvent(mActivity, url, null,
                    adChainMetrics, blockValue, responseId);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError err) {
            super.onReceivedError(view, request, err);

            int code = -1;
            String msg = "";

            if (err != null) {
                try {

                    code = err.getErrorCode();
                    msg = "" + err.getDescription();

                    // ORB-blocked loads are ignored so a blocked sub-resource does not report a
                    // render failure; other errors only notify and log, and the show keeps
                    // running.
                    if (code == ERROR_UNKNOWN && !TextUtils.isEmpty(msg) && msg.contains("ERR_BLOCKED_BY_ORB")) {
                        // 忽略 ORB 拦截错误
                    } else {
                        if (renderListener != null) {
                            renderListener.onRenderFail(code, msg);
                        }
                        AdLog.error(logPrefix + "加载页面出现错误: " + code + " ,msg: " + (!TextUtils.isEmpty(msg) ? msg : ""));
                    }

                } catch (Throwable e) {
                    ErrorLogger.log(logPrefix + "onReceivedError()异常: ", e);
                }
            }

        }
    };

    // 播放失败
    public final void handleError(String error) {
        try {

            // State 13 keeps onPause/onResume off the timer and makes the wait timer's onFinish
            // skip its failure.
            playState = 13;
            AdLog.error(logPrefix + error);

            AdStatusListener adChainMetrics = this.adChainMetrics;
            if (adChainMetrics != null) {
                adChainMetrics.onShowFail(-6001, logPrefix + error);
            }

            if (rewardListener != null) {
                rewardListener.onVideoError();
            }

            finishSafely();

        } catch (Throwable e) {
            AdLog.error(logPrefix + "resumeTimer()异常: " + e);
            // Fallback when reporting throws: the activity still finishes unless it is already
            // finishing.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    // 暂停
    public final void pauseTimer() {
        try {
            if (adTimer != null) {
                adTimer.pauseCountdown();
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "pauseTimer()异常: ", e);
        }
    }

    // 继续计时
    public final void resumeTimer() {
        try {
            if (adTimer != null) {
                adTimer.resumeCountdown();
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "resumeTimer()异常: ", e);
        }
    }

    // 启动计时
    public final void startTimer() {
        try {
            if (adTimer != null) {
                adTimer.startCountdown();
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "startTimer()异常: ", e);
        }
    }

    // 停止计时
    public final void stopTimer() {
        try {
            if (adTimer != null) {
                adTimer.stopCountdown();
                // Setting the timer to null makes a second stop call do nothing, as when
                // onComplete stops it and close then calls finishSafely.
                adTimer = null;
            }
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "resumeTimer()异常: ", e);
        }
    }

    /**
     * finish runs even if stopTimer throws, and the isFinishing check avoids a second finish when
     * handleError and the close button both reach here.
     */
    public final void finishSafely() {
        try {
            stopTimer();
        } catch (Throwable e) {
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        if (!isFinishing()) {
            finish();
        }
    }
}
