/*
 * Resumes the dialog's countdown when its window regains focus after a click-through, and
 * unregisters itself from the WebView at that moment, so each listener acts once. Losing focus
 * only logs, and the timer stays paused by WebStopListener.
 */
package com.alsatro.sdk.banner;

import android.view.ViewTreeObserver;

import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.support.AdLog;

/** 窗口焦点的监听，点击广告素材跳转后，或者再次返回页面后，会回调这个方法 */
public class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final WebStopListener stopListener;
    public WindowFocusListener(WebStopListener stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * 当点击了广告，会跳转到新的App，这时会回调onWindowFocusChanged()为false
     * 当返回再次获得焦点，会回调onWindowFocusChanged()为true
     * @param hasFocus hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            AdLog.info(stopListener.dialog.logPrefix + "======页面焦点发生变化====== " + hasFocus);
            if (hasFocus) {
                if (stopListener.dialog.webView != null) {
                    // Removal is skipped when the WebView was already released; resumeTimer still
                    // runs and does nothing if stopTimer nulled the timer.
                    stopListener.dialog.webView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                }
                // 恢复播放
                stopListener.dialog.resumeTimer();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(stopListener.dialog.logPrefix + "点击后处理焦点异常: ", e);
        }
    }
}
