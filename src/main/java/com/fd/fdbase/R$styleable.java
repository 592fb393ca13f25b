/*
 * Lists attribute ID arrays for each custom view, plus each attribute's index within its array,
 * for reading styled values.
 */
package com.fd.fdbase;

public final class R$styleable {

    public static int LauncherImageView_liv_src;
    /**
     * Left at the default 0, matching isDebug's position first in the LoadingProgressBar array.
     */
    public static int LoadingProgressBar_isDebug;
    public static int[] LauncherImageView={0x7f04038d};

    /**
     * 所有自定义的属性  全部写在该数组里面
     */
    public static int[] LoadingProgressBar={0x7f0402ee,0x7f0403e9,0x7f0404bc,0x7f0404bf,0x7f0404c0};
    /**
     * Indexes follow array order. For example, max is 0x7f0403e9 at position 1.
     */
    public static int LoadingProgressBar_max=1;
    public static int LoadingProgressBar_process=2;
    /**
     * 进度条背景 Image
     */
    public static int LoadingProgressBar_progressBcImg=3;
    /**
     * 进度条 Image
     */
    public static int LoadingProgressBar_progressImg=4;
    /**
     * Defaults to 0, which is strokeColor's slot in the StrokeTextView array.
     */
    public static int StrokeTextView_strokeColor;
    public static int[] StrokeTextView={0x7f04070b,0x7f04070c};
    public static int StrokeTextView_strokeWidth=1;
    private R$styleable() {
    }
}
