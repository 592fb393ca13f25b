/*
 * Maps two view names to the integer IDs used for view lookups.
 */
package com.fd.fd123;

public final class R$id {

    public static int test_view=0x7f0a05ff;
    public static int web_root=0x7f0a0675;
    private R$id() {
    }
}
