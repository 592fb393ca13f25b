/*
 * Bridges a BlueXSdk rewarded video to AdMob's mediation rewarded contract. load reads the
 * placement from the server parameters and requests the video; load success is ignored. Render
 * success moves to the main thread, stores the ad, attaches a reward listener and passes this
 * object to AdMob. showAd reports the bid win and shows the stored ad in an Activity, and listener
 * events reach AdMob only after the callback field is set from onSuccess.
 */
package com.alsatro.sdk.ads.adapter.admob;

import android.app.Activity;
import android.content.Context;
import android.os.BaseBundle;

import androidx.annotation.NonNull;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXRewardAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.support.AdLog;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

/**
 * admob 激励适配器
 */
public class AdmobRewardVideo extends AdmobBase implements MediationRewardedAd {

    public final String logTag = "Admob激励视频->";
    /**
     * Null until onSuccess returns; all listener forwarding and showAd's failure report depend on
     * it.
     */
    public MediationRewardedAdCallback callback;
    public BXTemplateAd templateAd;

    public AdmobRewardVideo() {}

    /**
     * Unlike the other adapters, the context is read straight from the configuration and not kept.
     * Failure codes are -3 for a missing placement key, -5 for a setup exception and -2 for a
     * throw while processing the rendered ad; load and render failures pass BlueXSdk's code
     * through.
     */
    public void load(@NonNull MediationRewardedAdConfiguration adConfiguration,
                     @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationCallback) {
        try {
            BaseBundle serverParams = adConfiguration.getServerParameters();
            AdLog.info(logTag + "发起请求,serverParams= " + serverParams);
            if (serverParams.containsKey(SERVER_PARAM_KEY)) {
                String parameter = (String) serverParams.get(SERVER_PARAM_KEY);
                InternalAdConfig configInfo = InternalAdConfig.create(parameter, "admob");
                BlueXSdk.getInstance().loadRewardVideoAd(adConfiguration.getContext(), configInfo,
                        new BXRewardAdListener() {
                            @Override
                            public void onLoadFailed(int code, String msg) {
                                mediationCallback.onFailure(createAdError(code, msg));
                            }

                            @Override
                            public void onLoadSuccess(BXTemplateAd bxTemplateAd) {
                                //加载成功，等待渲染回调
                            }

                            @Override
                            public void onRenderFail(int code, String msg) {
                                // A render failure goes to AdMob as a load failure, because
                                // onSuccess is only called after render success.
                                mediationCallback.onFailure(createAdError(code, msg));
                            }

                            @Override
                            public void onRenderSuccess(BXTemplateAd bxTemplateAd) {
                                // A null rendered ad is dropped with no AdMob callback.
                                if (bxTemplateAd != null) {
                                    PlatformSdk.Companion.getMainHandler().post(() -> processAd(bxTemplateAd, mediationCallback));
                                }
                            }

                            private void processAd(BXTemplateAd adData, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> adCallback) {
                                try {
                                    // Stored before onSuccess, so showAd finds it after the
                                    // handoff.
                                    templateAd = adData;
                                    adData.setRewardAdListener(new BXTemplateAd.RewardAdListener() {
                                        @Override
                                        public void onAdShow() {
                                            AdLog.debug(logTag + "激励视频展示");
                                            if (null != callback) {
                                                callback.onAdOpened();
                                                callback.reportAdImpression();
                                                // AdMob's video start is signalled at show time
                                                // together with opened and impression, since
                                                // onAdVideoStart below forwards nothing.
                                                callback.onVideoStart();
                                            }

                                        }

                                        @Override
                                        public void onAdClick() {
                                            AdLog.debug(logTag + "激励视频点击");
                                            if (null != callback) {
                                                callback.reportAdClicked();
                                            }

                                        }

                                        @Override
                                        public void onAdClose() {
                                            AdLog.debug(logTag + "激励视频关闭");
                                            if (null != callback) {
                                                // Close is forwarded whether or not a reward was
                                                // granted.
                                                callback.onAdClosed();
                                            }

                                        }

                                        @Override
                                        public void onAdVideoStart() {
                                        }

                                        @Override
                                        public void onAdVideoEnd() {
                                            AdLog.debug(logTag + "激励视频播放完成");
                                            if (null != callback) {
                                                // End of playback maps to AdMob's video-complete,
                                                // which is separate from the reward.
                                                callback.onVideoComplete();
                                            }

                                        }

                                        @Override
                                        public void onVideoError() {
                                            AdLog.error(logTag + "激励视频播放错误");
                                            if (null != callback) {
                                                // A playback error is reported to AdMob as a show
                                                // failure with code -2.
                                                callback.onAdFailedToShow(createAdError(-2, "video render failed"));
                                            }

                                        }

                                        @Override
                                        public void onRewardArrived(boolean rewardValid, android.os.Bundle bundle) {
                                            AdLog.debug(logTag + "激励视频发放奖励");
                                            // The reward goes to AdMob only when BlueXSdk marks it
                                            // valid; the bundle is not read and no reward item is
                                            // passed.
                                            if (null != callback && rewardValid) {
                                                callback.onUserEarnedReward();
                                            }

                                        }
                                    });
                                    AdLog.debug(logTag + "回调请求成功");
                                    // Assigning the returned callback is what turns on forwarding
                                    // in the listener above.
                                    callback = adCallback.onSuccess(AdmobRewardVideo.this);
                                } catch (Throwable e) {
                                    AdLog.error(logTag + "渲染完成后处理异常: " + e);
                                    // A throw in this block, including one from onSuccess, is
                                    // reported through onLoadFailed as code -2.
                                    onLoadFailed(-2, "请求成功后处理异常: " + e);
                                }
                            }


                        });
            } else {
                AdLog.error(logTag + "广告位为空,不发起广告请求");
                mediationCallback.onFailure(createAdError(-3, "Params is null"));
            }
        } catch (Throwable e) {
            AdLog.error(logTag + "请求异常: " + e);
            mediationCallback.onFailure(createAdError(-5, "load Rewarded Ad Exception: " + e));
        }
    }

    @Override
    public void showAd(@NonNull Context context) {

        try {
            // Like the interstitial, this checks the context passed to showAd. A non-Activity
            // context or an ad that is missing or not ready reports code -4.
            if (null == context || !(context instanceof Activity) || null == templateAd ||
                    !templateAd.isReady()) {
                AdLog.error(logTag + "播放失败");
                if (null != callback) {
                    callback.onAdFailedToShow(createAdError(-4, "context not instanceof Activity,ad show failed"));
                }
            } else {
                //展示前上报竞价成功
                templateAd.biddingSuccess(templateAd.getBidPrice());
                // Shows only after the bid win is reported above; the banner and interstitial
                // report theirs at handoff instead, so here an ad that is never shown reports no
                // win.
                templateAd.showRewardVideoAd((Activity) context);
            }
        } catch (Throwable e) {
            // A throw during show is only logged, and AdMob gets no show-failure callback for it.
            ErrorLogger.log(logTag + "显示异常: ",e);
        }

    }
}
