/*
 * Adapts a BlueXSdk banner to AdMob's mediation banner contract. load reads the placement string
 * from the server parameters and asks BlueXSdk for a banner. On success it switches to the main
 * thread, stores the template ad, reports a bid win, attaches a listener and hands this object to
 * AdMob. The callback AdMob returns is kept in a field that the listener reads, so events arriving
 * before onSuccess returns are logged but not forwarded.
 */
package com.alsatro.sdk.ads.adapter.admob;

import android.content.Context;
import android.os.BaseBundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.support.AdLog;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

/**
 * admob banner适配器
 */
public class AdmobBanner extends AdmobBase implements MediationBannerAd {

    public final String logTag = "Admob-Banner->";
    public BXTemplateAd templateAd;
    public MediationBannerAdCallback callback;

    public AdmobBanner() {}


    /**
     * Returns the stored template ad's view, or null before a successful load has stored one.
     */
    @NonNull
    @Override
    public View getView() {
        return (null != templateAd) ? templateAd.getTemplateView() : null;
    }

    /**
     * Failure codes sent to AdMob are -2 when the server parameters lack the placement key and -3
     * when anything in setup throws; a BlueXSdk load failure passes its own code and message
     * through unchanged.
     */
    public void load(@NonNull MediationBannerAdConfiguration adConfiguration,
                     @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationCallback) {
        try {
            Context context = adConfiguration.getContext();
            BaseBundle serverParams = adConfiguration.getServerParameters();
            AdLog.info(logTag + "发起请求,serverParams= " + serverParams);
            if (serverParams.containsKey(SERVER_PARAM_KEY)) {
                String parameter = (String) serverParams.get(SERVER_PARAM_KEY);
                AdLog.info(logTag + "codeId= " + parameter);
                InternalAdConfig configInfo = InternalAdConfig.create(parameter, "admob");
                BlueXSdk.getInstance().loadBannerAd(context, configInfo, new BXBannerAdListener() {
                    @Override
                    public void onFailed(int code, String msg) {
                        mediationCallback.onFailure(createAdError(code, msg));
                    }

                    @Override
                    public void onSuccess(BXTemplateAd bxTemplateAd) {
                        // A null ad on success is dropped without reporting anything to AdMob.
                        if (bxTemplateAd != null) {
                            // Processing is posted to the main handler, so templateAd, the
                            // listener and the AdMob callback are all set on the main thread.
                            PlatformSdk.Companion.getMainHandler().post(() -> processAd(bxTemplateAd, mediationCallback));
                        }
                    }

                    private void processAd(BXTemplateAd bxTemplateAd, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationCallback) {
                        try {
                            templateAd = bxTemplateAd;
                            // Reports the win at the ad's own bid price right at handoff, unlike
                            // the rewarded adapter, which reports it at show time.
                            bxTemplateAd.biddingSuccess(bxTemplateAd.getBidPrice());
                            bxTemplateAd.setTemplateAdListener(new BXTemplateAd.AdListener() {
                                @Override
                                public void onAdShow() {
                                    AdLog.debug(logTag + "banner广告展示");
                                    if (callback != null) {
                                        callback.onAdOpened();
                                        // An on-screen banner counts as both opened and one
                                        // impression for AdMob.
                                        callback.reportAdImpression();
                                    }

                                }

                                @Override
                                public void onAdClick() {
                                    AdLog.debug(logTag + "banner广告点击");
                                    if (callback != null) {
                                        callback.reportAdClicked();
                                    }

                                }

                                @Override
                                public void onAdClose() {
                                    AdLog.debug(logTag + "banner广告关闭");
                                    if (callback != null) {
                                        callback.onAdClosed();
                                    }

                                }

                                @Override
                                public void onVideoComplete() {
                                    AdLog.debug(logTag + "banner广告播放完成");
                                }

                                @Override
                                public void onVideoError() {
                                    AdLog.error(logTag + "banner广告播放错误");
                                }
                            });
                            // onSuccess returns the event callback; assigning it here, after the
                            // listener is attached, is what turns on forwarding in the listener
                            // above.
                            callback = mediationCallback.onSuccess(AdmobBanner.this);
                        } catch (Throwable e) {
                            AdLog.error(logTag + "banner->请求成功后处理异常: " + e);
                            // A throw in this block, including one from onSuccess, is reported to
                            // AdMob as code -1 through this listener's onFailed.
                            onFailed(-1, "请求成功后处理异常: " + e);
                        }
                    }
                });

            } else {
                AdLog.error(logTag + "banner->广告位为空,不发起广告请求");
                mediationCallback.onFailure(createAdError(-2, "Params is null"));
            }
        } catch (Throwable e) {
            AdLog.error(logTag + "requestBannerAd异常 : " + e);
            mediationCallback.onFailure(createAdError(-3, "requestBannerAd Exception : " + e));
        }
    }

}
