/*
 * Maps three theme style names to integer IDs in the 0x7f14 range.
 */
package com.fd.fd123;

public final class R$style {

    public static int FullScreenAppTheme=0x7f140169;
    public static int FullScreenWebTheme=0x7f14016a;
    public static int Theme_OverseaCommonGame=0x7f140380;
    private R$style() {
    }
}
