/*
 * Maps three drawable resource names to integer IDs in the 0x7f08 type range.
 */
package com.fd.fd123;

public final class R$drawable {

    /**
     * 背景图片
     */
    public static int bg_start=0x7f0800c5;
    /**
     * 背景图片
     */
    public static int bg_start_default=0x7f0800c6;
    public static int ic_launcher_background=0x7f080252;
    private R$drawable() {
    }
}
