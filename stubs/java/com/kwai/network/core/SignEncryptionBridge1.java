// Stand-in for the Kwai SDK's native KSTE bridge (liballiance.so, not served): it encrypts and
// decrypts nothing, so callers see an empty result and fall back to plain requests.
package com.kwai.network.core;

import android.content.Context;

public final class SignEncryptionBridge1 {
    public static final SignEncryptionBridge1 instance = new SignEncryptionBridge1();

    public byte[] doEncrypt(Context context, byte[] value) {
        return null;
    }

    public byte[] doDecrypt(Context context, byte[] value) {
        return null;
    }
}
