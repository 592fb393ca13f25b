/*
 * Static helpers that read and write values in private SharedPreferences files obtained through
 * ServiceManager's context, encrypting and decrypting strings with StringCipher when asked. Every
 * accessor returns its default, or does nothing, when the preferences file cannot be opened.
 */
package com.kwai.network.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kuaishou.commercial.utility.ioc.ServiceManager;

public class PreferenceHelper {

    @Nullable
    public static SharedPreferences getPreferences(String fileName) {
        try {
            return ServiceManager.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        } catch (Throwable e) {
            // Any Throwable is logged and turned into a null result that callers must handle.
            AdLogger2.logException(e);
        }
        return null;
    }

    public static String getString(String fileName, String key, String defaultVal) {
        SharedPreferences sp = getPreferences(fileName);
        if (sp != null) {
            String r = sp.getString(key, defaultVal);
            // Empty values and values equal to the default are returned without decryption; only
            // values StringCipher reports as encrypted are decrypted, so plain values pass
            // through.
            if (r != null && !TextUtils.isEmpty(r)) {
                if (!TextUtils.equals(r, defaultVal) && StringCipher.isEncrypted(r)) {
                    r = StringCipher.decrypt(r);
                }
                return r;
            }
        }
        return defaultVal;
    }

    public static void putString(String fileName, String key, String val, boolean isEncrypted) {
        SharedPreferences sp = getPreferences(fileName);
        if (sp == null) {
            return;
        }

        String newVal = val;
        // A value already reported as encrypted is stored as is, so it is never encrypted twice.
        if (isEncrypted && !StringCipher.isEncrypted(val)) {
            newVal = StringCipher.encrypt(val);
        }

        // apply updates the in-memory values at once and writes to disk in the background.
        sp.edit().putString(key, newVal).apply();
    }

    public static boolean getBoolean(String fileName, String key, boolean defaultVal) {
        SharedPreferences sp = getPreferences(fileName);
        if (sp == null) {
            return defaultVal;
        }

        return sp.getBoolean(key, defaultVal);
    }

    // 把明文的put成加密的
    public static void putEncryptedString(String string, String fileName, String key) {
        // Takes the value first and the file name second, unlike the other methods; an
        // already-encrypted value is not written at all.
        if (!StringCipher.isEncrypted(string)) {
            String originalToken = string;
            PreferenceHelper.putString(fileName, key, StringCipher.encrypt(originalToken), false);
        }
    }

    public static void putString(String fileName, String key, String val) {
        putString(fileName, key, val, false);
    }

    public static void save(String fileName, String key, String val) {
        putString(fileName, key, val, false);
    }

    public static long getLong(String fileName, String key, long defaultVal) {
        SharedPreferences sp = getPreferences(fileName);
        return sp == null ? defaultVal : sp.getLong(key, defaultVal);
    }

    public static void putLong(String fileName, String key, long val) {
        SharedPreferences sp = getPreferences(fileName);
        if (sp != null) {
            sp.edit().putLong(key, val).apply();
        }
    }
}
