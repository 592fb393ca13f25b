/*
 * Holds integer IDs for three XML resources in the 0x7f16 range.
 */
package com.fd.fd123;

public final class R$xml {

    public static int backup_rules=0x7f160000;
    public static int data_extraction_rules=0x7f160003;
    public static int file_paths=0x7f160005;
    private R$xml() {
    }
}
