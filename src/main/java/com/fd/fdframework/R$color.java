/*
 * Holds integer resource IDs for colors as non-final static fields, read without an instance.
 */
package com.fd.fdframework;

public final class R$color {
    private R$color() {}

    public static int action_bar_line_color = 2131099675;
    public static int action_bar_title_color = 2131099676;
    public static int textColor_33 = 2131101218;
    public static int textColor_66 = 2131101219;
}
