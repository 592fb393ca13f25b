/*
 * Maps ten string resource names to integer IDs in the 0x7f13 range.
 */
package com.fd.fd123;

public final class R$string {

    public static int account_type=0x7f13001c;
    /**
     * Same value, 0x7f130027, as app_name in com.fd.fd1232.R$string, so both names point at one
     * entry.
     */
    public static int app_name=0x7f130027;
    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f13008e;
    public static int com_google_firebase_crashlytics_version_control_info=0x7f13008f;
    public static int gcm_defaultSenderId=0x7f130115;
    public static int google_api_key=0x7f130117;
    public static int google_app_id=0x7f130118;
    public static int google_crash_reporting_api_key=0x7f130119;
    public static int google_storage_bucket=0x7f13011a;
    public static int project_id=0x7f130246;
    private R$string() {
    }
}
