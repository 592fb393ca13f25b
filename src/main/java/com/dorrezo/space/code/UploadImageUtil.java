/*
 * Filters an image picker result down to URIs that point at real images of an allowed size.
 * getSelectedImages collects URIs from the intent's clip data, or from its data string if there is
 * no clip data, and keeps each one that isImageAcceptable passes. A URI must have a content or
 * file scheme, then pass three checks in order: the MIME type starts with image, the provider's
 * _size column is in range, and a bounds-only bitmap decode yields a width. All checks go through
 * the application's ContentResolver.
 */
package com.dorrezo.space.code;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dorrezo.space.log.DevLog;
import com.dorrezo.space.utils.ContextUtils;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.text.StringsKt;

public abstract class UploadImageUtil {
    public static Uri[] getSelectedImages(int i, Intent intent) {
        // Only result code -1 with a non-null intent is processed; any other code or a null intent
        // gives null.
        if (i == -1 && intent != null) {
            try {
                ArrayList arrayList = new ArrayList();
                ClipData clipData = intent.getClipData();
                // Clip data takes precedence; the data string is read only when there is no clip
                // data.
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    for (int i2 = 0; i2 < itemCount; i2++) {
                        Uri uri = clipData.getItemAt(i2).getUri();
                        if (isImageAcceptable(uri)) {
                            arrayList.add(uri);
                        }
                    }
                } else if (intent.getDataString() != null) {
                    Uri parse = Uri.parse(intent.getDataString());
                    if (isImageAcceptable(parse)) {
                        arrayList.add(parse);
                    }
                }
                // An empty result is returned as null rather than an empty array, so callers see
                // null both for no selection and for all URIs rejected.
                if (!arrayList.isEmpty()) {
                    return (Uri[]) arrayList.toArray(new Uri[0]);
                }
                return null;
            } catch (Exception e) {
                DevLog.logW("UploadImageUtil Error processing selected images", e);
            }
        }
        return null;
    }

    /**
     * Content and file URIs run the same three checks, stopping at the first failure; a null URI
     * or any other scheme is rejected. The scheme match ignores case, so CONTENT or File also
     * qualify.
     */
    public static boolean isImageAcceptable(Uri uri) throws IOException {
        if (uri != null) {
            DevLog.logI("UploadImageUtil uri: " + uri);
        }
        if (uri != null && StringsKt.equals(uri.getScheme(), "content", true)) {
            return isImageTypeAcceptable(uri) && isFileSizeAcceptable(uri) && isImageValid(uri);
        }
        if (uri == null || !StringsKt.equals(uri.getScheme(), "file", true)) {
            return false;
        }
        return isImageTypeAcceptable(uri) && isFileSizeAcceptable(uri) && isImageValid(uri);
    }

    /**
     * A null resolver or unknown MIME type rejects the URI. The type must start with
     * against "image".
     */
    private static boolean isImageTypeAcceptable(Uri uri) {
        String type;
        // The prefix match is case-sensitive, so a type like image/png passes while IMAGE/PNG does
        // not.
        ContentResolver contentResolver = ContextUtils.INSTANCE.getApplication().getContentResolver();
        boolean z = false;
        if (contentResolver != null) {
            type = contentResolver.getType(uri);
        } else {
            type = null;
        }
        if (type != null && StringsKt.startsWith(type, "image", false)) {
            z = true;
        }
        return z;
    }

    /**
     * Reads the size from the _size column of the first row of a query on the URI. No resolver, no
     * row or a null size rejects the file. For example, 5242880 bytes passes, while 5242881 and 0
     * fail.
     */
    private static boolean isFileSizeAcceptable(Uri uri) {
        ContentResolver contentResolver = ContextUtils.INSTANCE.getApplication().getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        Cursor cursor = null;
        boolean acceptable;
        try {
            cursor = contentResolver.query(uri, (String[]) null, (String) null, (String[]) null, (String) null);
            acceptable = false;
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_size");
                if (!cursor.isNull(columnIndex)) {
                    long j = cursor.getLong(columnIndex);
                    StringBuilder b = new StringBuilder();
                    b.append("UploadImageUtil isFileSizeAcceptable file size: ");
                    b.append(j);
                    DevLog.logI(b.toString());
                    // Accepts files from 1 byte up to 5 MiB.
                    acceptable = 1 <= j && 5242881 > j;
                }
            }
        } catch (Throwable th) {
            // A query error is logged and counted as a rejection, and the cursor is closed
            // afterwards. The inner handler only runs if the logging itself throws.
            try {
                DevLog.logW("isFileSizeAcceptable error: " + th.getMessage());
            } catch (Throwable th2) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th2;
            }
            acceptable = false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return acceptable;
    }

    private static boolean isImageValid(Uri uri) throws IOException {
        boolean z;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Decodes only the bounds to check that the file is a readable image.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            ContentResolver contentResolver = ContextUtils.INSTANCE.getApplication().getContentResolver();
            if (contentResolver == null) {
                return false;
            }
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null) {
                BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
            }
            StringBuilder b = new StringBuilder();
            b.append("UploadImageUtil checkImage uri: ");
            b.append(uri);
            b.append(" width: ");
            b.append(options.outWidth);
            DevLog.logI(b.toString());
            // BitmapFactory reports a failed decode by setting outWidth to -1, which this check
            // treats as not a valid image.
            z = options.outWidth != -1;
        } catch (Throwable th) {
            try {
                DevLog.logW("UploadImageUtil checkImage failed: " + th.getMessage());
            } catch (Throwable th2) {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
                throw th2;
            }
            z = false;
        }
        // The descriptor is closed after the try, so an IOException from close goes to the caller,
        // as the throws clause declares.
        if (parcelFileDescriptor != null) {
            parcelFileDescriptor.close();
        }
        return z;
    }
}
