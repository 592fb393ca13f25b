/*
 * Holds the integer ID of the one layout resource in this package.
 */
package com.fd.fd123;

public final class R$layout {

    public static int activity_main=0x7f0d0025;
    private R$layout() {
    }
}
