package com.ironsource.adqualitysdk.sdk.i;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.safedk.android.internal.partials.IronSourceNetworkBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Base class for trackers that attach to the WebViews found for a tracked object.
 * Its behaviour is configured through a separate options object of type b,
 * whose setters can be chained like the steps of a builder.
 */

public abstract class x<T> extends y {

    x<T>.b ﾒ = new b();

    private ad ﻛ;
    private Map<T, ad> ﾇ = new WeakHashMap<T, ad>();
    private is ｋ;


    /**
     * @param resolver used to filter the found WebViews, can be null
     */

    public x(is resolver) {
        this.ｋ = resolver;
    }

    /**
     * Creates a new session.
     *
     * @return the new session
     */

    abstract ad ﻐ();

    /**
     * Collects the WebViews bound with the given object
     *
     * @param view     the object to inspect
     * @param webViews the list the found WebViews must be appended to
     */

    abstract void ﻛ(T view, List<WebView> webViews);

    /**
     * Creates the callback that is handed to a new session
     *
     * @return the callback
     */

    abstract q<WebView, T> ｋ();

    /**
     * @return the view whose layout changes are listened to, or null
     */

    abstract View ﾇ(T view);

    final void ﻐ(is resolver) {
        this.ｋ = resolver;
    }

    /**
     * Returns the key of the given object from its session
     *
     * @param view the object to return the key for
     * @return the key
     */

    @Override
    protected final String ﻐ(Object view) {
        ad session = ﾒ.ﻏ ?
                (ad) ﾇ.get(view) : this.ﻛ;
        return session.ﻐ(view);
    }

    @Override
    public final void ﻛ(JSONObject data, Object webView, Object view) {
        super.ｋ(data, (WebView) webView, (T) view);
    }

    /**
     * Configures the session of the object and sends the event, with the first
     * WebView found for the object if WebViews are searched for
     *
     * @param data the event data
     * @param view the tracked object
     * @param key  the id set on the session
     */

    final void ﾇ(final JSONObject data, final T view, final String key) {
        final boolean censor = ﾒ.ｋ && !TextUtils.isEmpty(ﾒ.ﾒ);

        ad session;
        if (ﾒ.ﻏ) {
            session = ﾇ.get(view);
        } else {
            session = this.ﻛ;
        }

        if (session == null) {
            session = ﻐ();

            if (ﾒ.ﻏ) {
                ﾇ.put(view, session);
            } else {
                this.ﻛ = session;
            }

            session.ﻐ(ｋ());
        }

        session.ｋ();

        session.ﻛ(ﾒ.ﾒ, ﾒ.ﻐ, censor,
                ﾒ.ﺙ, ﾒ.ﮐ);

        session.ﾇ(key);

        if (!ﾒ.ﱡ) {
            super.ﻛ(data, null, view);
            return;
        }

        List<WebView> webViews = new ArrayList<WebView>();
        ﻛ(view, webViews);

        is resolver = this.ｋ;
        webViews = ju.ﻛ(webViews, resolver != null ?
                resolver.ﻐ(view) : new ArrayList<View>());

        if (webViews.isEmpty() || ﾒ.ﱟ) {
            final View listenerView = ﾇ(view);

            if (listenerView != null) {
                listenerView.addOnLayoutChangeListener(new x$4(this, view));
            }

            if (webViews.isEmpty()) {
                super.ﻛ(data, null, view);
                return;
            }
        }

        if (!ﾒ.ﮌ) {
            ｋ(view, webViews);
            super.ﻛ(data, webViews.get(0), view);
        } else {
            final List<WebView> finalWebViews = webViews;

            p.ｋ().post(new Runnable() {
                @Override
                public void run() {
                    ｋ(view, finalWebViews);
                    ﻛ(data, finalWebViews.get(0), view);
                }
            });
        }
    }

    private void ｋ(T view, List<WebView> webViews) {
        ad session = ﾒ.ﻏ ? ﾇ.get(view) : this.ﻛ;
        session.ﻐ(webViews);

        if (ﾒ.ﾇ) {
            session.ﾇ(Integer.toHexString(webViews.get(0).hashCode()));
        }
    }

    final void ﻐ(x<T>.b options) {
        this.ﾒ = options;
    }

    void ﻛ(T view) {
        ad session = ﾒ.ﻏ ? ﾇ.get(view) : this.ﻛ;
        ﻐ(IronSourceNetworkBridge.jsonObjectInit(), session.ﻐ(), view);
    }

    void ﻐ(T view, String value) {
        ﾇ(IronSourceNetworkBridge.jsonObjectInit(), view, value);
    }

    /**
     * Options of the tracker, every setter returns the options for chained calls.
     */

    public class b {
        protected List<String> ﻛ = new ArrayList<String>();
        private boolean ﱡ;
        private boolean ﺙ;
        private boolean ﮐ;
        private boolean ﻏ;
        boolean ﱟ;
        private boolean ｋ;
        private boolean ﮌ;
        private boolean ﾇ;
        private String ﾒ;
        private List<String> ﻐ;

        /**
         * Keeps a session per tracked object rather than one session per tracker
         *
         * @param value the value to set
         * @return the chained call
         */

        public final b ﱟ(boolean value) {
            ﻏ = value;
            return this;
        }

        public final b ﱡ(boolean value) {
            ﮐ = value;
            return this;
        }

        /**
         * Attaches the WebViews and sends the event from a posted task
         * rather than directly
         *
         * @param value the value to set
         * @return the chained call
         */

        public final b ﺙ(boolean value) {
            ﮌ = value;
            return this;
        }

        /**
         * Sets the tag passed to the session
         *
         * @param value the tag to set
         * @return the chained call
         */

        public final b ﻐ(String value) {
            ﾒ = value;
            return this;
        }

        public final b ﻛ(boolean value) {
            this.ｋ = value;
            return this;
        }

        /**
         * Sets the hex-formatted hash of the first found WebView as the id of the session
         *
         * @param value the value to set
         * @return the chained call
         */

        public final b ｋ(boolean value) {
            ﾇ = value;
            return this;
        }

        public final b ﾇ(boolean value) {
            ﺙ = value;
            return this;
        }

        /**
         * Sets the list passed to the session
         *
         * @param value the value to set
         * @return the chained call
         */

        public final b ﾒ(List<String> value) {
            ﻐ = value;
            return this;
        }

        /**
         * Also listens for layout changes of the tracked view when WebViews were found
         *
         * @param value the value to set
         * @return the chained call
         */

        public final b ﻐ(boolean value) {
            ﱟ = value;
            return this;
        }

        /**
         * Declares whether WebViews are searched for at all; if not, the event is sent without one
         *
         * @param value the value to set
         * @return the chained call
         */

        public final b ﾒ(boolean value) {
            ﱡ = value;
            return this;
        }

        public final b ﻐ(List<String> keys) {
            if (keys != null) {
                this.ﻛ = keys;
            }
            return this;
        }

    }
}
