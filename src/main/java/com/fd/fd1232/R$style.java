/*
 * Holds the integer ID of the one theme style, GameTheme.
 */
package com.fd.fd1232;

public final class R$style {

    public static int GameTheme=0x7f14016c;
    private R$style() {
    }
}
