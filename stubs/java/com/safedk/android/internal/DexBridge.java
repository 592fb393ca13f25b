// Stands in for SafeDK's (AppLovin Ad Review) injected hook com.safedk.android.internal.DexBridge;
// without SafeDK there is nothing to prepare before the application class starts.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
