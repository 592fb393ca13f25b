/*
 * Bridges a BlueXSdk interstitial to AdMob's mediation interstitial contract in two phases. load
 * resolves the placement from the server parameters, requests the ad, ignores the load-success
 * step and waits for render success. It then attaches an event listener on the main thread, stores
 * the ad, reports a bid win and passes this object to AdMob. showAd later shows the stored ad in
 * an Activity, and both it and the listener check the AdMob callback for null before reporting.
 */
package com.alsatro.sdk.ads.adapter.admob;

import android.app.Activity;
import android.content.Context;
import android.os.BaseBundle;

import androidx.annotation.NonNull;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXInteractionAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.support.AdLog;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

/**
 * admob 插屏适配器
 */
public class AdmobInteraction extends AdmobBase implements MediationInterstitialAd {

    public final String logTag = "Admob插屏->";
    /**
     * Set from AdMob's onSuccess return value; it stays null until then and on every failure path.
     */
    public MediationInterstitialAdCallback callback;
    public BXTemplateAd templateAd;
    /**
     * Context from the load configuration, used for the load request.
     */
    public Context context;

    public AdmobInteraction() {}

    /**
     * Failure codes sent to AdMob are -3 for a missing placement key, -5 for a setup exception and
     * -2 for a throw while processing the rendered ad; load and render failures pass BlueXSdk's
     * code through.
     */
    public void load(@NonNull MediationInterstitialAdConfiguration adConfiguration,
                     @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationCallback) {
        try {
            context = adConfiguration.getContext();
            BaseBundle serverParams = adConfiguration.getServerParameters();
            AdLog.info(logTag + "发起请求,serverParams= " + serverParams);
            if (serverParams.containsKey(SERVER_PARAM_KEY)) {
                String parameter = (String) serverParams.get(SERVER_PARAM_KEY);
                InternalAdConfig configInfo = InternalAdConfig.create(parameter, "admob");
                BlueXSdk.getInstance().loadInteractionAd(context, configInfo, new BXInteractionAdListener() {
                    @Override
                    public void onLoadFailed(int code, String msg) {
                        mediationCallback.onFailure(createAdError(code, msg));
                    }

                    @Override
                    public void onLoadSuccess(BXTemplateAd bxTemplateAd) {

                    }

                    @Override
                    public void onRenderFailed(int code, String msg) {
                        mediationCallback.onFailure(createAdError(code, msg));
                    }

                    @Override
                    public void onRenderSuccess(BXTemplateAd bxTemplateAd) {

                        // A null rendered ad is dropped without telling AdMob.
                        if (bxTemplateAd != null) {
                            PlatformSdk.Companion.getMainHandler().post(() -> processAd(bxTemplateAd, mediationCallback));
                        }
                    }

                    private void processAd(BXTemplateAd bxTemplateAd, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationCallback) {
                        try {
                            bxTemplateAd.setInteractionAdListener(new BXTemplateAd.InteractionAdListener() {
                                @Override
                                public void onAdShow() {
                                    AdLog.debug(logTag + "插屏广告展示");
                                    if (callback != null) {
                                        callback.onAdOpened();
                                        // Showing is reported to AdMob as both opened and one
                                        // impression.
                                        callback.reportAdImpression();
                                    }

                                }

                                @Override
                                public void onAdClick() {
                                    AdLog.debug(logTag + "插屏广告点击");
                                    if (callback != null) {
                                        callback.reportAdClicked();
                                    }

                                }

                                @Override
                                public void onAdClose() {
                                    AdLog.debug(logTag + "插屏广告关闭");
                                    if (callback != null) {
                                        callback.onAdClosed();
                                    }

                                }
                            });
                            AdLog.debug("Admob插屏->回调请求成功");
                            // templateAd is stored before onSuccess so that any showAd call after
                            // the handoff finds it; while it is null, showAd reports -4.
                            templateAd = bxTemplateAd;
                            // The bid win is reported at the ad's own price when the ad is handed
                            // over, not when it is shown.
                            bxTemplateAd.biddingSuccess(bxTemplateAd.getBidPrice());
                            callback = mediationCallback.onSuccess(AdmobInteraction.this);

                        } catch (Throwable e) {
                            AdLog.error(logTag + "渲染完成后处理异常: " + e);
                            // A throw in this block, including one from onSuccess, is reported
                            // through onLoadFailed as code -2.
                            onLoadFailed(-2,"请求成功后处理异常: " + e);
                        }
                    }
                });
            } else {
                AdLog.error(logTag + "广告位为空,不发起广告请求");
                mediationCallback.onFailure(createAdError(-3, "Params is null"));
            }
        } catch (Throwable e) {
            AdLog.error(logTag + "请求广告异常 : " + e);
            mediationCallback.onFailure(createAdError(-5, "request Interaction Ad Exception : " + e));
        }
    }

    @Override
    public void showAd(@NonNull Context context) {

        try {
            // The ad is shown only when the context passed to showAd is an Activity and the ad is
            // ready. Otherwise AdMob gets code -4, provided onSuccess has already returned.
            if (null == context || !(context instanceof Activity) || null == templateAd ||
                    !templateAd.isReady() ) {
                AdLog.error(logTag + "播放传入的Context非Activity,展示失败");
                if (null != callback) {
                    callback.onAdFailedToShow(createAdError(-4, "context not instanceof Activity,ad show failed"));
                }
            } else {
                // Reached only for an Activity context and a ready ad; what happens next reaches
                // AdMob through the interaction listener's show, click and close events.
                templateAd.showInteractionAd((Activity) context);
            }
        } catch (Throwable e) {
            // A throw during show is only logged, and AdMob gets no failure callback for it.
            ErrorLogger.log(logTag + "显示异常: ",e);
        }

    }
}
