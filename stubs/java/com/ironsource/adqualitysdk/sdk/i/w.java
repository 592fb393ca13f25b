// Stands in for the ironSource Ad Quality SDK's activity tracker (com.ironsource.adqualitysdk.sdk.i.w): registered for the
// activities' lifecycle, it runs the tasks w$6 (resumed), w$10 (stopped) and w$2 (destroyed), which start and end the tracking
// of the activity's web views (the x machinery); access$NNNNN are the accessors those tasks call.
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class w extends x<Activity> implements Application.ActivityLifecycleCallbacks {

    private boolean stopOnFinish = true;
    private boolean tracking;
    private boolean resumed;
    private boolean paused;
    private boolean retrack;

    public w(is resolver) {
        super(resolver);
    }

    /** Whether the activity is one the tracker follows (all, if no class names were set). */
    static boolean access$55600(w t, Activity a) {
        return t.ﾒ.ﻛ.isEmpty() || t.ﾒ.ﻛ.contains(a.getClass().getName());
    }

    static boolean access$52000(w t) {
        return t.stopOnFinish;
    }

    static boolean access$44500(w t) {
        return t.tracking;
    }

    static boolean access$41700(w t) {
        return t.resumed;
    }

    static boolean access$57700(w t) {
        return t.retrack;
    }

    static void access$49800(w t, boolean value) {
        t.paused = value;
    }

    static void access$54400(w t, boolean value) {
        t.resumed = value;
    }

    static void access$58500(w t, boolean value) {
        t.retrack = value;
    }

    /** The key a tracked activity's session starts with. */
    static String access$53400(Activity a) {
        return a.getClass().getSimpleName();
    }

    final void ﻛ(Activity activity, String key) {
        tracking = true;
        ﻐ(activity, key);
    }

    final void ﻐ(Activity activity) {
        if (tracking) {
            tracking = false;
            ﻛ(activity);
        }
    }

    @Override
    ad ﻐ() {
        return new ad();
    }

    @Override
    void ﻛ(Activity activity, List<WebView> webViews) {
        collect(activity.getWindow().getDecorView(), webViews);
    }

    private static void collect(View view, List<WebView> webViews) {
        if (view instanceof WebView) {
            webViews.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), webViews);
            }
        }
    }

    @Override
    q<WebView, Activity> ｋ() {
        return ﺙ();
    }

    @Override
    View ﾇ(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        new w$6(this, activity).run();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        resumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        new w$10(this, activity).run();
        retrack = paused && !activity.isFinishing();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        new w$2(this, activity).run();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
