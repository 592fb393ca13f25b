package com.alsatro.sdk.click;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alsatro.sdk.ads.ui.WebViewActivity;
import com.alsatro.sdk.adcallback.AdStatusListener;
import com.alsatro.sdk.chain.ChainUtil;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.interstitial.BidLoader;
import com.alsatro.sdk.listener.StopListener;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.SafeClickListener;
import com.alsatro.sdk.support.ViewUtils;
import com.safedk.android.utils.Logger;

/**
 * 广告点击事件处理
 *
 */
public class ClickHandler {

    /**
     * 点击事件
     *
     * @param context 上下文
     * @param url     请求路径
     */
    public static void handleClickEvent(Context context, String url, StopListener listener, AdStatusListener adStatusListener, int adType, String responseId) {
        // This method's own failure codes are -3 for an empty URL and -4 for any exception
        // escaping the branches; an intercepted jump returns silently with no callback at all.
        try {
            if (!TextUtils.isEmpty(url)) {
                AdLog.info("广告点击触发的响应url : " + url);
                // 检查是否需要自动拦截
                if (AutoJumpInterceptor.getInstance().shouldIntercept(adType, responseId, url)) return;

                Uri uri = Uri.parse(url);
                if ("play.google.com".equals(uri.getHost())) {
                    // 谷歌应用商店
                    openGooglePlay(context, url, listener, adStatusListener);
                } else {
                    // 三方App（DeepLink）或者其它H5页面
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        // H5页面
                        openWebView(context, url, listener, adStatusListener);
                    } else if (url.startsWith("intent://")) {
                        // Intent协议打开应用
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            // Adding BROWSABLE and clearing any explicit component and selector
                            // carried in the URI makes resolution go through intent filters that
                            // accept browsable launches, instead of targeting a component named in
                            // the link.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                // StopListener fires before the launch here, unlike openDeepLink,
                                // which calls it only after the launch and only when the app has
                                // left the foreground.
                                if (listener != null) {
                                    listener.onStop();
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                openWebViewActivity(context, intent); 
                                if (adStatusListener != null) {
                                    adStatusListener.onClickSuccess(url);
                                }
                            } else {
                                AdLog.error("Intent方式启动应用失败,应用不存在");
                                if (adStatusListener != null) {
                                    adStatusListener.onClickFail("intent", -1, "应用不存在");
                                }
                            }
                        } catch (Throwable e) {
                            AdLog.error("Intent方式启动应用异常 : " + e);
                            if (adStatusListener != null) {
                                adStatusListener.onClickFail("intent", -2, "Intent解析异常: " + e.getMessage());
                            }
                        }
                    } else {
                        // Deeplink方式打开应用
                        openDeepLink(context, url, listener, adStatusListener);
                    }
                }
            } else {
                AdLog.error("处理广告点击事件,url为空");
                if (adStatusListener != null) {
                    adStatusListener.onClickFail("unknown", -3, "URL为空");
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log("全局处理点击事件方法出现异常 : ", e);
            if (adStatusListener != null) {
                // The route name for this failure comes from ChainUtil rather than a fixed string.
                adStatusListener.onClickFail(ChainUtil.getRouteType(url), -4, "点击处理异常: " + e.getMessage());
            }
        }
    }

    /**
     * 以Deeplink方式打开应用
     */
    public static void openDeepLink(Context context, String url, StopListener listener, AdStatusListener adStatusListener) {
        try {
            // A null resolveActivity result means no installed app handles the URI and is reported
            // as -1; ActivityNotFoundException from the launch itself is -2, and any other error
            // is -3.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (null != intent.resolveActivity(context.getPackageManager())) {
                // 淘宝、天猫链接使用单独的启动标志
                String host = uri.getHost();
                // For hosts ending in either listed domain, setFlags replaces all flags with
                // NEW_TASK, SINGLE_TOP and CLEAR_TASK; other hosts keep their flags and only add
                // NEW_TASK, which startActivity from a non-Activity Context requires.
                if (host != null && (host.endsWith("taobao.com") || host.endsWith("tmall.com"))) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                openWebViewActivity(context, intent);
                if (adStatusListener != null) {
                    adStatusListener.onClickSuccess(url);
                }
                // 判断当前是否在前台
                boolean inForeground = ViewUtils.isAppInForeground(context);
                if (!inForeground && listener != null) {
                    listener.onStop();
                }
                AdLog.error("Deeplink打开应用, 当前App是否还在前台 : " + inForeground);
            } else {
                AdLog.error("使用DeepLink打开应用失败,应用未安装（resolveActivity为空）");
                if (adStatusListener != null) {
                    adStatusListener.onClickFail("deeplink", -1, "应用未安装（resolveActivity为空）");
                }
            }
        } catch (ActivityNotFoundException e) {
            AdLog.error("使用DeepLink打开应用失败,App未安装: " + e);
            if (adStatusListener != null) {
                adStatusListener.onClickFail("deeplink", -2, "应用未安装: " + e.getMessage());
            }
        } catch (Throwable e) {
            ErrorLogger.log("使用DeepLink打开应用异常: ", e);
            if (adStatusListener != null) {
                adStatusListener.onClickFail("deeplink", -3, "DeepLink异常: " + e.getMessage());
            }
        }
    }

    /**
     * 本地打开谷歌应用商店
     *
     * @param context  上下文环境
     * @param marketId Google Play链接
     */
    public static void openGooglePlay(Context context, String marketId, StopListener listener, AdStatusListener adStatusListener) {
        try {
            // marketId is the full store URL, passed through unchanged rather than a bare package
            // ID; -1 means nothing resolves it, and -2 covers any exception during the launch.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketId));
            if (null != intent.resolveActivity(context.getPackageManager())) {
                if (listener != null) {
                    listener.onStop();
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openWebViewActivity(context, intent);
                if (adStatusListener != null) {
                    adStatusListener.onClickSuccess(marketId);
                }
            } else {
                AdLog.error("打开GooglePlay失败,该APP手机未安装");
                if (adStatusListener != null) {
                    adStatusListener.onClickFail("google_play", -1, "Google Play未安装");
                }
            }
        } catch (Throwable e) {
            AdLog.error("手机没有安装GooglePlay,打开GooglePlay失败");
            if (adStatusListener != null) {
                adStatusListener.onClickFail("google_play", -2, "打开GooglePlay异常: " + e.getMessage());
            }
        }
    }

    /**
     * 打开WebView
     *
     * @param context 当前Activity
     * @param webUrl  H5地址
     */
    public static void openWebView(final Context context, final String webUrl, final StopListener listener, final AdStatusListener adStatusListener) {
        try {
            if (!TextUtils.isEmpty(webUrl)) {
                if (context != null) {
                    // The launch is wrapped so it runs on the main thread, via runOnUiThread for
                    // an Activity or the SDK main handler otherwise; its callbacks can therefore
                    // fire after this method returns.
                    Runnable runnable = () -> {
                        try {
                            // 用于打开H5页面的WebView
                            if (listener != null) {
                                listener.onStop();
                            }
                            Intent intent = new Intent(context, WebViewActivity.class);
                            // The page address travels to WebViewActivity in the "web_url" extra.
                            intent.putExtra("web_url", webUrl);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            openWebViewActivity(context, intent);
                            if (adStatusListener != null) {
                                adStatusListener.onClickSuccess(webUrl);
                            }
                        } catch (Throwable e) {
                            ErrorLogger.log("启动WebView异常: ", e);
                            if (adStatusListener != null) {
                                // Code -3 is only for failures inside the posted task; -1 (null
                                // context), -2 (empty URL) and -4 (errors while scheduling) are
                                // reported synchronously.
                                adStatusListener.onClickFail("webview", -3, "启动WebView异常: " + e.getMessage());
                            }
                        }
                    };
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(runnable);
                    } else {
                        PlatformSdk.MainThreadHolder.getHandler().post(runnable);
                    }
                } else {
                    AdLog.error("无法跳转WebView页面,Context为null");
                    if (adStatusListener != null) {
                        adStatusListener.onClickFail("webview", -1, "Context为空");
                    }
                }
            } else {
                AdLog.error("无法跳转WebView展示广告,url地址为空");
                if (adStatusListener != null) {
                    adStatusListener.onClickFail("webview", -2, "URL为空");
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log("打开H5页面异常 : ", e);
            if (adStatusListener != null) {
                adStatusListener.onClickFail("webview", -4, "打开H5页面异常: " + e.getMessage());
            }
        }
    }

    /**
     * 点击事件（不带responseId的版本）
     *
     * @param context 上下文
     * @param url     请求路径
     */
    public static void handleClick(Context context, String url, StopListener listener, AdStatusListener adStatusListener) {
        // Passing adType 1 makes AutoJumpInterceptor always allow the jump, so this entry point
        // skips the click-history check and the empty responseId is never consulted.
        handleClickEvent(context, url, listener, adStatusListener, 1, "");
    }

    /**
     * 以Deeplink方式打开应用（不带回调的版本）
     */
    public static void openDeepLinkUrl(Context context, String url) {
        // With null listeners, failures are only logged and no stop callback runs.
        openDeepLink(context, url, null, null);
    }

    /**
     * 本地打开谷歌应用商店（不带回调的版本）
     */
    public static void openGooglePlayUrl(Context context, String marketId) {
        openGooglePlay(context, marketId, null, null);
    }

    /**
     * 打开WebView（不带状态回调的版本）
     */
    public static void openWebViewUrl(Context context, String url, StopListener listener) {
        openWebView(context, url, listener, null);
    }

    /**
     * 获取blockJump配置
     *
     * @param bid 广告对象
     * @return blockJump配置值
     */
    public static int getBlockJump(AdData.BidResponse.SeatBid.Bid bid) {
        // Returns 0 when the bid or its ext is null or when reading the value throws, so callers
        // always get a number with 0 as the default.
        try {
            if (bid != null) {
                AdData.BidResponse.SeatBid.Bid.BidExt bidExt = bid.getExt();
                if (bidExt != null) {
                    return bidExt.getBlockJump();
                }
            }
        } catch (Exception e) {
            AdLog.error("AdEventUtils: 获取blockJump配置异常: " + e.getMessage());
        }
        return 0;
    }

    /**
     * 绑定logo点击事件
     *
     * @param context 上下文
     * @param logoImg logo图片
     * @param TAG     日志TAG
     */
    public static void bindLogoClick(final Context context, View logoImg, final String TAG) {
        // Same as the four-argument form with no StopListener, so the WebView opens without a stop
        // callback.
        bindLogoClick(context, logoImg, TAG, null);
    }

    /**
     * 绑定logo点击事件
     *
     * @param context 上下文
     * @param logoImg logo图片
     * @param TAG     日志TAG
     * @param runnable 打开页面前的停止回调
     */
    public static void bindLogoClick(final Context context, View logoImg, final String TAG, final StopListener runnable) {
        try {
            // BidLoader.baseUrl must already be non-empty when binding; the click handler reads
            // the field again at click time, so a later change to it is picked up.
            if (context != null && logoImg != null && !TextUtils.isEmpty(BidLoader.baseUrl)) {
                logoImg.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        AdLog.debug(TAG + "logo触发点击事件");
                        openWebView(context, BidLoader.baseUrl, runnable, null);
                    }
                });
                ViewUtils.applyClickEffect(logoImg);
            } else {
                AdLog.error(TAG + "logo点击事件设置失败,对象为空");
            }
        } catch (Throwable e) {
            AdLog.error(TAG + "logo点击异常: " + e);
        }
    }

    /**
     * Common launch point for every path above. A null intent is ignored, and the Context is used
     * as given, so callers must add FLAG_ACTIVITY_NEW_TASK, as each caller here does.
     */
    public static void openWebViewActivity(android.content.Context context, android.content.Intent intent) {
        // Logs a trace line through the imported Logger before each launch.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
