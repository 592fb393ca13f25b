/*
 * Tracks whether the app is in the foreground or background, and when it last switched. register
 * wires up three sources: resumed activities and screen unlock mark foreground, while a UI_HIDDEN
 * memory trim and screen off mark background. markForeground and markBackground stamp a time only
 * when compareAndSet actually flips the shared flag, so repeated events of the same kind keep the
 * first timestamp. The latest trim level is kept as well. The getters report false and zeros until
 * register has run and events arrive.
 */
package app.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AppForegroundMonitor {
    /**
     * Starts false, so the first onActivityResumed changes nothing and foregroundTime stays 0
     * until the app has been marked background once and then comes back.
     */
    private final AtomicBoolean inBackground = new AtomicBoolean();
    private final AtomicInteger trimLevel = new AtomicInteger();

    /**
     * Epoch milliseconds of the last transition into each state. Each stays 0 until that
     * transition first happens.
     */
    private final AtomicLong backgroundTime = new AtomicLong();
    private final AtomicLong foregroundTime = new AtomicLong();

    private static AppForegroundMonitor instance = null;

    public static AppForegroundMonitor getInstance() {
        if (instance == null) {
            instance = new AppForegroundMonitor();
        }
        return instance;
    }

    public int getTrimLevel() {
        return this.trimLevel.get();
    }

    public long getForegroundTime() {
        return this.foregroundTime.get();
    }

    public boolean isInBackground() {
        return this.inBackground.get();
    }

    public long getBackgroundTime() {
        return this.backgroundTime.get();
    }

    /**
     * Fills a fresh RunningAppProcessInfo for this process. If getMyMemoryState throws, the error
     * is swallowed and the check runs on whatever the new object holds. The result is true only
     * for FOREGROUND or VISIBLE importance.
     */
    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
        try {
            ActivityManager.getMyMemoryState(appProcess);
        } catch (Throwable throwable) {

        }
        return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        application.registerComponentCallbacks(new TrimMemoryListener());

        // Screen off is paired with ACTION_USER_PRESENT, sent once the keyguard is dismissed,
        // rather than screen on. Foreground is therefore restored only after unlocking.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        application.registerReceiver(new ScreenStateReceiver(), intentFilter);
    }

    /**
     * compareAndSet makes the flip and the timestamp happen once per transition, even when
     * callbacks arrive on different threads. A second call while already in that state does
     * nothing.
     */
    private void markForeground() {
        if (this.inBackground.compareAndSet(true, false)) {
            this.foregroundTime.set(System.currentTimeMillis());
        }
    }

    private void markBackground() {
        if (this.inBackground.compareAndSet(false, true)) {
            this.backgroundTime.set(System.currentTimeMillis());
        }
    }

    class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AppForegroundMonitor.this.markForeground();
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }
    }

    class TrimMemoryListener implements ComponentCallbacks2 {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onTrimMemory(int level) {
            // Every trim level is stored. Only TRIM_MEMORY_UI_HIDDEN, sent when all of the app's
            // UI has left view, counts as going to background.
            AppForegroundMonitor.this.trimLevel.set(level);
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                AppForegroundMonitor.this.markBackground();
            }
        }
    }

    class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                // After unlock another app may be on top, so the process importance is checked
                // before marking foreground.
                if (AppForegroundMonitor.isAppInForeground()) {
                    AppForegroundMonitor.this.markForeground();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                AppForegroundMonitor.this.markBackground();
            }
        }
    }

}
