// Stands in for the ironSource Ad Quality SDK's internal view helper (com.ironsource.adqualitysdk.sdk.i.ju):
// ﻛ keeps the web views that are not one of, nor inside one of, the views left out.
package com.ironsource.adqualitysdk.sdk.i;

import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public final class ju {

    private ju() {
    }

    public static List<WebView> ﻛ(List<WebView> webViews, List<View> excluded) {
        List<WebView> kept = new ArrayList<WebView>();
        for (WebView webView : webViews) {
            boolean inside = false;
            for (View v = webView; v != null && !inside; ) {
                inside = excluded.contains(v);
                ViewParent parent = v.getParent();
                v = parent instanceof View ? (View) parent : null;
            }
            if (!inside) {
                kept.add(webView);
            }
        }
        return kept;
    }
}
