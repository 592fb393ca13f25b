package com.fd.fdframework;

/**
 * Holds integer resource IDs for activity, dialog, list item and tip layouts, read through static
 * fields.
 */
public final class R$layout {
    /**
     * The private constructor keeps this class from being instantiated, so fields are only read
     * statically.
     */
    private R$layout() {}

    /**
     * The fields are not final, so code can reassign an ID at run time.
     */
    public static int activity_ad_debug = 2131558428;
    public static int activity_app_luck_wd = 2131558429;
    public static int activity_bid_splash = 2131558430;
    public static int activity_common_wd = 2131558431;
    public static int activity_okspin_wd = 2131558438;
    public static int activity_out_splash = 2131558439;
    public static int activity_service_test = 2131558440;
    public static int dialog_dm = 2131558673;
    public static int dialog_permission_request = 2131558674;
    public static int item_service_test = 2131558715;
    public static int layout_ad_bigtips = 2131558721;
    public static int layout_ad_tips = 2131558722;
    public static int layout_common_actionbar = 2131558723;
    public static int layout_ecpm_tips = 2131558724;
    public static int layout_heads_up = 2131558725;
    public static int layout_no_network_dialog = 2131558726;
}
