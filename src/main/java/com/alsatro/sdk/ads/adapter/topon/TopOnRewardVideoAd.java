/*
 * Bridges a BlueXSdk reward video into the ThinkUp mediation CustomRewardVideoAdapter through
 * client-side bidding. The framework calls startBiddingRequest, which reads the slot id,
 * initializes DMSdkManager and loads through BlueXSdk. Once the ad renders, the adapter keeps it
 * in templateAd and reports its price as a bid. show then attaches a listener that forwards
 * playback events to mImpressionListener and plays the ad. templateAd is the state that show,
 * isAdReady and destory share, and a successful bid must fill it before show can play anything.
 */
package com.alsatro.sdk.ads.adapter.topon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.adapter.DMSdkManager;
import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXRewardAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ViewUtils;
import com.thinkup.core.api.TUAdConst;
import com.thinkup.core.api.TUBiddingListener;
import com.thinkup.core.api.TUBiddingResult;
import com.thinkup.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.thinkup.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

import java.util.Map;
import java.util.UUID;

public class TopOnRewardVideoAd extends CustomRewardVideoAdapter {

    /**
     * Prepended to every log line this adapter writes, so its output can be told apart from the
     * splash adapter's.
     */
    public final String logPrefix = "TopOn激励视频->";
    /**
     * Set only in onRenderSuccess and cleared on close or destory; while null, isAdReady is false
     * and show reports a play failure.
     */
    public BXTemplateAd templateAd;
    /**
     * Taken from serverExtra "slot_id" during bidding; stays null until a request carries that
     * key.
     */
    public String placementId;


    /**
     * Only logs; the load is issued from startBiddingRequest, so nothing is requested here.
     */
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        AdLog.info(logPrefix + "发起正常广告请求");
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, TUBiddingListener tuBiddingListener) {
        try {
            Log.i("BX_SDK_ADS", logPrefix + "发起bidding竞价请求,serverExtra =" + (serverExtra == null ? "" : serverExtra.toString()) + " ,\n" + "localExtra = " + (localExtra != null ? localExtra.toString() : ""));
            if (serverExtra != null && serverExtra.containsKey("slot_id")) {
                // A value that is not a String throws ClassCastException here, which the outer
                // catch turns into a failed bid.
                placementId = (String) serverExtra.get("slot_id");
                Log.i("BX_SDK_ADS", logPrefix + "codeId: " + placementId);
                // The manager is initialized with localExtra before every load request below.
                DMSdkManager.getInstance().initSdk(context, localExtra);
                InternalAdConfig bxAdConfig = InternalAdConfig.create(placementId, "topon");
                BlueXSdk.getInstance().loadRewardVideoAd(context, bxAdConfig, new BXRewardAdListener() {
                    @Override
                    public void onLoadSuccess(BXTemplateAd ad) {
                        //这里不回调
                    }

                    @Override
                    public void onRenderSuccess(BXTemplateAd ad) {
                        try {
                            if (ad != null) {
                                // Stored before the bid is reported so that show and isAdReady
                                // find the ad if the bid wins.
                                templateAd = ad;
                                if (tuBiddingListener != null) {
                                    double price = ad.getBidPrice();
                                    String bidId = UUID.randomUUID().toString();
                                    // The ad's own price is bid in US dollars, so a getBidPrice()
                                    // of 2.5 becomes a 2.5 USD bid, with a fresh random UUID as
                                    // the bid id.
                                    TUBiddingResult result = TUBiddingResult.success(price, bidId, new BiddingNoticeTemplate(ad, logPrefix), TUAdConst.CURRENCY.USD);
                                    tuBiddingListener.onC2SBiddingResultWithCache(result, null);
                                }
                            } else {
                                // A null ad goes to this listener's own onLoadFailed and so
                                // becomes a failed bid; the code -1 is dropped there, because only
                                // the message is forwarded.
                                onLoadFailed(-1, "广告请求对象为空");
                            }
                        } catch (Throwable throwable) {
                            // Exceptions raised while building or reporting the bid take the same
                            // failure path, with code -2.
                            onLoadFailed(-2, "广告请求成功后TopOn处理出现异常: " + throwable);
                        }
                    }

                    @Override
                    public void onLoadFailed(int code, String message) {
                        if (tuBiddingListener != null) {
                            tuBiddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail(message), null);
                        }
                    }

                    @Override
                    public void onRenderFail(int code, String message) {
                        if (tuBiddingListener != null) {
                            tuBiddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail(message), null);
                        }
                    }
                });
            } else if (tuBiddingListener != null) {
                // Without a slot_id nothing is loaded and the bid fails at once.
                tuBiddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail("广告位Id获取失败"), null);
            }
        } catch (Throwable throwable) {
            // Synchronous failures from the cast, the initialization or the load call end here as
            // a generic failed bid.
            Log.e("BX_SDK_ADS", logPrefix + "竞价广告请求异常 : " + throwable);
            if (tuBiddingListener != null) {
                tuBiddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail("广告请求异常"), null);
            }
        }
        return true;
    }

    @Override
    public void show(Activity activity) {
        // Reports a play failure to mImpressionListener and returns when there is no ad or the
        // activity is not alive.
        if (templateAd == null || !ViewUtils.isActivityAlive(activity)) {
            Log.e("BX_SDK_ADS", logPrefix + "广告对象为空或Activity为空,展示失败 " + (templateAd != null));
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("-1", "广告对象为空或Activity为空,展示失败");
            }
            return;
        }

        // A new listener is attached on every show, replacing any earlier one; each callback
        // checks mImpressionListener for null before forwarding.
        templateAd.setRewardAdListener(new BXTemplateAd.RewardAdListener() {

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onRewardArrived(boolean rewardValid, Bundle bundle) {
                // Only a valid reward is forwarded; the bundle is not read.
                if (rewardValid && mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }

            @Override
            public void onAdClose() {
                // Cleared before notifying, so after a close isAdReady is false and a further show
                // reports a failure instead of replaying.
                templateAd = null;
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdVideoStart() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdVideoEnd() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onVideoError() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed("-1", "播放失败");
                }
            }
        });
        // Called after the listener is attached, so events raised during showing reach it.
        templateAd.showRewardVideoAd(activity);
    }

    @Override
    public boolean isAdReady() {
        // Requires both a stored ad and the ad's own readiness.
        return templateAd != null && templateAd.isReady();
    }

    @Override
    public void destory() {
        // The ad is destroyed and released once; a second call finds null and does nothing.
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
