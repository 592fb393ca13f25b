/*
 * Holds the ID of the single custom attribute, liv_src.
 */
package com.fd.fd1232;

public final class R$attr {

    public static int liv_src=0x7f04038d;
    private R$attr() {
    }
}
