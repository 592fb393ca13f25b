/*
 * Loads the bundled OMID JavaScript from a raw resource into a UTF-8 string for native ad
 * sessions. It returns an empty string when the resources are missing or reading throws.
 */
package com.alsatro.sdk.omsdk;

import android.content.Context;
import android.content.res.Resources;

import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.log.ErrorLogger;

import java.io.InputStream;

public final class OmSdkJsReader {

    public static String readOmSdkJs(Context context) {
        try {
            Resources resources = context.getResources();
            if (resources != null) {
                try (InputStream inputStream = resources.openRawResource(R.raw.bx_omsdk_v1_1_5_3)) {
                    if (inputStream != null) {
                        // The buffer is sized from available() and filled by one read call, so the
                        // result holds what that single read returned. An empty resource gives a
                        // zero-length read and an empty string.
                        int size = inputStream.available();
                        byte[] strBytes = new byte[size];
                        int length = inputStream.read(strBytes);
                        return new String(strBytes, 0, length, "UTF-8");
                    }
                }
            }
        } catch (Throwable throwable) {
            ErrorLogger.log("获取OM-SDK-JS文件异常 : ", throwable);
        }
        return "";
    }
}
