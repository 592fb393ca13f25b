/*
 * Static entry points that forward to CocosBridgeHandleKotlin.INSTANCE: bindInterface passes the
 * context and callback straight through, while call logs its three arguments and forwards them
 * only when mothod and action are both non-empty.
 */
package com.torrerix.business.bridge;

import android.text.TextUtils;

import com.fd.fdframework.bridge.CocosBridgeHandleKotlin;
import com.fd.fdframework.bridge.IBridgeCallback;

import logging.EventLogger;
import StringLookup.StringDecoder;

public class CocosBridgeHandle {
    private static final String TAG = CocosBridgeHandle.class.getSimpleName();



    public static void bindInterface(Object appContext, IBridgeCallback callback) {
        CocosBridgeHandleKotlin.INSTANCE.bindInterface(appContext, callback);
    }

    public static String call(String mothod, String action, String body) {
        EventLogger.INSTANCE.log(TAG, StringDecoder.decode("", "") + mothod);
        EventLogger.INSTANCE.log(TAG, StringDecoder.decode("", "") + action);
        EventLogger.INSTANCE.log(TAG, StringDecoder.decode("", "") + body);

        // A null or empty mothod or action returns an empty string, but body may be empty.
        if (TextUtils.isEmpty(mothod) || TextUtils.isEmpty(action)) {
            return "";
        }

            return CocosBridgeHandleKotlin.INSTANCE.call(mothod,action,body);

    }




}
