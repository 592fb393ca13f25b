/*
 * Turns SDK files into content URIs through androidx FileProvider, using an authority built from
 * the host package name; both getter methods make the same call.
 */
package com.alsatro.sdk.support;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

// 安卓文件读取临时授权帮助类
public class FileProviderHelper {

    public static String getAuthority(@NonNull Context context) {
        // This must equal the authority of a declared FileProvider, or getUriForFile throws.
        return context.getPackageName() + ".bluex.sdk.fileProvider";
    }

    public static Uri getFileUri2(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }

    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
