package com.fd.fdframework;

/**
 * Holds integer resource IDs for permission toast strings, one per permission kind, as non-final
 * static fields.
 */
public final class R$string {
    private R$string() {}

    public static int permission_toast_call = 2131952190;
    public static int permission_toast_contact = 2131952191;
    public static int permission_toast_contact_record = 2131952192;
    public static int permission_toast_imei = 2131952193;
    public static int permission_toast_storage = 2131952194;
}
