package com.alsatro.sdk.ads;

public final class R {

    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int bx_ads_anim_alpha_in = 2130771996;
        public static int bx_ads_anim_alpha_out = 2130771997;
    }

    public static final class color {
        private color() {
        }

        public static int bx_sdk_black_15 = 2131100067;
        public static int bx_sdk_black_4 = 2131100068;
        public static int bx_sdk_black_45 = 2131100069;
        public static int bx_sdk_black_5 = 2131100070;
        public static int bx_sdk_black_6 = 2131100071;
        public static int bx_sdk_color01 = 2131100072;
        public static int bx_sdk_color02 = 2131100073;
        public static int bx_sdk_color03 = 2131100074;
        public static int bx_sdk_color04 = 2131100075;
        public static int bx_sdk_color05 = 2131100076;
        public static int bx_sdk_color06 = 2131100077;
        public static int bx_sdk_color20 = 2131100078;
        public static int bx_sdk_color21 = 2131100079;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int bx_feed_icon_wh = 2131165554;
        public static int bx_img_rounding_radius = 2131165555;
        public static int bx_loading_gif_wh = 2131165556;
        public static int bx_sdk_text_erid_max_size = 2131165557;
        public static int bx_sdk_text_erid_min_size = 2131165558;
        public static int bx_sdk_text_size_12 = 2131165559;
        public static int bx_sdk_text_size_13 = 2131165560;
        public static int bx_sdk_text_size_14 = 2131165561;
        public static int bx_sdk_text_size_15 = 2131165562;
        public static int bx_sdk_text_size_16 = 2131165563;
        public static int bx_sdk_text_size_18 = 2131165564;
        public static int bx_sdk_text_size_9 = 2131165565;
        public static int bx_sdk_web_btn_h = 2131165566;
        public static int bx_sdk_web_btn_w = 2131165567;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bx_ads_ad_text_bg = 2131231098;
        public static int bx_ads_button_black = 2131231099;
        public static int bx_ads_button_blue = 2131231100;
        public static int bx_ads_button_white = 2131231101;
        public static int bx_ads_dialog_bg = 2131231102;
        public static int bx_ads_img_arrows_right = 2131231103;
        public static int bx_ads_img_back = 2131231104;
        public static int bx_ads_img_banner_close = 2131231105;
        public static int bx_ads_img_close_small = 2131231106;
        public static int bx_ads_img_link = 2131231107;
        public static int bx_ads_img_loading_fail = 2131231108;
        public static int bx_ads_img_logo_white = 2131231109;
        public static int bx_ads_img_more = 2131231110;
        public static int bx_ads_img_network_error = 2131231111;
        public static int bx_ads_img_sound_close = 2131231112;
        public static int bx_ads_img_sound_open = 2131231113;
        public static int bx_ads_img_tip = 2131231114;
        public static int bx_ads_img_video_close = 2131231115;
        public static int bx_ads_loading = 2131231116;
        public static int bx_ads_round_black_45 = 2131231117;
        public static int bx_ads_round_white_black = 2131231118;
        public static int bx_ads_sound_checkbox = 2131231119;
    }

    public static final class id {
        private id() {
        }

        public static int bx_ads_banner_close = 2131362075;
        public static int bx_ads_banner_logo = 2131362076;
        public static int bx_ads_banner_parent = 2131362077;
        public static int bx_ads_banner_video_close = 2131362078;
        public static int bx_ads_banner_video_cover = 2131362079;
        public static int bx_ads_banner_video_desc = 2131362080;
        public static int bx_ads_banner_video_loading = 2131362081;
        public static int bx_ads_banner_video_loading_parent = 2131362082;
        public static int bx_ads_banner_video_logo = 2131362083;
        public static int bx_ads_banner_video_parent = 2131362084;
        public static int bx_ads_banner_video_title = 2131362085;
        public static int bx_ads_banner_video_view = 2131362086;
        public static int bx_ads_banner_web = 2131362087;
        public static int bx_ads_erid_about = 2131362088;
        public static int bx_ads_erid_copy = 2131362089;
        public static int bx_ads_erid_icon = 2131362090;
        public static int bx_ads_erid_info = 2131362091;
        public static int bx_ads_erid_text = 2131362092;
        public static int bx_ads_reward_banner_img = 2131362093;
        public static int bx_ads_reward_banner_web = 2131362094;
        public static int bx_ads_reward_img_close = 2131362095;
        public static int bx_ads_reward_img_loading = 2131362096;
        public static int bx_ads_reward_img_loading_parent = 2131362097;
        public static int bx_ads_reward_img_logo = 2131362098;
        public static int bx_ads_reward_img_time = 2131362099;
        public static int bx_ads_reward_img_web = 2131362100;
        public static int bx_ads_reward_video_close = 2131362101;
        public static int bx_ads_reward_video_cover = 2131362102;
        public static int bx_ads_reward_video_loading = 2131362103;
        public static int bx_ads_reward_video_loading_parent = 2131362104;
        public static int bx_ads_reward_video_logo = 2131362105;
        public static int bx_ads_reward_video_parent = 2131362106;
        public static int bx_ads_reward_video_sound_switch = 2131362107;
        public static int bx_ads_reward_video_time = 2131362108;
        public static int bx_ads_reward_video_view = 2131362109;
        public static int bx_ads_splash_logo = 2131362110;
        public static int bx_ads_splash_skip = 2131362111;
        public static int bx_ads_splash_skip_parent = 2131362112;
        public static int bx_ads_splash_web = 2131362113;
        public static int bx_ads_web_back = 2131362114;
        public static int bx_ads_web_error_back = 2131362115;
        public static int bx_ads_web_error_img = 2131362116;
        public static int bx_ads_web_error_parent = 2131362117;
        public static int bx_ads_web_error_retry = 2131362118;
        public static int bx_ads_web_error_text = 2131362119;
        public static int bx_ads_web_loading = 2131362120;
        public static int bx_ads_web_loading_parent = 2131362121;
        public static int bx_ads_web_parent = 2131362122;
        public static int bx_ads_web_title = 2131362123;
        public static int bx_ads_web_view = 2131362124;
    }

    public static final class layout {
        private layout() {
        }

        public static int bx_ads_banner = 2131558638;
        public static int bx_ads_banner_video = 2131558639;
        public static int bx_ads_disclaimer = 2131558640;
        public static int bx_ads_reward_img = 2131558641;
        public static int bx_ads_reward_video = 2131558642;
        public static int bx_ads_splash = 2131558643;
        public static int bx_ads_webview = 2131558644;
    }

    public static final class raw {
        private raw() {
        }

        public static int bx_omsdk_v1_1_5_3 = 2131886081;
    }

    public static final class style {
        private style() {
        }

        public static int bx_ads_ad_tip_textview = 2132018589;
        public static int bx_ads_dialog_alpha_anim = 2132018590;
        public static int bx_ads_dialog_style = 2132018591;
        public static int bx_ads_erid_icon = 2132018592;
        public static int bx_ads_erid_text = 2132018593;
        public static int bx_ads_feed_parent_style = 2132018594;
        public static int bx_ads_feed_title_textview = 2132018595;
        public static int bx_ads_skip_btn_style = 2132018596;
    }

    public static final class xml {
        private xml() {
        }

        public static int bx_ads_file_paths = 2132148225;
    }

}
