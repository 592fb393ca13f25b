package com.fd.fdframework;

/**
 * Holds integer resource IDs for mipmap images, including action-bar, ad-tip and no-network
 * pictures.
 */
public final class R$mipmap {
    /**
     * The private constructor prevents instances, so all access goes through the static fields.
     */
    private R$mipmap() {}

    public static int ic_actionbar_back = 2131755016;
    public static int ic_ad_tips_redpackage = 2131755017;
    public static int ic_common_network_error_pic = 2131755019;
    public static int ic_common_network_reload_pic = 2131755020;
    public static int ic_game_no_network = 2131755023;
    public static int ic_game_no_network_refresh = 2131755024;
    public static int ic_game_no_network_title = 2131755025;
}
