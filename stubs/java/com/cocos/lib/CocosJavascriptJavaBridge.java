// Plain stand-in for the Cocos Creator engine's CocosJavascriptJavaBridge: with no script engine, the script
// that native code hands to the game is written to the log (tag "CocosJavascriptJavaBridge") and not run.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("CocosJavascriptJavaBridge", value);
        return 0;
    }
}
