/*
 * Writes and reads an optional Parcelable behind an int presence flag: 1 precedes the object's
 * data, and reading 0 yields null without calling the creator.
 */
package app.referrer.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel utils.
 */
public final class ParcelUtils {

    static {
        ParcelUtils.class.getClassLoader();
    }

    private ParcelUtils() {
    }

    public static void writeParcelable(Parcel parcel, Parcelable parcelable) {
        parcel.writeInt(1);
        parcelable.writeToParcel(parcel, 0);
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
