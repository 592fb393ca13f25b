/*
 * Decides whether an ad's outgoing jump should be dropped. A jump always goes through when the ad
 * type is 1, or when any of five static per-response maps held by the ad controllers marks the
 * response ID true. Otherwise only targets that ChainUtil routes as "google_play" or "deeplink"
 * are blocked. ClickHandler.handleClickEvent asks the shared instance before every launch.
 */
package com.alsatro.sdk.click;

import android.text.TextUtils;

import com.alsatro.sdk.chain.ChainUtil;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.interstitial.AdCache;
import com.alsatro.sdk.interstitial.InterstitialAdController;
import com.alsatro.sdk.interstitial.NativeFeedAd;
import com.alsatro.sdk.interstitial.RewardAdController;
import com.alsatro.sdk.interstitial.SplashAd2;
import com.alsatro.sdk.support.AdLog;

import java.util.Map;

/**
 * 自动跳转拦截器
 */
public class AutoJumpInterceptor {
    public static final String TAG = "AutoJumpInterceptor";

    public static volatile AutoJumpInterceptor instance;

    /**
     * Double-checked lazy creation; the volatile field makes the instance built inside the lock
     * visible to threads that skip the lock.
     */
    public static AutoJumpInterceptor getInstance() {
        if (instance == null) {
            synchronized (AutoJumpInterceptor.class) {
                if (instance == null) {
                    instance = new AutoJumpInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * 检查是否已经发生过有效点击
     * @param responseId 响应ID
     * @return true表示已经发生过有效点击，应该拦截后续跳转
     */
    public boolean hasClickOccurred(String responseId) {
        // Null or empty IDs count as never clicked, so shouldIntercept falls through to the route
        // check.
        if (TextUtils.isEmpty(responseId)) {
            return false;
        }

        // 检查各个广告类型的点击状态
        Map<?, ?>[] clickMaps = {
                AdCache.shownFlags,
                NativeFeedAd.clickedMap,
                InterstitialAdController.responseShowStates,
                SplashAd2.clickFlags,
                RewardAdController.playedResponses
        };

        for (Map<?, ?> clickMap : clickMaps) {
            if (clickMap != null && clickMap.containsKey(responseId)) {
                Boolean clicked = (Boolean) clickMap.get(responseId);
                if (clicked != null && clicked) {
                    // 在clickMap中发现点击记录
                    DebugLog.log(TAG + " hasClickOccurred: 在clickMap中发现点击记录，responseId=", responseId);
                    return true;
                }
            }
        }

        // 未发现点击记录
        DebugLog.log(TAG + " hasClickOccurred: 未发现点击记录，responseId=", responseId);
        return false;
    }

    /**
     * 检查是否应该拦截某个跳转
     * @param adType 广告类型
     * @param responseId 响应ID
     * @param targetUrl 目标URL
     * @return true表示应该拦截
     */
    public boolean shouldIntercept(int adType, String responseId, String targetUrl) {
        try {
            if (adType == 1) {
                return false;
            }
            // 如果用户已经手动点击过，不拦截任何跳转
            if (hasClickOccurred(responseId)) {
                return false;
            }

            // 用户未点击时，只拦截自动跳转类型
            String clickRouteType = ChainUtil.getRouteType(targetUrl);
            if (!TextUtils.isEmpty(clickRouteType)) {
                return "google_play".equals(clickRouteType) || "deeplink".equals(clickRouteType);
            }
        } catch (Throwable e) {
            AdLog.info(TAG + " 自动拦截 出现异常" + e.getMessage());
        }
        return false;
    }
}
