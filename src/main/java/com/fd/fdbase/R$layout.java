/*
 * Holds the loading layout ID, the same value as in com.fd.fd1232.R$layout.
 */
package com.fd.fdbase;

public final class R$layout {

    public static int view_launcher_loading=0x7f0d021c;
    private R$layout() {
    }
}
