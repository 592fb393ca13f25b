// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid, not served). Off-device there
// is no OAID service: the certificate is refused and the device is reported as not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20220815;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    /** 1008612: device not supported; the listener is not called. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return 1008612;
    }
}
