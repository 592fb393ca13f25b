/*
 * Implements an AppLovin MAX mediation adapter that serves banner, interstitial and rewarded ads
 * from the BlueX SDK. Each load call turns the MAX placement id into an InternalAdConfig tagged
 * "max" and hands BlueXSdk a listener object from this package. On success, those listeners store
 * the ad back into this adapter on the main thread through the static setters. The show methods
 * then act on the stored ads, and onDestroy destroys and clears all three. Invalid activities or
 * missing parameters on load, and throwables on load or show, reach MAX as failure callbacks
 * rather than being rethrown.
 */
package com.alsatro.sdk.ads.adapter.max;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.adapter.DMSdkManager;
import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ViewUtils;

public class MaxNetworkAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxRewardedAdapter, MaxInterstitialAdapter {


    /**
     * Holds the last ad delivered by each load path. The listener objects write it through the
     * static setters, the show methods read it, and onDestroy destroys and nulls it; a later load
     * replaces the reference.
     */
    public BXTemplateAd rewardedAd;
    public BXTemplateAd bannerAd;
    public BXTemplateAd interstitialAd;

    public MaxNetworkAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    // Used by the load listeners to keep the loaded ads
    public static BXTemplateAd setBannerAd(MaxNetworkAdapter adapter, BXTemplateAd ad) {
        adapter.bannerAd = ad;
        return ad;
    }

    public static BXTemplateAd setRewardedAd(MaxNetworkAdapter adapter, BXTemplateAd ad) {
        adapter.rewardedAd = ad;
        return ad;
    }

    public static BXTemplateAd setInterstitialAd(MaxNetworkAdapter adapter, BXTemplateAd ad) {
        adapter.interstitialAd = ad;
        return ad;
    }

    /**
     * Reports the AppLovin SDK's version constant as this adapter's version, while getSdkVersion
     * below reports the BlueX SDK's configured version.
     */
    @Override
    public String getAdapterVersion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    public String getSdkVersion() {
        return BlueXSdk.config().getSdkVersion();
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final OnCompletionListener onCompletionListener) {
        try {
            Log.i("BX_SDK_ADS", "Max-触发初始化接口");
            // Success is reported only on this path. An invalid activity reports failure; a null
            // listener or a throwable is only logged.
            if (ViewUtils.isActivityValid(activity) && onCompletionListener != null) {
                // Success is reported as soon as initSdk returns; nothing here waits on a result
                // from it.
                DMSdkManager.getInstance().initSdk(activity, null);
                onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, "");
            } else {
                Log.e("BX_SDK_ADS", "Max-适配器初始化失败");
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, "");
                }
            }
        } catch (Throwable th) {
            Log.e("BX_SDK_ADS", "Max-适配器初始化异常: " + th);
        }
    }


    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity,
                             final MaxAdViewAdapterListener listener) {
        try {
            // An invalid activity or null parameters fail at once with code -2, and a throwable
            // anywhere in the request, including one thrown synchronously by loadBannerAd, fails
            // with -3. A null listener makes both failures silent.
            if (ViewUtils.isActivityValid(activity) && parameters != null) {
                final String codeId = parameters.getThirdPartyAdPlacementId();
                AdLog.info("Max-Banner->发起请求,codeId: " + codeId);
                // The MAX third-party placement id becomes the BlueX code id, tagged with the
                // network name "max".
                InternalAdConfig adConfig = InternalAdConfig.create(codeId, "max");
                BlueXSdk.getInstance().loadBannerAd(activity, adConfig, new MaxNetworkAdapter$1(this, listener));
            } else {
                AdLog.error("Max-Banner->发起请求失败,参数为空");
                if (listener != null) {
                    listener.onAdViewAdLoadFailed(new MaxAdapterError(-2, "发起请求失败,参数为空"));
                }
            }
        } catch (Throwable e) {
            AdLog.info("Max-Banner->广告请求异常 : " + e);
            if (listener != null) {
                listener.onAdViewAdLoadFailed(new MaxAdapterError(-3, "广告请求异常 : " + e));

            }
        }
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity,
                                   final MaxInterstitialAdapterListener listener) {
        try {
            // Follows the same flow as the banner load, with code -3 for an invalid activity or
            // null parameters and -4 for a throwable. MAX is told of success only once the BlueX
            // ad has rendered.
            if (ViewUtils.isActivityValid(activity) && parameters != null) {
                final String codeId = parameters.getThirdPartyAdPlacementId();
                AdLog.info("Max-插屏广告->codeId: " + codeId);
                InternalAdConfig adConfig = InternalAdConfig.create(codeId, "max");
                BlueXSdk.getInstance().loadInteractionAd(activity, adConfig, new MaxNetworkAdapter$3(this, listener));
            } else {
                AdLog.error("Max-插屏->发起请求失败,参数为空");
                if (listener != null) {
                    listener.onInterstitialAdLoadFailed(
                            new MaxAdapterError(-3, "发起请求失败,参数为空"));
                }
            }
        } catch (Throwable e) {
            AdLog.info("Max-插屏->广告请求异常 : " + e);
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(
                        new MaxAdapterError(-4, "广告请求异常 : " + e));

            }
        }
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        try {
            // Follows the same flow again, with codes -2 and -3 as for banners; success reaches
            // MAX only after the rewarded ad renders.
            if (ViewUtils.isActivityValid(activity) && parameters != null) {
                final String codeId = parameters.getThirdPartyAdPlacementId();
                AdLog.info("Max-激励视频->codeId: " + codeId);
                InternalAdConfig adConfig = InternalAdConfig.create(codeId, "max");
                BlueXSdk.getInstance().loadRewardVideoAd(activity, adConfig, new MaxNetworkAdapter$2(this, listener));
            } else {
                AdLog.error("Max-激励视频->发起请求失败,参数为空");
                if (listener != null) {
                    listener.onRewardedAdLoadFailed(new MaxAdapterError(-2, "发起请求失败,参数为空"));
                }
            }
        } catch (Throwable e) {
            AdLog.info("Max-激励视频->广告请求异常 : " + e);
            if (listener != null) {
                listener.onRewardedAdLoadFailed(new MaxAdapterError(-3, "广告请求异常 : " + e));
            }
        }
    }

    /**
     * Releases every stored ad and nulls its field, so a later show call finds no ad and reports a
     * display failure; fields that are already null are skipped.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }


    /**
     * Shows whichever rewarded ad was stored last, with no activity validity or readiness check.
     * The stored ad's own bid price is reported as the winning bid right before showing.
     */
    @Override
    public void showRewardedAd(MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener) {
        try {
            if (rewardedAd != null) {
                rewardedAd.biddingSuccess(rewardedAd.getBidPrice());
                //添加激励视频展示逻辑
                rewardedAd.showRewardVideoAd(activity);
            } else {
                // With no stored ad the failure code is -3, while a throwable from bidding or
                // showing is logged and reported as INTERNAL_ERROR instead.
                if (maxRewardedAdapterListener != null) {
                    maxRewardedAdapterListener.onRewardedAdDisplayFailed(new MaxAdapterError(-3, "ad is null , show failed "));
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log("Max->激励视频显示异常: ", e);
            if (maxRewardedAdapterListener != null) {
                maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
            }
        }
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity, MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        try {
            // Requires a valid activity, a stored ad and isReady(); failing any of these gives
            // code -5 and the ad is not shown. No bid is reported here because the interstitial
            // listener already did so when the ad loaded.
            if (ViewUtils.isActivityValid(activity) && interstitialAd != null && interstitialAd.isReady()) {
                //添加插屏展示逻辑
                interstitialAd.showInteractionAd(activity);
            } else {
                if (maxInterstitialAdapterListener != null) {
                    maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(new MaxAdapterError(-5, "Activity为空或广告对象为空,播放失败"));
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log("Max->插屏显示异常: ", e);
            if (maxInterstitialAdapterListener != null) {
                maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
            }
        }
    }
}
