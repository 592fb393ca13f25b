package com.ironsource.adqualitysdk.sdk.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Ad Quality SDK's activity tracker as the SDK runs it: registered for the activities' lifecycle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewTrackerTest {

    /** What the tracker forwards: the callback's name, the event data, the web view (or value) and the activity. */
    static final class Recorder implements q<Object, Object> {
        final List<Object[]> events = new ArrayList<>();

        private void add(String name, JSONObject data, Object value, Object view) {
            events.add(new Object[]{name, data.toString(), value, view});
        }

        public void ﻐ(JSONObject d, Object v, Object w) { add("end", d, v, w); }
        public void ﻛ(JSONObject d, Object v, Object w) { add("event", d, v, w); }
        public void ｋ(JSONObject d, Object v, Object w) { add("k", d, v, w); }
        public void ﾇ(JSONObject d, Object v, Object w) { add("attached", d, v, w); }
        public void ﾒ(JSONObject d, Object v, Object w) { add("m", d, v, w); }
        public void ﻐ(JSONObject d, Object v, Object w, Object e) { add("g4", d, v, w); }
        public void ﻛ(JSONObject d, Object v, Object w, Object e) { add("k4", d, v, w); }
        public void ﾒ(JSONObject d, Object v, Object w, Object e) { add("m4", d, v, w); }
    }

    private ActivityController<Activity> start(w tracker, WebView[] webView) {
        Application app = ApplicationProvider.getApplicationContext();
        app.registerActivityLifecycleCallbacks(tracker);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        FrameLayout ad = new FrameLayout(activity);
        webView[0] = new WebView(activity);
        ad.addView(webView[0]);
        activity.setContentView(ad);
        return controller.start().resume();
    }

    @Test
    public void trackerAttachesToTheActivitysWebViewAndForwardsItsEvents() {
        w tracker = new w(null);
        Recorder recorder = new Recorder();
        tracker.ﻐ(recorder);
        tracker.ﾒ.ﾒ(true).ﻐ("ad-quality");
        WebView[] webView = new WebView[1];
        ActivityController<Activity> controller = start(tracker, webView);
        Activity activity = controller.get();

        controller.get().finish();
        controller.pause().stop().destroy();
        for (Object[] e : recorder.events) {
            System.out.println("tracker forwarded: " + e[0] + " " + e[1] + " " + e[2] + " " + e[3]);
        }
        assertEquals(3, recorder.events.size());
        assertEquals("attached", recorder.events.get(0)[0]);
        assertSame(webView[0], recorder.events.get(0)[2]);
        assertEquals("event", recorder.events.get(1)[0]);
        assertSame(webView[0], recorder.events.get(1)[2]);
        assertSame(activity, recorder.events.get(1)[3]);
        assertEquals("{\"key\":\"Activity\"}", recorder.events.get(1)[1]);
        assertEquals("end", recorder.events.get(2)[0]);
        assertEquals("Activity", recorder.events.get(2)[2]);
    }

    @Test
    public void webViewsInsideLeftOutViewsAreNotAttachedUntilALayoutBringsOne() {
        final View[] leftOut = new View[1];
        w tracker = new w(new is() {
            @Override
            public List<View> ﻐ(Object view) {
                return Collections.singletonList(leftOut[0]);
            }
        });
        Recorder recorder = new Recorder();
        tracker.ﻐ(recorder);
        tracker.ﾒ.ﾒ(true);
        Application app = ApplicationProvider.getApplicationContext();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout banner = new FrameLayout(activity);
        banner.addView(new WebView(activity));
        root.addView(banner);
        leftOut[0] = banner;
        activity.setContentView(root);
        app.registerActivityLifecycleCallbacks(tracker);
        controller.start().resume();

        assertEquals(1, recorder.events.size());
        assertNull(recorder.events.get(0)[2]);

        // a web view added later is found when the tracked view is laid out
        WebView added = new WebView(activity);
        root.addView(added);
        controller.visible();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("attached", recorder.events.get(1)[0]);
        assertSame(added, recorder.events.get(2)[2]);
    }
}
