/*
 * Maps seven mipmap image names to integer IDs in the 0x7f10 range. The two progress image names
 * also appear in com.fd.fd1232.R$mipmap, but with different values.
 */
package com.fd.fd123;

public final class R$mipmap {

    public static int bg_notification_two_style1=0x7f100004;
    public static int bg_notification_two_style2=0x7f100005;
    public static int ic_launcher=0x7f100012;
    public static int ic_launcher_progress_bg=0x7f100013;
    public static int ic_launcher_progress_for=0x7f100014;
    public static int widget_1x4_style2_bg=0x7f100045;
    public static int widget_2x2_style2_bg=0x7f100047;
    private R$mipmap() {
    }
}
