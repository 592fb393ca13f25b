/*
 * Binds a full-page Activity to the WebPlacementAd that holds the ad's WebView, by overriding
 * BaseWebPage's page hooks. createWebView reuses an ad registered in AdRegistry under the key held
 * in errorMessage, or builds a new one, and then claims it by setting owner and clearing closing.
 * initWebView reloads only an idle WebView. setupWebView and showError forward show success or
 * failure to the ad's session. onDestroy releases the container and resets the ad once, unless it
 * is already closing.
 */
package com.dorrezo.space.code

import android.app.Activity
import android.text.TextUtils
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ErrorUtils

/**
 * 页面广告展示控制器
 * 负责管理 Activity 中 WebView 的生命周期和事件分发
 */
class ActivityAdController(
    activity: Activity,
    finishOnError: Boolean
) : BaseWebPage(
    activity, finishOnError
) {

    /**
     * 必要时重新加载广告内容
     */
    override fun initWebView() {
        val h = webViewHolder ?: return
        val state = h.state
        // State 4 is what BaseWebController.destroy sets, so a destroyed WebView is never
        // reloaded.
        if (state == 4) {
            return
        }
        // A real page that is already loaded is kept, except in state 3 (a load has started). In
        // state 3, or when the URL is blank or empty, the load is run again.
        if (state != 3 && !TextUtils.equals("about:blank", h.webView.url)
            && !TextUtils.isEmpty(h.webView.url)) {
            return
        }
        h.loadOnMainThread()
    }

    /**
     * 创建/复用 WebView
     */
    override fun createWebView() {
        val ad = AdRegistry.getAdByKey(errorMessage)
        // Only a registered WebPlacementAd is reused; an entry of any other type leaves the holder
        // as it was.
        if (ad is WebPlacementAd) {
            webViewHolder = ad
        }
        if (webViewHolder == null) {
            // pageName!! throws when no page name is set and a new ad has to be built.
            webViewHolder = WebPlacementAd(activity.applicationContext, pageName!!).apply {
                loadOnMainThread()
            }
        }
        val h = webViewHolder
        if (h != null) {
            h.owner = this
            // Clearing closing arms the once-only reset in onDestroy for this page.
            h.closing.set(false)
        }
    }

    /**
     * 通知广告已展示
     */
    override fun setupWebView() {
        val h = webViewHolder ?: return
        DevLog.logD("${ActivityDurationTracker.TAG} onActivityOpen: ${h.pid}, ${System.currentTimeMillis()}")
        val session = h.session
        if (session != null) {
            val controller = session.controller
            controller.loaded = true
            controller.loader?.onAdShowed(controller.placementId)
        }
    }

    /**
     * 显示错误信息
     * @param error 错误信息
     */
    override fun showError(error: String) {
        val h = webViewHolder ?: return
        h.session?.handleShowFailed(ErrorUtils.getShowErrorWithMsg(h.pid, error))
    }

    /**
     * 销毁资源和重置状态
     */
    override fun onDestroy() {
        val h = webViewHolder
        container?.run {
            removeAllViews()
            floatingButton = null
            loadFailedView = null
        }
        container = null
        h?.owner = null
        if (h != null) {
            // closing works as a once-only guard. The first onDestroy resets the ad and sets the
            // flag; later calls only drop the reference.
            if (!h.closing.get()) {
                h.state = 0
                h.resumed = false
                h.closed = false
                // onActivityClose is skipped while the ad is paused or when its placement could
                // not be resolved.
                if (!h.paused && h.placementHolder.value != null) {
                    h.onActivityClose()
                }
                h.closing.set(true)
            }
            webViewHolder = null
        }
    }
}
