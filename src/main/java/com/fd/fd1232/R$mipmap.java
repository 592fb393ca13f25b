/*
 * Holds two image IDs equal to fdbase's loading progress background and foreground IDs.
 */
package com.fd.fd1232;

public final class R$mipmap {

    public static int ic_launcher_progress_bg=0x7f10001b;
    public static int ic_launcher_progress_for=0x7f10001c;
    private R$mipmap() {
    }
}
