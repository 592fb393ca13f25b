/*
 * Pauses the dialog's countdown when a click leaves the creative, then after 100 ms attaches a
 * WindowFocusListener to the WebView so the timer can resume when focus returns. It reads the
 * dialog's public webView and logPrefix, and does nothing once the WebView has been released.
 */
package com.alsatro.sdk.banner;

import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.listener.StopListener;
import com.alsatro.sdk.log.ErrorLogger;

public class WebStopListener implements StopListener {
    public final InterstitialImageDialog dialog;
    public WebStopListener(InterstitialImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStop() {
        try {
            if (dialog.webView != null) {
                PlatformSdk.MainThreadHolder.getHandler().postDelayed(this::registerFocusListener, 100L);
                // 当前是WebView页面，需要暂停广告播放的计时器
                dialog.pauseTimer();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(dialog.logPrefix + "Web重定向暂停计时后,监测焦点出现异常 : ", e);
        }
    }

    /**
     * 注册窗口焦点的监听，注册成功后，等待焦点发生变化
     * 如果是回到页面，则会回调onWindowFocusChanged()为true
     * 如果是跳转其他App，则回调onWindowFocusChanged()为false
     */
    private void registerFocusListener() {
        dialog.webView.getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusListener(this));
    }
}
