/*
 * Pauses the splash countdown when the ad's lifecycle stops, then listens for window focus to
 * resume it.
 */
package com.alsatro.sdk.interstitial;

import com.alsatro.sdk.listener.StopListener;
import com.alsatro.sdk.log.ErrorLogger;

/**
 * 广告生命周期监听器（暂停时暂停倒计时）
 */
public class SplashStopListener implements StopListener {

    public final SplashAd2 splashAd;                              // 外部类的引用对象

    public SplashStopListener(SplashAd2 splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void onStop() {
        try {
            if (splashAd.splashView == null) {
                return;
            }
            // Pausing happens at once, while the focus listener is added 100 ms later in a
            // separate handler turn. With no view, the ad has already been torn down and nothing
            // is done.
            splashAd.getHandler().postDelayed(this::registerFocusListener, 100);
            splashAd.pauseTimer();
        } catch (Throwable e) {
            ErrorLogger.log("开屏->Web重定向暂停计时后,监测焦点出现异常 : ", e);
        }
    }

    private void registerFocusListener() {                  // 注册焦点监听
        splashAd.splashView.getViewTreeObserver().addOnWindowFocusChangeListener(new SplashFocusListener(this));
    }
}
