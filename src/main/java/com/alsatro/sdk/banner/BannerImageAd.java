/*
 * Shows one banner creative as HTML inside a WebView and passes its lifecycle on to several
 * listeners. loadAd posts init to the host handler; init stores the bid and timing data, builds
 * the views in initView, wires exposure, close, touch and logo handling in initEvents, then marks
 * the InteractionAd ready and reports success. render must come after that: it puts the price into
 * the adm markup, may inject the OM SDK script, and loads the page, whose WebViewClient reports
 * render success and starts the OM session. Exposure and click are each reported once per
 * responseId through flags in AdCache.readyFlags and AdCache.shownFlags, and destroy removes those
 * entries, drops references and tears down the WebView.
 */
package com.alsatro.sdk.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.adcallback.AdRenderListener;
import com.alsatro.sdk.adcallback.AdStatusListener;
import com.alsatro.sdk.interstitial.AdCache;
import com.alsatro.sdk.click.ClickHandler;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.common.proto.AdData.BidResponse.SeatBid.Bid;
import com.alsatro.sdk.config.AdConfig;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.model.InteractionAd;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.omsdk.AdSessionUtil;
import com.alsatro.sdk.omsdk.OmSdkJsReader;
import com.alsatro.sdk.report.BidReporter;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ClickGuard;
import com.alsatro.sdk.support.PriceFormatter;
import com.alsatro.sdk.support.SafeClickListener;
import com.alsatro.sdk.support.ViewUtils;
import com.iab.omid.library.fyber.Omid;
import com.iab.omid.library.fyber.ScriptInjector;
import com.iab.omid.library.fyber.adsession.AdEvents;
import com.iab.omid.library.fyber.adsession.AdSession;
import com.iab.omid.library.fyber.adsession.CreativeType;
import com.iab.omid.library.fyber.adsession.FriendlyObstructionPurpose;

/**
 * Banner图片广告类
 */
public class BannerImageAd {
    /**
     * Prefixed to every log and error message from this class so banner image entries can be told
     * apart.
     */
    public final String logPrefix = "Banner图片->";

    public Context context;

    //布局控件
    public View adContainer;
    public WebView webView;
    public ImageView closeButton;
    public TextView logoView;

    //参数
    public String responseId = "";
    /**
     * expireDuration keeps the AdConfig default until init overwrites it; startTime gets the
     * finishTime given to loadAd and is reset to 0 by destroy. Both go to ViewUtils.checkExpiry
     * when the exposure is judged.
     */
    public long expireDuration = AdConfig.defaultExpireDuration, startTime = 0;
    /**
     * Used only when both are positive, to size the banner parent in initView; zero or negative
     * values leave the layout's own size.
     */
    public int width, height;
    /**
     * Set from the floorPrice given to render and reused as the price reported with the bid's burl
     * on exposure, so it stays 0.0 if exposure happens before render.
     */
    public double price = 0.0;
    public Bid bid;
    public InteractionAd adController;

    //监听回调
    public BXBannerAdListener bannerListener;
    public AdStatusListener interactionCallback;
    public BXTemplateAd.AdListener adListener;
    public AdRenderListener renderCallback;

    //OM-SDK
    public AdSession adSession;

    /**
     * Banner 图片广告构造函数
     *
     * @param interactionCallback 广告交互回调监听
     * @param renderCallback      广告渲染生命周期监听
     */
    public BannerImageAd(AdStatusListener interactionCallback, AdRenderListener renderCallback) {
        // Only stores the two callbacks; context, views, bid and controller stay null until the
        // init posted by loadAd runs.
        this.interactionCallback = interactionCallback;
        this.renderCallback = renderCallback;
    }

    /**
     * 销毁页面和清理内存
     */
    public void destroy() {
        try {
            AdLog.error(logPrefix + "开始执行页面销毁方法");

            //停止om-sdk
            if (adSession != null) {
                // The session is finished here, while the WebView still exists; the adSession
                // reference itself is cleared later in destroyWebView.
                adSession.finish();
                AdLog.error(logPrefix + "OM-SDK finish()");
            }

            //清理容器
            if (!TextUtils.isEmpty(responseId)) {
                //清理监测记录
                if (AdCache.shownFlags != null) {
                    AdCache.shownFlags.remove(responseId);
                }

                if (AdCache.readyFlags != null) {
                    AdCache.readyFlags.remove(responseId);
                }

                //清理容器
                responseId = "";
            }

            //清理内存引用
            bannerListener = null;
            adListener = null;
            adContainer = null;
            bid = null;
            adController = null;
            startTime = 0;
            //异步销毁WebView
            if (webView != null) {
                // Posted with zero delay, so the WebView teardown runs as a later message on the
                // host handler rather than inside this call.
                PlatformSdk.host.getHandler().postDelayed(this::destroyWebView, 0);
            }
        } catch (Throwable t) {
            ErrorLogger.log(logPrefix + "页面销毁异常: ", t);
        }
    }

    /**
     * 延迟销毁WebView
     */
    private void destroyWebView() {
        try {
            if (webView != null) {
                webView.stopLoading();
                // JavaScript is switched off after stopLoading and before destroy, so the page
                // runs no more script in between.
                webView.getSettings().setJavaScriptEnabled(false);
                webView.destroy();
                webView = null;
            }

            //销毁om-sdk
            adSession = null;
        } catch (Throwable ex) {
            ErrorLogger.log(logPrefix + "延迟销毁WebView异常 : ", ex);
        }
    }

    /**
     * 初始化广告数据和创建布局
     *
     * @param context        当前Activity上下文环境
     * @param responseId     广告响应id
     * @param expireDuration 广告资源过期时间
     * @param finishTime     接口结束请求时间
     * @param width          竞胜的宽度值
     * @param height         竞胜的高度值
     * @param bid            广告数据
     */
    public void loadAd(Context context, String responseId, long expireDuration, long finishTime, int width, int height,
                       Bid bid, InteractionAd amAd, BXBannerAdListener adListener) {
        // Returns at once; init, and with it onSuccess or onFailed on the banner listener, runs
        // later on the host handler. The finishTime argument is stored as startTime.
        PlatformSdk.host.getHandler().post(() -> {
            init(context, responseId, expireDuration, finishTime, width, height, bid, amAd, adListener);
        });
    }

    /**
     * 开始渲染webView
     */
    public void render(double floorPrice) {
        try {
            AdLog.debug(logPrefix + "开始渲染");

            //广告开始渲染
            if (renderCallback != null) {
                renderCallback.onRenderStart();
            }

            // Stored before the adm check, so the price is kept even when rendering then fails.
            this.price = floorPrice;
            String adm = bid.getAdm();
            // If initView failed and left webView null, or adm is empty, the failure is reported
            // to both the render listener and the banner listener.
            if (webView == null || TextUtils.isEmpty(adm)) {
                if (renderCallback != null) {
                    renderCallback.onRenderFail(-1, "广告adm数据为空");
                }
                notifyFailed("广告adm数据为空");
                return;
            }

            //根据价格宏替换adm里面真实的竞胜价格字段
            adm = adm.replace("${AUCTION_PRICE}", PriceFormatter.format("" + floorPrice));

            //得到广告模板的html
            String html = String.format("<html> <body style='margin:0;padding:0'>%s</body></html>", adm);

            //注入OM-SDK的js代码内容，得到最终html
            try {
                // The script is injected only when the bid's API list holds the OMID_1 number;
                // onPageFinished uses the same test to decide whether to open a session.
                if (bid != null && bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber())) {
                    String str = OmSdkJsReader.readOmSdkJs(context);
                    html = ScriptInjector.injectScriptContentIntoHtml(str, html);
                } else {
                    AdLog.error(logPrefix + "当前广告不支持OM验证");
                }
            } catch (Throwable ex) {
                AdLog.error(logPrefix + "使用OM-SDK加载WebView异常: " + ex);
            } finally {
                AdLog.info(logPrefix + "开始加载WebView页面");
                // Placed in finally so the page still loads, without the OM script, when reading
                // or injecting the script throws. The base URL and history URL are empty strings.
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            }
        } catch (Throwable e) {
            if (renderCallback != null) {
                renderCallback.onRenderFail(-1, "广告渲染异常: " + e.getMessage());
            }
            notifyFailed("广告渲染异常: " + e);
        }
    }

    /**
     * 初始化布局控件
     */
    public final void initView() {
        try {
            // Inflated with no parent; the caller gets this view through adController.attachView
            // in init.
            adContainer = LayoutInflater.from(context).inflate(R.layout.bx_ads_banner, null);
            FrameLayout parent = adContainer.findViewById(R.id.bx_ads_banner_parent);
            webView = adContainer.findViewById(R.id.bx_ads_banner_web);
            closeButton = adContainer.findViewById(R.id.bx_ads_banner_close);
            logoView = adContainer.findViewById(R.id.bx_ads_banner_logo);
            ViewUtils.prepareCloseButton(closeButton);

            //根据宽高修改容器的高度
            if (parent != null && width > 0 && height > 0) {
                FrameLayout.LayoutParams container = new FrameLayout.LayoutParams(width, height);
                parent.setLayoutParams(container);
            }

            WebSettings settings = webView.getSettings();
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
            settings.setAllowUniversalAccessFromFileURLs(true);

            // The webViewClient field is set when the object is built, so it is already non-null
            // when initView runs from init.
            webView.setWebViewClient(webViewClient);
        } catch (Throwable e) {
            notifyFailed("initView()->异常 : " + e);
        }
    }

    /**
     * 设置布局控件监听，包含容器曝光回调，点击回调，logo跳转等
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initEvents() {
        try {
            //监听曝光，自己处理
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        //曝光监听
                        if (adContainer != null) {
                            Rect globalRect = new Rect();
                            if (adContainer.getGlobalVisibleRect(globalRect)) {
                                //补充再次判断
                                if (AdCache.readyFlags != null && AdCache.readyFlags.containsKey(responseId) && !AdCache.readyFlags.get(responseId)) {
                                    // The flag is set before any callback, so a layout pass
                                    // triggered by a callback cannot report the exposure twice.
                                    AdCache.readyFlags.put(responseId, true);
                                    if (interactionCallback != null) {
                                        interactionCallback.onShowStart();
                                    }

                                    //移除监听，避免反复刷新
                                    adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    // onShowStart has already fired at this point; onAdShow,
                                    // onShowSuccess and the burl report follow only if the
                                    // controller is ready and checkExpiry accepts startTime plus
                                    // expireDuration.
                                    if (adController != null && adController.isReady() && ViewUtils.checkExpiry(startTime, expireDuration, logPrefix)) {
                                        //曝光回调
                                        if (adListener != null) {
                                            adListener.onAdShow();
                                        }

                                        //实现曝光回传
                                        if (interactionCallback != null) {
                                            interactionCallback.onShowSuccess();
                                        }

                                        if (bid != null) {
                                            BidReporter.reportBurl(price, bid.getBurl(), logPrefix + "三方");
                                        }
                                    } else {
                                        AdLog.error(logPrefix + "广告资源已过期,曝光无效,不上报也不回调");
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        ErrorLogger.log(logPrefix + "页面曝光出现异常 : ", e);
                        // Removed on failure as well, so a throwing handler does not run again on
                        // every layout pass.
                        adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            // Only notifies both listeners, passing 0L to onAdClose; the views are neither removed
            // nor destroyed here.
            closeButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (interactionCallback != null) {
                        interactionCallback.onAdClose(0L);
                    }

                    if (adListener != null) {
                        adListener.onAdClose();
                    }
                }
            });

            //监听广告区域点击事件，自己处理
            webView.setOnTouchListener((v, event) -> {
                try {
                    // Only ACTION_UP counts. onClickStart on the interaction callback fires on every
                    // release, but onAdClick fires once per responseId, gated by the click record.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        AdLog.error(logPrefix + "触发点击事件,判断是否需要回调,responseId = " + responseId + " -> " + (AdCache.shownFlags != null ? AdCache.shownFlags.toString() : "集合为空"));

                        //实现点击回传，回调点击监听
                        if (interactionCallback != null) {
                            interactionCallback.onClickStart();
                        }

                        //一个广告只回调一次点击：没有回调过才会回调并记录已回调
                        if (AdCache.shownFlags != null && AdCache.shownFlags.containsKey(responseId) && !AdCache.shownFlags.get(responseId)) {
                            // The flag is set before onAdClick so a later release for the same
                            // responseId skips the callback.
                            AdCache.shownFlags.put(responseId, true);
                            //与ClickGuard的锁同步
                            synchronized (ClickGuard.class) {
                            }
                            //回调监听事件
                            if (adListener != null) {
                                adListener.onAdClick();
                            }
                        }
                    }
                } catch (Throwable e) {
                    ErrorLogger.log(logPrefix + "WebView触摸异常: ", e);
                }
                // Returning false leaves the touch to the WebView, so taps still reach the page
                // and any navigation they start goes through shouldOverrideUrlLoading.
                return false;
            });

            //logo跳转自己处理
            ClickHandler.bindLogoClick(context, logoView, logPrefix, null);
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "initEvent()->异常 : ", e);
        }
    }

    /**
     * 创建WebViewClient对象
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                //页面加载完成，广告数据渲染完成
                if (renderCallback != null) {
                    // Fires on every onPageFinished call, while the adSession null check below
                    // limits the OM session to one per instance.
                    renderCallback.onRenderSuccess();
                }

                //OM-SDK监测
                if (adSession == null && webView != null) {
                    if (bid != null && bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber())) {
                        adSession = AdSessionUtil.createHtmlSession(context, webView, CreativeType.HTML_DISPLAY);
                        AdLog.error(logPrefix + "页面加载完成,开始上报OM-SDK事件,OM是否激活成功 : " + Omid.isActive());
                        if (adSession != null) {
                            if (closeButton != null) {
                                //将关闭按钮添加为友好遮挡视图
                                adSession.addFriendlyObstruction(closeButton, FriendlyObstructionPurpose.CLOSE_AD, "BannerImgCloseButton");
                            }

                            adSession.start();
                            AdLog.error(logPrefix + "OM-SDK start()");

                            AdEvents adEvents = AdEvents.createAdEvents(adSession);
                            if (adEvents != null) {
                                //请求时调用
                                adEvents.loaded();

                                //广告曝光时调用
                                adEvents.impressionOccurred();
                                AdLog.error(logPrefix + "OM-SDK 上报请求和曝光事件完成");
                            } else {
                                AdLog.error(logPrefix + "OM-SDK事件->发送请求和曝光事件失败,AdEvents对象创建失败");
                            }
                        } else {
                            AdLog.error(logPrefix + "OM-SDK事件上报失败->AdSession对象创建失败");
                        }
                    } else {
                        AdLog.error(logPrefix + "当前广告不支持OM验证,onPageFinished()");
                    }
                }
            } catch (Throwable e) {
                ErrorLogger.log(logPrefix + "OM-SDK事件上报异常 : ", e);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.log(logPrefix + "页面重定向 : ", url);
            //特殊处理页面重定向
            int jumpType = ClickHandler.getBlockJump(bid);
            ClickHandler.handleClickEvent(context, url, null, interactionCallback, jumpType, responseId);
            return true;
        }

        /**
         * 页面加载出错，忽略ERR_BLOCKED_BY_ORB(跨域资源被屏蔽)的错误
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            try {
                if (error == null) {
                    return;
                }


                int errorCode = error.getErrorCode();
                // The concatenation turns a null description into the text "null", so the checks
                // below never see null.
                String descr = "" + error.getDescription();
                // Only errors with code -1 whose description contains ERR_BLOCKED_BY_ORB are
                // dropped; any other error reaches the render listener, but not the banner
                // listener.
                if (errorCode == -1 && !TextUtils.isEmpty(descr) && descr.contains("ERR_BLOCKED_BY_ORB")) {
                    return;
                }

                if (renderCallback != null) {
                    renderCallback.onRenderFail(errorCode, descr);
                }

                AdLog.error(logPrefix + "加载页面出现错误: " + errorCode + " ,msg: " + (!TextUtils.isEmpty(descr) ? descr : ""));
            } catch (Throwable e) {
                ErrorLogger.log(logPrefix + "onReceivedError()异常: ", e);
            }
        }
    };

    /**
     * 初始化广告数据
     */
    private void init(Context context, String responseId, long expireDuration, long startTime, int width, int height,
                      Bid bid, InteractionAd amAd, BXBannerAdListener adListener) {
        try {
            this.context = context;
            this.responseId = responseId;
            this.expireDuration = expireDuration;
            this.startTime = startTime;
            this.width = width;
            this.height = height;
            this.bid = bid;
            this.adController = amAd;
            this.bannerListener = adListener;
            initView();
            initEvents();

            //结果回调
            if (adContainer != null && bannerListener != null && adController != null) {
                // The view is attached and the controller marked ready before onSuccess, so the
                // isReady check in the exposure handler can pass.
                adController.attachView(adContainer);
                adController.setReady(true);
                //请求成功回调
                bannerListener.onSuccess(adController);
            }
        } catch (Throwable e) {
            notifyFailed("广告页面实例化异常: " + e);
        }
    }

    /**
     * 回调加载失败
     */
    public final void notifyFailed(String msg) {
        AdLog.error(logPrefix + msg);
        if (bannerListener != null) {
            // Every failure from this class is reported with the same code, -6001; the render
            // listener is told separately by the callers that need it.
            bannerListener.onFailed(-6001, msg);
        }
    }

    /**
     * 添加广告交互监听回调
     */
    public void setAdListener(BXTemplateAd.AdListener listener) {
        AdLog.debug(logPrefix + "收到交互监听设置接口");
        // Can be set before or after loadAd, since the handlers read the field when they fire;
        // destroy clears it.
        adListener = listener;
    }
}
