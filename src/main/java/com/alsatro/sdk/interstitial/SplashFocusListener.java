/*
 * Waits for the splash window to regain focus after a pause and then resumes its countdown; losing
 * focus does nothing.
 */
package com.alsatro.sdk.interstitial;

import android.view.ViewTreeObserver;

import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.support.AdLog;

/**
 * 页面焦点监听（重新获得焦点后恢复倒计时）
 */
public class SplashFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

    public final SplashStopListener stopListener;

    public SplashFocusListener(SplashStopListener stopListener) {
        this.stopListener = stopListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            AdLog.info("开屏->======页面焦点发生变化====== " + hasWindowFocus);
            if (hasWindowFocus) {                               // 获取到焦点
                if (stopListener.splashAd.splashView != null) {
                    // The listener removes itself first, so each registration made by
                    // SplashStopListener resumes the timer once.
                    stopListener.splashAd.splashView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                }
                stopListener.splashAd.resumeTimer();
            }
        } catch (Throwable e) {
            ErrorLogger.log("开屏->页面焦点处理异常:", e);
        }
    }
}
