/*
 * Holds integer resource IDs for drawables, read through static fields; the private constructor
 * blocks instances.
 */
package com.fd.fdframework;

public final class R$drawable {
    private R$drawable() {}

    public static int ad_tip_icon = 2131230849;
    public static int bg_ad_bigtip = 2131230905;
    public static int bg_dialog_permission_text = 2131230907;
    public static int bg_white_corner_10_shape = 2131230919;
    public static int ecpm_tip_bg = 2131231168;
}
