/*
 * Acts as the single public entry point of the ad SDK. init runs a fixed chain of setup calls: the
 * context holder, the init-state manager, the foreground/background tracker, SdkInfo, the HTTP
 * client, the server config and device info. It then sets the shared initialized flag and reports
 * success or failure through InitStateManager. Each load method builds a new loader or splash
 * object on every call and passes it the caller's context, config and listener.
 */
package com.alsatro.sdk.ads;

import android.content.Context;
import android.util.Log;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.BlueXAdInterface;
import com.alsatro.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXInteractionAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXRewardAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXSplashAdListener;
import com.alsatro.sdk.ads.interfaces.nativead.BXNativeAdListener;
import com.alsatro.sdk.adloader.BannerAdLoader;
import com.alsatro.sdk.adloader.InterstitialAdLoader2;
import com.alsatro.sdk.adloader.NativeAdCache;
import com.alsatro.sdk.adloader.RewardAdCache;
import com.alsatro.sdk.common.config.BXConfig;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.interfaces.ConfigInterface;
import com.alsatro.sdk.core.ContextInitializer;
import com.alsatro.sdk.core.SdkInfo;
import com.alsatro.sdk.core.ServerConfig;
import com.alsatro.sdk.interstitial.SplashAd2;
import com.alsatro.sdk.network.http.HttpClientManager;
import com.alsatro.sdk.state.InitStateManager;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.AppLifecycleTracker;

/**
 * <p>BlueX SDK 入口</p>
 *
 */
public class BlueXSdk implements BlueXAdInterface {

    /**
     * Returns the instance that Holder creates once when its class loads, so every caller reads
     * and writes the same initialized flag.
     */
    public static BlueXAdInterface getInstance() {
        return Holder.get();
    }

    /**
     * SDK 完成初始化标识
     */
    public boolean initialized = false;

    /**
     * sdk初始化
     *
     * @param context Context
     * @param config  初始化参数集合
     */
    @Override
    public void init(Context context, BXConfig config) {
        // Catching Throwable means an exception or error from any step below ends init in the
        // failure branch instead of reaching the host app.
        try {
            // A null context throws here, and that is reported through the failure branch below.
            Context applicationContext = context.getApplicationContext();
            new ContextInitializer(applicationContext);

            // Set up before the later steps, so it can receive onInitFailed if one of them throws.
            InitStateManager.getInstance().init(context);
            //初始化App前后台时间监听
            AppLifecycleTracker.init(applicationContext);
            //SDK信息类单例初始化
            SdkInfo.getInstance().init(context);
            //初始化网络请求客户端单例
            HttpClientManager.getInstance().init(context);
            //初始化服务器配置类单例
            ServerConfig.Holder.get().init(context);
            //收集设备信息
            PlatformSdk.device().initialize(applicationContext);
            //初始化成功标识
            initialized = true;
            //SDK初始化完成通知
            InitStateManager.getInstance().onInitComplete();
            AdLog.info("BlueX-SDK初始化完成");
        } catch (Throwable e) {
            // The flag is already true before onInitComplete and the log call, so if either of
            // those throws, the flag is reset here.
            initialized = false;
            // The failure code is always -1, and the message can be null for exceptions created
            // without one.
            InitStateManager.getInstance().onInitFailed(-1, e.getMessage());
            Log.e("BX_SDK_ADS", "BlueX-SDK初始化异常 : " + e);
        }
    }

    /**
     * SDK是否初始化成功
     *
     * @return boolean
     */
    @Override
    public boolean isInitSuccess() {
        // Reflects only the most recent init call; it stays false if init was never called.
        return initialized;
    }

    /**
     * SDK配置参数
     */
    public static ConfigInterface config() {
        // Returns the same SdkInfo singleton that init prepares.
        return SdkInfo.getInstance();
    }

    @Override
    @Deprecated
    public void loadSplashAd(Context context, BXAdConfig splashAdConfig, BXSplashAdListener listener) {
        // Creates a new SplashAd2 on each call, and this class keeps no reference to it.
        SplashAd2 splashAd2 = new SplashAd2(context, splashAdConfig);
        splashAd2.loadAd(listener);
    }

    @Override
    public void loadInteractionAd(Context context, BXAdConfig adConfig, BXInteractionAdListener listener) {
        InterstitialAdLoader2 interstitialAdLoader2 = new InterstitialAdLoader2();
        interstitialAdLoader2.requestCachedAd(context, adConfig, listener);
    }

    @Override
    public void loadBannerAd(Context context, BXAdConfig adConfig, BXBannerAdListener listener) {
        BannerAdLoader bannerAdLoader = new BannerAdLoader();
        bannerAdLoader.requestCachedAd(context, adConfig, listener);
    }

    @Override
    public void loadRewardVideoAd(Context context, BXAdConfig adConfig, BXRewardAdListener listener) {
        RewardAdCache rewardAdLoader2 = new RewardAdCache();
        rewardAdLoader2.loadRewardVideo(context, adConfig, listener);
    }

    @Override
    public void loadFeedNativeAd(Context context, BXAdConfig adConfig, BXNativeAdListener listener) {
        NativeAdCache adCache = new NativeAdCache();
        adCache.loadNativeAd(context, adConfig, listener);
    }

    public static class Holder {
        /**
         * Built eagerly the first time Holder is used, with no locking needed.
         */
        public static final BlueXAdInterface INSTANCE = new BlueXSdk();

        public static BlueXAdInterface get() {
            return INSTANCE;
        }

    }
}
