/*
 * Holds custom attribute IDs. Each value reappears in fdbase's R$styleable arrays for
 * LoadingProgressBar, StrokeTextView and LauncherImageView.
 */
package com.fd.fdbase;

public final class R$attr {

    public static int isDebug=0x7f0402ee;
    /**
     * Same value as liv_src in com.fd.fd1232.R$attr.
     */
    public static int liv_src=0x7f04038d;
    /**
     * 最大进度
     */
    public static int max=0x7f0403e9;
    /**
     * 当前进度
     */
    public static int process=0x7f0404bc;
    /**
     * 进度条背景 Image
     */
    public static int progressBcImg=0x7f0404bf;
    /**
     * 进度条 Image
     */
    public static int progressImg=0x7f0404c0;
    public static int strokeColor=0x7f04070b;
    public static int strokeWidth=0x7f04070c;
    private R$attr() {
    }
}
