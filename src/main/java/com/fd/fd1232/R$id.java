/*
 * Maps eight view names to integer IDs. ViewLauncherLoadingBinding finds lottie_bg, progress_bar,
 * tv_loading and tv_progress by these values.
 */
package com.fd.fd1232;

public final class R$id {

    public static int feed_ad_container=0x7f0a0220;
    public static int launcher_loading=0x7f0a03ac;
    public static int lottie_bg=0x7f0a03cb;
    public static int progress_bar=0x7f0a0549;
    public static int splash_ad_container=0x7f0a05c5;
    public static int tv_debug_mode=0x7f0a063e;
    public static int tv_loading=0x7f0a0645;
    public static int tv_progress=0x7f0a0649;
    private R$id() {
    }
}
