/*
 * Bridges a BlueXSdk splash ad into the ThinkUp mediation CustomSplashAdapter through client-side
 * bidding. startBiddingRequest reads the slot id and an optional template size, initializes
 * DMSdkManager and loads through BlueXSdk. On load it keeps the ad in templateAd and reports its
 * price as a bid. The same load listener also forwards show, click and close events to
 * mImpressionListener, so these are wired before show is called. show only hands the stored ad a
 * container, and isAdReady and destory read or release the same field.
 */
package com.alsatro.sdk.ads.adapter.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.adapter.DMSdkManager;
import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXSplashAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.support.AdLog;
import com.thinkup.core.api.TUAdConst;
import com.thinkup.core.api.TUBiddingListener;
import com.thinkup.core.api.TUBiddingResult;
import com.thinkup.splashad.unitgroup.api.CustomSplashAdapter;
import com.thinkup.splashad.unitgroup.api.CustomSplashEventListener;

import java.util.Map;
import java.util.UUID;

public class TopOnSplashAd extends CustomSplashAdapter {

    public final String logPrefix = "TopOn开屏->";
    public BXTemplateAd templateAd;
    /**
     * Template size sent with each load; 0 unless localExtra supplies it, and never reset, so a
     * later request without the keys reuses the previous values.
     */
    public int splashWidth = 0, splashHeight = 0;
    /**
     * Taken from serverExtra "slot_id"; null until a request carries that key.
     */
    public String placementId;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Only logs; loading happens in startBiddingRequest.
        AdLog.info(logPrefix + "发起正常广告请求");
    }


    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, TUBiddingListener tuBiddingListener) {
        try {
            Log.i("BX_SDK_ADS", logPrefix + "发起bidding竞价请求,serverExtra =" + (serverExtra == null ? "" : serverExtra.toString()) + " ,\n" + "localExtra = " + (localExtra != null ? localExtra.toString() : ""));
            if (serverExtra != null && serverExtra.containsKey("slot_id")) {
                placementId = (String) serverExtra.get("slot_id");
                // The (int) casts unbox an Integer; a value of any other type throws
                // ClassCastException, which the outer catch reports as a failed bid.
                if (localExtra != null && localExtra.size() > 0) {
                    if (localExtra.containsKey("bx_splash_width")) {
                        splashWidth = (int) localExtra.get("bx_splash_width");
                    }
                    if (localExtra.containsKey("bx_splash_height")) {
                        splashHeight = (int) localExtra.get("bx_splash_height");
                    }
                }

                Log.i("BX_SDK_ADS", logPrefix + "codeId = " + placementId);
                DMSdkManager.getInstance().initSdk(context, localExtra);

                BXAdConfig bxAdConfig = InternalAdConfig.create(placementId, "topon");
                // With no size keys in localExtra the config gets 0 by 0; with 1080 and 1920
                // supplied, it gets those.
                bxAdConfig.setTemplateViewSize(splashWidth, splashHeight);
                BlueXSdk.getInstance().loadSplashAd(context, bxAdConfig, new BXSplashAdListener() {
                    @Override
                    public void onLoadSuccess(BXTemplateAd ad) {
                        try {
                            if (ad != null) {
                                // Kept so that show, isAdReady and destory can reach the ad if the
                                // bid wins.
                                templateAd = ad;
                                if (tuBiddingListener != null) {
                                    double price = ad.getBidPrice();
                                    String bidId = UUID.randomUUID().toString();
                                    // Bids the ad's own price in US dollars under a fresh random
                                    // UUID, so each bid id is distinct.
                                    TUBiddingResult result = TUBiddingResult.success(price, bidId, new BiddingNoticeTemplate(ad, logPrefix), TUAdConst.CURRENCY.USD);
                                    tuBiddingListener.onC2SBiddingResultWithCache(result, null);
                                }
                            } else {
                                // A null ad (-1) and exceptions while bidding (-2) both go through
                                // onError, where only the message reaches tuBiddingListener.
                                onError(-1, "广告请求对象为空");
                            }
                        } catch (Throwable throwable) {
                            onError(-2, "广告请求成功后TopOn处理出现异常: " + throwable);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (tuBiddingListener != null) {
                            tuBiddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail(message), null);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        // mImpressionListener is read when the event fires, so a listener set
                        // after loading still receives show, click and close.
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose(int closeType) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdDismiss();
                        }
                    }
                });
            } else if (tuBiddingListener != null) {
                // Without a slot_id nothing is loaded and the bid fails at once.
                tuBiddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail("广告位Id获取失败"), null);
            }
        } catch (Throwable throwable) {
            // Synchronous failures from the casts, initialization or load call end here as a
            // generic failed bid.
            Log.e("BX_SDK_ADS", logPrefix + "竞价广告请求异常 : " + throwable);
            if (tuBiddingListener != null) {
                tuBiddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail("广告请求异常"), null);
            }
        }
        // Returns true on every path; results travel only through tuBiddingListener.
        return true;
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        if (templateAd == null || viewGroup == null) {
            Log.e("BX_SDK_ADS", logPrefix + "广告对象为空或容器为空,展示失败 " + (templateAd != null));
            return;
        }
        // templateAd is not cleared on close here, so isAdReady keeps following the ad's own
        // isReady until destory.
        templateAd.showSplashAd(viewGroup);
    }

    @Override
    public boolean isAdReady() {
        // Requires both a stored ad and the ad's own readiness.
        return templateAd != null && templateAd.isReady();
    }

    @Override
    public void destory() {
        // Destroys and releases the ad once; a second call finds null and does nothing.
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return BlueXSdk.config().getSdkVersion();
    }

    @Override
    public String getNetworkName() {
        return "BlueX";
    }

    @Override
    public String getNetworkPlacementId() {
        // Null and empty both become "", so this never returns null.
        String codeId = TextUtils.isEmpty(placementId) ? "" : placementId;
        DebugLog.log(logPrefix + "getNetworkPlacementId() -> codeId = ", codeId);
        return codeId;
    }
}
