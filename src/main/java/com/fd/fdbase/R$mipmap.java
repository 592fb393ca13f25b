/*
 * Holds the loading progress image IDs. fd1232's R$mipmap uses these same two values under other
 * names.
 */
package com.fd.fdbase;

public final class R$mipmap {

    /**
     * loading 背景
     */
    public static int img_launcher_loading_progress_bg=0x7f10001b;
    /**
     * loading 前景
     */
    public static int img_launcher_loading_progress_for=0x7f10001c;
    private R$mipmap() {
    }
}
