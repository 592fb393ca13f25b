/*
 * Loads one self-rendered native feed ad through a bid request, parses the first bid's adm JSON
 * into a NativeMaterial, and returns a NativeAdWrapper to the caller's listener. The caller then
 * calls registerNativeAdInteraction on the wrapper, which binds a global layout listener and click
 * listeners on the main thread. The first visible layout triggers the exposure reports, and the
 * first click triggers the click callback and click report. The static exposedMap and clickedMap,
 * keyed by the per-response responseId, hold these once-only flags for all instances. onInit,
 * which the wrapper's destroy calls, tears down the listener, the OM session, this response's map
 * entries and the instance state.
 */
package com.alsatro.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.nativead.BXFeedMaterial;
import com.alsatro.sdk.ads.interfaces.nativead.BXNativeAd;
import com.alsatro.sdk.ads.interfaces.nativead.BXNativeAdListener;
import com.alsatro.sdk.click.ClickHandler;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.feed.FeedMaterialData;
import com.alsatro.sdk.feed.NativeAdWrapper;
import com.alsatro.sdk.feed.NativeMaterial;
import com.alsatro.sdk.listener.AdResponseListener;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.omsdk.AdSessionUtil;
import com.alsatro.sdk.omsdk.VerificationParams;
import com.alsatro.sdk.report.BidReporter;
import com.alsatro.sdk.bid.request.BidRequestBuilder;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ClickGuard;
import com.alsatro.sdk.support.PriceFormatter;
import com.alsatro.sdk.support.SafeClickListener;
import com.alsatro.sdk.support.ViewUtils;
import com.iab.omid.library.fyber.Omid;
import com.iab.omid.library.fyber.adsession.AdEvents;
import com.iab.omid.library.fyber.adsession.AdSession;
import com.iab.omid.library.fyber.adsession.CreativeType;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自渲染信息流广告逻辑处理
 */
public class NativeFeedAd extends BidLoader {
    /**
     * Static and shared by all instances. An entry is put as FALSE once a bid passes the adm
     * check, is flipped to TRUE on the first visible layout, and is removed in onInit; with no
     * entry for the current responseId, no exposure fires.
     */
    private static Map<String,Boolean> exposedMap = new ConcurrentHashMap();//按responseId记录是否已曝光
    /**
     * Same once-only scheme as exposedMap, but for the click callback and click report. It is
     * public, so code outside this class can also read or change the entries.
     */
    public static Map<String,Boolean> clickedMap = new ConcurrentHashMap();//按responseId记录是否已点击
    private static final String logPrefix = "自渲染信息流->";

    /**
     * Held so that onInit can unregister it from adView; bindAdViews assigns it while adding the
     * listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private Context context;
    private BXNativeAdListener loadListener;//全局侦听器

    /**
     * The first bid of the successful response; the wrapper's bidding callbacks and reportExposure
     * read it.
     */
    private AdData.BidResponse.SeatBid.Bid bid;
    private BXAdConfig adConfig;

    private BXNativeAd.NativeAdListener interactionListener;
    private View adView;
    /**
     * Empty until a response succeeds, then a fresh random UUID per response, used as the key into
     * both static maps.
     */
    private String responseId = "";
    /**
     * Time of the successful response, taken from now(); the wrapper's expire time is requestTime
     * + timeoutMillis, and onInit resets it to 0.
     */
    private long requestTime = 0;
    /**
     * Set only by the wrapper's biddingSuccess; if that is never called, exposure reports go out
     * with 0.
     */
    private double bidPrice = 0d; //广告曝光参与竞价的获胜价格
    private NativeAdWrapper adWrapper;
    private NativeMaterial materialData;

    //处理OM验证
    private VerificationParams verification;
    /**
     * Created in reportExposure when OM verification applies and finished in onInit.
     */
    private AdSession adSession;

    public NativeFeedAd(Context context, BXAdConfig adConfig) {
        super(context);
        this.context = context;
        this.adConfig = adConfig;
    }

    @Override
    public String getTag() {
        return logPrefix;
    }

    /**
     * The detailed message goes to the log and to statsReporter with code -1, while the load
     * listener always receives code -6001 and a fixed generic message, so the detail is only
     * visible in logs and stats.
     */
    public final void notifyFailed(String errMsg) {
        AdLog.error(logPrefix + errMsg);
        if (statsReporter != null){
            statsReporter.onRenderFail(-1,errMsg);
        }
        //通过Listener回调广告请求失败
        if (loadListener != null) {
            loadListener.onFailed(-6001, "请求失败");
        }
    }

    /**
     * Acts as the teardown for this ad and is reached through the wrapper's destroy. The layout
     * listener is removed before the fields are cleared, and the OM session is finished before it
     * is dropped. This response's entries are removed from the static maps so they do not outlive
     * the ad. loadListener and context are kept. The whole body is wrapped so that a failing step
     * is only logged.
     */
    @Override
    public void onInit() {
        try {
            AdLog.error(logPrefix + "开始执行页面销毁接口");
            if (adView != null && layoutListener != null){
                adView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                layoutListener = null;
            }
            if (adSession != null){
                adSession.finish();
                adSession = null;
                AdLog.error(logPrefix + "OM-SDK finish()");
            }

            // An empty responseId means no response ever succeeded, so there are no map entries to
            // remove.
            if (!TextUtils.isEmpty(responseId)){
                if (clickedMap != null){
                    clickedMap.remove(responseId);
                }
                if (exposedMap != null){
                    exposedMap.remove(responseId);
                }
                responseId = "";
            }
            adConfig = null;
            bid = null;
            interactionListener = null;
            materialData = null;
            adWrapper = null;
            requestTime = 0;
        } catch (Throwable e) {
            ErrorLogger.log(logPrefix + "页面销毁异常: ", e);
        }
    }

    /**
     * Stores the listener and the testUrl flag, builds an impression from context and adConfig,
     * and hands it to requestAd. The success callback validates and parses the bid, then delivers
     * the wrapper. An exception while building or sending the request goes to notifyFailed.
     */
    public void loadAd(BXNativeAdListener loadListener, boolean testUrl) {
        this.loadListener = loadListener;
        this.reportEnabled = testUrl;

        try {
            AdData.BidRequest.Imp imp = BidRequestBuilder.getInstance().buildImp(context, adConfig);
            requestAd(context, imp, new AdResponseListener() {
                @Override
                public void onSuccess(List<AdData.BidResponse.SeatBid.Bid> bidData) {
                    try {
                        // The time and id are set before any validation, so even a response that
                        // then fails gets a new responseId.
                        requestTime = now();
                        responseId = UUID.randomUUID().toString();
                        AdLog.debug(logPrefix + "广告请求成功的时间: " + requestTime + " ms,responseId : " + responseId);
                        // Only the first bid is used; any further bids in the list are ignored.
                        if (bidData != null && bidData.size() > 0) {
                            bid = bidData.get(0);
                        } else {
                            notifyFailed(logPrefix + "数据为空");
                            return;
                        }

                        if (bid == null || TextUtils.isEmpty(bid.getAdm())) {
                            notifyFailed(logPrefix + "广告内容为空");
                            return;
                        }

                        try {
                            // Both flags start as FALSE before parsing. If parsing fails
                            // afterwards, the entries stay in the maps until onInit removes them.
                            exposedMap.put(responseId,Boolean.FALSE);
                            clickedMap.put(responseId,Boolean.FALSE);

                            // exp is in seconds and is converted to milliseconds. For example, exp
                            // 1800 gives timeoutMillis 1,800,000. When exp is 0 or less, the
                            // inherited timeoutMillis is kept.
                            if (bid.getExp() > 0) {
                                timeoutMillis = bid.getExp() * 1000;
                            }
                            AdLog.debugChunked(logPrefix + "原生广告数据 : ", bid.getAdm());
                            if (tracker != null){
                                tracker.setMediaType("image");
                            }
                            materialData = new NativeMaterial();

                            //解析原始广告数据
                            JSONObject obj = new JSONObject(bid.getAdm());
                            // The adm must be a JSON object with a non-empty "native" object.
                            // Malformed JSON throws, and the catch below turns that into a
                            // failure.
                            JSONObject nativeObj = obj.optJSONObject("native");
                            if (nativeObj == null || nativeObj.length() <= 0){
                                notifyFailed(logPrefix + "广告返回native为空");
                                return;
                            }

                            //处理link字段
                            JSONObject linkObj = nativeObj.optJSONObject("link");
                            // link is optional. optString returns an empty string for a missing
                            // key, so absent fields become "" rather than null.
                            if (linkObj != null && linkObj.length() > 0){
                                //点击跳转地址
                                materialData.setLinkUrl(linkObj.optString("url"));
                                //备用跳转地址
                                materialData.setFallbackUrl(linkObj.optString("fallback"));
                                //点击三方监测地址集合
                                materialData.setClickTrackers(ViewUtils.parseUrlArray(linkObj.optJSONArray("clicktrackers")));
                            }

                            //处理assets字段
                            JSONArray arr = nativeObj.optJSONArray("assets");
                            // Assets are matched by id: 1 is the main image url, 2 the title, 3 a
                            // data value stored as the click report url, 4 the description, 5 the
                            // icon url with w/h, and 6 the rating. Other ids and empty entries are
                            // skipped. A later asset with the same id overwrites an earlier one.
                            if (arr != null && arr.length() > 0){
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject assetsObj = arr.optJSONObject(i);
                                    if (assetsObj == null || assetsObj.length() <= 0){
                                        continue;
                                    }
                                    int assetsId = assetsObj.optInt("id");
                                    if (assetsId == 1){
                                        //主图
                                        JSONObject sub = assetsObj.optJSONObject("img");
                                        if (sub != null && sub.length() > 0){
                                            materialData.setImageUrl(sub.optString("url"));
                                        }
                                    }else if (assetsId == 2){
                                        //标题
                                        JSONObject sub = assetsObj.optJSONObject("title");
                                        if (sub != null && sub.length() > 0){
                                            materialData.setTitle(sub.optString("text"));
                                        }
                                    }else if (assetsId == 3){
                                        JSONObject sub = assetsObj.optJSONObject("data");
                                        if (sub != null && sub.length() > 0){
                                            materialData.setClickReportUrl(sub.optString("value"));
                                        }
                                    }else if (assetsId == 4){
                                        //描述
                                        JSONObject sub = assetsObj.optJSONObject("data");
                                        if (sub != null && sub.length() > 0){
                                            materialData.setDesc(sub.optString("value"));
                                        }
                                    }else if (assetsId == 5){
                                        //图标
                                        JSONObject sub = assetsObj.optJSONObject("img");
                                        if (sub != null && sub.length() > 0){
                                            materialData.setIconUrl(sub.optString("url"));
                                            materialData.setIconWidth(sub.optInt("w"));
                                            materialData.setIconHeight(sub.optInt("h"));
                                        }
                                    }else if (assetsId == 6){
                                        JSONObject sub = assetsObj.optJSONObject("data");
                                        if (sub != null && sub.length() > 0){
                                            materialData.setRating(sub.optString("value"));
                                        }
                                    }
                                }
                            }

                            //处理eventtrackers
                            JSONArray eventTrackers = nativeObj.optJSONArray("eventtrackers");
                            // event 1 with method 1 gives the impression url. event 555 with
                            // method 2 carries OM verification: url, vendorKey and
                            // verification_parameters from ext. Each match replaces the previous
                            // value, so the last matching tracker wins.
                            if (eventTrackers != null && eventTrackers.length() > 0){
                                for (int i = 0; i < eventTrackers.length(); i++) {
                                    JSONObject eventObj = eventTrackers.optJSONObject(i);
                                    if (eventObj == null || eventObj.length() <= 0){
                                        continue;
                                    }
                                    int type = eventObj.optInt("event");
                                    int method = eventObj.optInt("method");
                                    String url = eventObj.optString("url");
                                    if (type == 1 && method == 1){
                                        materialData.setImpressionUrl(url);
                                    }
                                    //此处处理OMID
                                    if (type == 555 && method == 2) {
                                        verification = new VerificationParams();
                                        verification.setVerifyUrl(url);
                                        JSONObject ext = eventObj.optJSONObject("ext");
                                        if (ext != null && ext.length() > 0){
                                            verification.setVendorKey(ext.optString("vendorKey"));
                                            verification.setVerifyParams(ext.optString("verification_parameters"));
                                        }
                                        AdLog.info(logPrefix + "服务器返回的OM验证参数 : " + verification);
                                    }
                                }
                            }

                            //处理imptrackers
                            materialData.setImpTrackers(ViewUtils.parseUrlArray(nativeObj.optJSONArray("imptrackers")));

                            //组装完成
                            materialData.finishParsing();
                            AdLog.info(logPrefix + "原始广告数据解析完成 : " + materialData);

                        }catch (Throwable e){
                            // Any parsing error fails the load and returns before a wrapper is
                            // created, so the listener never gets onSuccess for this response.
                            notifyFailed(logPrefix + "数据解析异常: " + e);
                            return;
                        }

                        // The anonymous wrapper reads the outer fields at call time rather than
                        // copying them, so after onInit clears the fields, its methods see null
                        // state.
                        adWrapper = new NativeAdWrapper() {
                            @Override
                            public void biddingSuccess(double price) {
                                // Kept for reportExposure, which sends it with the burl and event
                                // reports.
                                bidPrice = price;
                                if (bid != null) {
                                    BidReporter.reportWin(bid.getNurl(), price);
                                } else {
                                    AdLog.error(logPrefix + "AD对象为空,竞价成功无法上报");
                                }
                            }

                            @Override
                            public void biddingFailed(double price, int reason) {
                                if (bid != null) {
                                    BidReporter.reportLoss(bid.getLurl(), price, false, reason);
                                } else {
                                    AdLog.error(logPrefix + "AD对象为空,竞价失败无法上报");
                                }
                            }

                            @Override
                            public double getBidPrice() {
                                // Returns the price carried in the bid itself, not the winning
                                // price passed to biddingSuccess.
                                return bid.getPrice();
                            }

                            @Override
                            public void destroy() {
                                // Destroying the wrapper tears down the whole NativeFeedAd through
                                // onInit.
                                onInit();
                            }

                            @Override
                            public BXFeedMaterial getNativeResponse() {
                                // Builds a new FeedMaterialData on each call, with type 2 and
                                // fields copied from materialData. When materialData is null, for
                                // example after destroy, an empty object is returned and the
                                // failure is only logged.
                                FeedMaterialData response = new FeedMaterialData();
                                try {
                                    if (materialData != null) {
                                        response.type = 2;

                                        //星级
                                        response.rating = materialData.getRating();
                                        //广告描述
                                        response.desc = materialData.getDesc();
                                        //原生曝光检测地址
                                        response.impressionUrl = materialData.getImpressionUrl();
                                        //落地页地址
                                        response.linkUrl = materialData.getLinkUrl();
                                        //备用跳转地址
                                        response.fallbackUrl = materialData.getFallbackUrl();
                                        //原生点击检测地址
                                        response.clickTrackers = materialData.getClickTrackers();
                                        //标题
                                        response.title = materialData.getTitle();
                                        //Icon图标地址
                                        response.iconUrl = materialData.getIconUrl();
                                        //图片地址(大图)
                                        response.imageUrl = materialData.getImageUrl();
                                    } else {
                                        AdLog.error(logPrefix + "getNativeResponse()获取原始数据adm为空,广告数据获取失败");
                                    }
                                } catch (Throwable e) {
                                    ErrorLogger.log(logPrefix + "自渲染数据组装异常 : ", e);
                                }
                                return response;
                            }

                            @Override
                            public boolean isReady() {
                                // Ready only when the inherited available flag is set and isValid
                                // judges requestTime still within its validity.
                                return available && isValid(requestTime,logPrefix);
                            }

                            @Override
                            public void registerNativeAdInteraction(Context context, View adView, List<View> clickViews, BXNativeAd.NativeAdListener listener) {
                                // Signals show/render start, then stores the view and listener in
                                // the outer fields that the layout and click listeners read.
                                try {
                                    AdLog.debug(logPrefix + "注册交互事件");
                                    if (adViewReporter != null) {
                                        adViewReporter.onShowStart();
                                    }
                                    if (statsReporter != null){
                                        statsReporter.onRenderStart();
                                    }
                                    NativeFeedAd.this.adView = adView;
                                    NativeFeedAd.this.interactionListener = listener;
                                    if (context != null) {
                                        // bindAdViews changes the view tree and click listeners,
                                        // so it must run on the main thread. Off the main thread
                                        // it is posted through the Activity or through the
                                        // main-thread handler, and it then runs after this method
                                        // returns.
                                        if (ViewUtils.isMainThread()){
                                            bindAdViews(context,clickViews);
                                        }else {
                                            Runnable task = () -> bindAdViews(context,clickViews);
                                            if (context instanceof Activity){
                                                ((Activity) context).runOnUiThread(task);
                                            }else {
                                                PlatformSdk.MainThreadHolder.get().post(task);
                                            }
                                        }
                                    } else {
                                        AdLog.error(logPrefix + "注册交互事件传入的Context为null");
                                    }
                                }catch (Throwable e){
                                    ErrorLogger.log(logPrefix + "注册交互事件异常 : ",e);
                                }
                            }

                        };

                        // Marks the wrapper usable and sets its expire time. For example,
                        // requestTime 1,000,000 with timeoutMillis 1,800,000 gives 2,800,000.
                        if (adWrapper != null) {
                            adWrapper.setAvailable(true);
                            adWrapper.setExpireTime(requestTime + timeoutMillis);
                        }
                        //通过Listener回调广告请求成功
                        if (loadListener != null) {
                            loadListener.onSuccess(adWrapper);
                        }
                    } catch (Throwable e) {
                        notifyFailed(logPrefix + "数据请求出错 : " + e);
                    }
                }

                // The request's own code and message are passed through unchanged, unlike
                // notifyFailed, which substitutes -6001.
                @Override
                public void onFailed(int code, String msg) {
                    if (loadListener != null) {
                        loadListener.onFailed(code, msg);
                    }
                }
            });
        } catch (Throwable e) {
            notifyFailed("广告请求异常 : " + e);
        }
    }

    /**
     * Attaches the exposure detector to adView and then the click handlers. Both read responseId,
     * materialData and interactionListener when they fire, not at bind time.
     */
    private void bindAdViews(Context context, List<View> clickViews){
        try {
            if (adView != null) {
                // The listener is assigned to the field in the same expression, so onInit can
                // later remove exactly this instance.
                adView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // getGlobalVisibleRect is true when any part of the view is visible on
                            // screen, so a partly visible view already counts.
                            if (adView != null && adView.getGlobalVisibleRect(new Rect())) {
                                //每个responseId只触发一次曝光
                                if (exposedMap != null && exposedMap.containsKey(responseId) && !exposedMap.get(responseId)){
                                    exposedMap.put(responseId,Boolean.TRUE);
                                    adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    //开始曝光
                                    reportExposure();
                                }
                            }
                        }catch (Throwable e){
                            ErrorLogger.log(logPrefix + "页面曝光出现异常 : ",e);
                            // After an error the listener is removed, so this exposure is not
                            // retried on later layouts.
                            adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

                //配置开启且传入了点击View时,只给这些View设置点击事件
                if (adConfig != null && adConfig.isCustomClickMode() && clickViews != null && clickViews.size() > 0){
                    AdLog.info(logPrefix + "开始给指定view设置点击事件,不再设置整个信息流View点击");
                    for (int i = 0; i < clickViews.size(); i++) {
                        setClickListener(context,clickViews.get(i));
                    }
                }else {
                    setClickListener(context,adView);
                }
            } else {
                AdLog.error(logPrefix + "信息流自渲染View获取为空");
            }
        }catch (Throwable e){
            ErrorLogger.log(logPrefix + "点击事件出现异常 : ",e);
        }
    }

    //点击事件
    final void setClickListener(Context context,View adView){
        if (adView != null) {
            adView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    try {
                        // responseId and the map are read at click time, so a click after onInit
                        // finds no entry.
                        AdLog.error(logPrefix + "触发点击,判断是否需要回调,responseId = " + responseId + " -> " + (clickedMap != null ? clickedMap.toString() : "集合为空"));
                        if (adViewReporter != null) {
                            adViewReporter.onClickStart();
                        }
                        // Only the first click per response marks the flag, calls onAdClick and
                        // reports the click report url taken from asset id 3.
                        if (clickedMap != null && clickedMap.containsKey(responseId) && !clickedMap.get(responseId)){
                            clickedMap.put(responseId,Boolean.TRUE);
                            //与点击防护共用同一把锁
                            synchronized (ClickGuard.class) {}
                            if (interactionListener != null) {
                                interactionListener.onAdClick();
                            }
                            //上报点击监测
                            if (materialData != null) {
                                BidReporter.reportClick(materialData.getClickReportUrl(), logPrefix);
                            }
                        }
                        // Navigation is outside the once-only check, so every click opens the
                        // target url through ClickHandler, not just the first.
                        if (materialData != null) {
                            String linkUrl = materialData.getClickTargetUrl();
                            ClickHandler.handleClick(context,linkUrl,null, adViewReporter);
                        }
                    }catch (Throwable e){
                        ErrorLogger.log(logPrefix + "给指定View设置点击事件,触发点击事件异常 :",e);
                    }
                }
            });
        }
    }

    void reportExposure(){
        try {
            // Readiness and expiry are checked again at exposure time. An ad that first becomes
            // visible after it expires reports nothing and makes no onAdShow callback.
            if (adWrapper != null && adWrapper.isReady() && isValid(requestTime,logPrefix)) {
                if (adViewReporter != null) {
                    adViewReporter.onShowSuccess();
                }
                if (statsReporter != null){
                    statsReporter.onRenderSuccess();
                }
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                if (bid != null) {
                    // The burl is reported with the winning price stored by biddingSuccess.
                    BidReporter.reportUrl(bidPrice, bid.getBurl(), logPrefix + "三方");
                }
                if (materialData != null) {
                    AdLog.debug(logPrefix + "曝光事件上报竞胜价格 = " + bidPrice);
                    // The price is formatted once, and the same string is sent with the event url
                    // and with each custom event url.
                    String priceYuan = PriceFormatter.format(bidPrice + "");
                    BidReporter.reportUrl(priceYuan, materialData.getEventUrl(), logPrefix + "自定义Event");
                    List<String> customEvents = materialData.getCustomEvents();
                    if (customEvents != null && customEvents.size() > 0){
                        for (int i = 0; i < customEvents.size(); i++) {
                            BidReporter.reportUrl(priceYuan, customEvents.get(i), logPrefix);
                        }
                    }
                }

                //上报OM-SDK曝光事件
                try{
                    // msg starts as the "not supported" text and is replaced by the outcome of
                    // each step, so exactly one status line is logged.
                    String msg = logPrefix + "当前广告不支持OM验证";
                    // OM runs only when a verification tracker was parsed and the bid lists OMID_1
                    // among its api values. The session is started before loaded and
                    // impressionOccurred are sent.
                    if (verification != null && bid != null && bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber())){
                        adSession = AdSessionUtil.createNativeSession(context.getApplicationContext(), adView, verification, CreativeType.NATIVE_DISPLAY);
                        AdLog.error(logPrefix + "开始上报OM-SDK事件,OM是否激活成功 : " + Omid.isActive());
                        if (adSession != null) {
                            adSession.start();
                            AdLog.error(logPrefix + "OM-SDK start()");
                            // Get the AdEvents instance from the AdSession
                            AdEvents adEvents = AdEvents.createAdEvents(adSession);
                            if (adEvents != null){
                                adEvents.loaded();
                                adEvents.impressionOccurred();
                                msg = logPrefix + "OM-SDK 上报请求和曝光事件完成";
                            }else {
                                msg = logPrefix + "OM-SDK事件->发送请求和曝光事件失败,AdEvents对象创建失败";
                            }
                        }else {
                            msg = logPrefix + "OM-SDK事件上报失败->AdSession对象创建失败";
                        }
                    }
                    AdLog.error(msg);
                }catch (Throwable e){
                    // OM errors are caught separately, so they do not undo or block the exposure
                    // reports already sent above.
                    AdLog.error(logPrefix + "OM-SDK事件上报异常 : " + e);
                }
            }else {
                AdLog.error(logPrefix + "广告资源已过期,曝光无效,不上报也不回调");
            }
        }catch (Throwable e){
            ErrorLogger.log(logPrefix + "曝光事件处理异常 : ",e);
        }
    }


    /**
     * Returns the live shared map rather than a copy, so callers see and can change the exposure
     * flags.
     */
    public static Map getExposedMap(){
        return exposedMap;
    }


}
