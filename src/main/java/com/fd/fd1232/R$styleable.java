/*
 * Pairs the one-entry LauncherImageView attribute array with liv_src's index, which defaults to 0,
 * its only slot.
 */
package com.fd.fd1232;

public final class R$styleable {

    public static int LauncherImageView_liv_src;
    public static int[] LauncherImageView={0x7f04038d};
    private R$styleable() {
    }
}
