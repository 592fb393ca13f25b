/*
 * Holds IDs for two layouts. ViewLauncherLoadingBinding inflates view_launcher_loading.
 */
package com.fd.fd1232;

public final class R$layout {

    public static int game_extra_view=0x7f0d0125;
    /**
     * loading
     */
    public static int view_launcher_loading=0x7f0d021c;
    private R$layout() {
    }
}
