/*
 * Holds integer IDs for three array resources. All share the 0x7f03 prefix and differ only in the
 * low index.
 */
package com.fd.fd123;

public final class R$array {

    public static int com_google_firebase_crashlytics_build_ids_arch=0x7f030000;
    public static int com_google_firebase_crashlytics_build_ids_build_id=0x7f030001;
    public static int com_google_firebase_crashlytics_build_ids_lib=0x7f030002;
    private R$array() {
    }
}
