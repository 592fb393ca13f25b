// Plain stand-in for the Cocos Creator engine's CocosHelper: with no game thread, runOnGameThread runs the
// task on the UI thread.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
