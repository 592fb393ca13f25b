package com.alsatro.sdk.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * View, activity, time and id helpers of the SDK.
 */
public class ViewUtils {
    public static final String KEY_GAID = "BLUE_X_ADS_GAID";
    public static final String KEY_APP_SET_ID = "BLUE_X_ADS_APP_SET_ID";

    public static void show(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void showView(View view) {
        show(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityValid(activity);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Full screen, no title: the look of the SDK's ad activities. */
    public static void setupActivity(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static List<String> parseUrlArray(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            String url = array.optString(i);
            if (url != null && !url.isEmpty()) list.add(url);
        }
        return list;
    }

    public static Map<String, Object> toMap(BaseBundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) return map;
        for (String key : bundle.keySet()) map.put(key, bundle.get(key));
        return map;
    }

    /** Scales the video view to the container width, keeping the video's aspect ratio. */
    public static void resizeVideoView(View videoView, int videoW, int videoH, int containerHeight, View cover) {
        if (videoView == null || videoW <= 0 || videoH <= 0) return;
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        int width = videoView.getWidth() > 0 ? videoView.getWidth() : (lp != null ? lp.width : 0);
        if (width <= 0) return;
        int height = (int) ((long) width * videoH / videoW);
        if (containerHeight > 0 && height > containerHeight) {
            height = containerHeight;
            width = (int) ((long) height * videoW / videoH);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, android.view.Gravity.CENTER);
        videoView.setLayoutParams(params);
        if (cover != null) cover.setLayoutParams(new FrameLayout.LayoutParams(width, height, android.view.Gravity.CENTER));
    }

    public static void removeFromParent(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }

    public static void prepareCloseButton(View closeButton) {
        hide(closeButton);
    }

    /** True while now is within timeout of start; tag names the caller in the log. */
    public static boolean isValid(long start, long timeout, String tag) {
        boolean valid = System.currentTimeMillis() - start < timeout;
        if (!valid) AdLog.error(tag + "广告已过期");
        return valid;
    }

    public static boolean isNotExpired(long start, long timeout, String tag) {
        return isValid(start, timeout, tag);
    }

    public static boolean checkExpiry(long start, long timeout, String tag) {
        return isValid(start, timeout, tag);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isAppInForeground(Context context) {
        if (AppLifecycleTracker.isForeground()) return true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes == null) return false;
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName.equals(context.getPackageName())) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static String getAdvertisingId(Context context) {
        return PrefsStore.get(context, KEY_GAID);
    }

    public static String getVendorId(Context context) {
        return PrefsStore.get(context, KEY_APP_SET_ID);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    public static void applyClickEffect(View view) {
        if (view == null) return;
        view.setAlpha(0.6f);
        view.postDelayed(() -> view.setAlpha(1f), 150);
    }
}
