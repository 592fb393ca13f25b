/*
 * Entry point that AdMob mediation uses to reach BlueXSdk. initialize takes the server parameters
 * of the first mediation configuration, converts them to a map and hands them to DMSdkManager.
 * Each load method creates a fresh per-ad adapter object and delegates to its load. Both version
 * methods report the same version, parsed from SdkInfo.
 */
package com.alsatro.sdk.ads.adapter.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alsatro.sdk.ads.adapter.DMSdkManager;
import com.alsatro.sdk.core.SdkInfo;
import com.alsatro.sdk.support.ViewUtils;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.List;

/**
 * admob 适配器，实现封装好的三种类型广告
 */
public class AdmobNetworkAdapter extends Adapter {

    public final String logTag = "Admob->";

    public AdmobNetworkAdapter() {}

    @Override
    public VersionInfo getVersionInfo() {
        return buildSdkVersionInfo();
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return buildSdkVersionInfo();
    }

    public static VersionInfo buildSdkVersionInfo() {
        String sdkApiVersion = SdkInfo.getInstance().getSdkVersion();

        String[] arr = sdkApiVersion.split("\\.");
        if (arr.length >= 3) {
            int major = Integer.parseInt(arr[0]);
            int minor = Integer.parseInt(arr[1]);
            int micro = Integer.parseInt(arr[2]);

            return new VersionInfo(major, minor, micro);
        }

        return new VersionInfo(0, 0, 0);
    }

    @Override
    public void initialize(@NonNull Context context,
                           @NonNull InitializationCompleteCallback callback,
                           @NonNull List<MediationConfiguration> list) {
        try {
            Log.i("BX_SDK_ADS", logTag + "触发初始化接口");
            MediationConfiguration configuration = null;
            // Only the first configuration is read and any others are ignored; an empty list
            // leaves the parameters null, and that null is passed on to ViewUtils.toMap.
            if (list.size() > 0) {
                configuration = list.get(0);
            }
            Bundle serverParameters = null;
            if (null != configuration) {
                serverParameters = configuration.getServerParameters();
            }
            // initSdk catches every Throwable itself, so initialization is reported as succeeded
            // even when BlueXSdk setup failed inside it.
            DMSdkManager.getInstance().initSdk(context, ViewUtils.toMap(serverParameters));

            callback.onInitializationSucceeded();
        } catch (Throwable e) {
            Log.e("BX_SDK_ADS", logTag + "初始化异常 : " + e);
            callback.onInitializationFailed("init exception : " + e);
        }
    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        // A new object is made for each request, so each ad keeps its own templateAd and AdMob
        // callback fields.
        AdmobRewardVideo admobRewardVideo = new AdmobRewardVideo();
        admobRewardVideo.load(mediationRewardedAdConfiguration, mediationAdLoadCallback);
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                   @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        AdmobInteraction admobInteraction = new AdmobInteraction();
        admobInteraction.load(mediationInterstitialAdConfiguration, mediationAdLoadCallback);
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration,
                             @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        AdmobBanner admobBanner = new AdmobBanner();
        admobBanner.load(mediationBannerAdConfiguration, mediationAdLoadCallback);
    }

}
