/*
 * Holds integer ids for color resources as static fields of a class that cannot be instantiated,
 * so callers read them only as `R$color.name`. The field names run in character-code order, and
 * the ids rise with them. Because of that, uppercase letters and digits sort ahead of lowercase
 * letters and underscores. The ids have gaps in places, so code must look each one up by name and
 * never compute one from another. No field is final. Java therefore does not inline these values
 * into callers: each read fetches the current field value at run time, and any code can reassign a
 * field.
 */
package com.kwai.network.maxadapter;

/**
 * A final class with a private constructor and only static int fields, so it works as a namespace
 * for ids. Each field holds a resource handle, not a packed ARGB color. For example, the field
 * named for color 000000 holds 2131099701, while opaque black as an ARGB int is -16777216. The
 * handle has to be resolved through the Android resource system before it yields a color.
 */
public final class R$color {

	/**
	 * 私有构造函数
	 */
	private R$color() {}

	/**
	 * This first run of fields starts at 2131099648 and climbs by exactly one per field through
	 * accent_material_light at 2131099674. That makes 27 consecutive ids in name order.
	 */
	public static int abc_background_cache_hint_selector_material_dark = 2131099648;

	public static int abc_background_cache_hint_selector_material_light = 2131099649;

	public static int abc_btn_colored_borderless_text_material = 2131099650;

	public static int abc_btn_colored_text_material = 2131099651;

	public static int abc_color_highlight_material = 2131099652;

	public static int abc_decor_view_status_guard = 2131099653;

	public static int abc_decor_view_status_guard_light = 2131099654;

	/**
	 * The dark and light variants of one name sit next to each other because "_dark" sorts before
	 * "_light". Here the dark variant gets 2131099655 and the light one gets 2131099656.
	 */
	public static int abc_hint_foreground_material_dark = 2131099655;

	public static int abc_hint_foreground_material_light = 2131099656;

	public static int abc_primary_text_disable_only_material_dark = 2131099657;

	public static int abc_primary_text_disable_only_material_light = 2131099658;

	public static int abc_primary_text_material_dark = 2131099659;

	public static int abc_primary_text_material_light = 2131099660;

	/**
	 * The base name ahead of its longer suffixed forms follows from prefix ordering. A string that
	 * is a prefix of another sorts first, so abc_search_url_text (2131099661) comes before _normal
	 * (2131099662), _pressed and _selected.
	 */
	public static int abc_search_url_text = 2131099661;

	public static int abc_search_url_text_normal = 2131099662;

	public static int abc_search_url_text_pressed = 2131099663;

	public static int abc_search_url_text_selected = 2131099664;

	public static int abc_secondary_text_material_dark = 2131099665;

	public static int abc_secondary_text_material_light = 2131099666;

	public static int abc_tint_btn_checkable = 2131099667;

	public static int abc_tint_default = 2131099668;

	public static int abc_tint_edittext = 2131099669;

	public static int abc_tint_seek_thumb = 2131099670;

	public static int abc_tint_spinner = 2131099671;

	public static int abc_tint_switch_track = 2131099672;

	/**
	 * accent_material_dark and accent_material_light sit between the abc_ and ad_i18n_ groups
	 * because "acc" sorts after "abc" and before "ad_".
	 */
	public static int accent_material_dark = 2131099673;

	public static int accent_material_light = 2131099674;

	/**
	 * The numbering jumps here. The previous field holds 2131099674, but this one holds
	 * 2131099678, so 2131099675 through 2131099677 are not among these fields. From here the ids
	 * are again consecutive up to androidx_core_secondary_text_default_material_light at
	 * 2131100009.
	 */
	public static int ad_i18n_action_bar_color = 2131099678;

	public static int ad_i18n_answer_text_color_777777 = 2131099679;

	public static int ad_i18n_avatar_border_color = 2131099680;

	public static int ad_i18n_avatar_ring_end = 2131099681;

	public static int ad_i18n_avatar_ring_start = 2131099682;

	public static int ad_i18n_background = 2131099683;

	/**
	 * Uppercase letters sort before lowercase ones in character-code order. That is why
	 * ad_i18n_background_F7F7FA gets 2131099684, one below ad_i18n_background_black at 2131099685,
	 * even though "F" comes after "b" alphabetically when case is ignored.
	 */
	public static int ad_i18n_background_F7F7FA = 2131099684;

	public static int ad_i18n_background_black = 2131099685;

	public static int ad_i18n_background_black_70alpha = 2131099686;

	public static int ad_i18n_background_dark = 2131099687;

	public static int ad_i18n_background_dark_title = 2131099688;

	public static int ad_i18n_background_dialog_overlay = 2131099689;

	public static int ad_i18n_background_grey = 2131099690;

	public static int ad_i18n_background_light = 2131099691;

	public static int ad_i18n_background_pressed = 2131099692;

	public static int ad_i18n_background_rose_red = 2131099693;

	public static int ad_i18n_bg_color_121212 = 2131099694;

	public static int ad_i18n_bg_color_ffffff = 2131099695;

	public static int ad_i18n_black_link_color = 2131099696;

	public static int ad_i18n_blue_button_normal_color = 2131099697;

	public static int ad_i18n_bubble_msg_send = 2131099698;

	public static int ad_i18n_camera_inner_oval_orange = 2131099699;

	public static int ad_i18n_camera_orange_color = 2131099700;

	public static int ad_i18n_color_000000 = 2131099701;

	public static int ad_i18n_color_000000_alpha_12 = 2131099702;

	public static int ad_i18n_color_000000_alpha_38 = 2131099703;

	/**
	 * The numeric suffixes sort as text, not as numbers. alpha_38 (2131099703) sorts ahead of
	 * alpha_5 (2131099704), and alpha_5 sorts ahead of alpha_50 (2131099705). Code that expects
	 * these in numeric order of the suffix will get them out of order.
	 */
	public static int ad_i18n_color_000000_alpha_5 = 2131099704;

	public static int ad_i18n_color_000000_alpha_50 = 2131099705;

	public static int ad_i18n_color_000000_alpha_64 = 2131099706;

	public static int ad_i18n_color_000000_alpha_8 = 2131099707;

	public static int ad_i18n_color_000000_alpha_82 = 2131099708;

	public static int ad_i18n_color_000000_alpha_85 = 2131099709;

	public static int ad_i18n_color_000000_alpha_90 = 2131099710;

	public static int ad_i18n_color_121212 = 2131099711;

	public static int ad_i18n_color_181818 = 2131099712;

	public static int ad_i18n_color_232323 = 2131099713;

	public static int ad_i18n_color_555555 = 2131099714;

	public static int ad_i18n_color_7a000000 = 2131099715;

	public static int ad_i18n_color_898989 = 2131099716;

	public static int ad_i18n_color_alpha_35 = 2131099717;

	/**
	 * ad_i18n_color_blue_0072FF follows alpha_35 and precedes c6c6c6 because "a" < "b" < "c". The
	 * uppercase hex inside the name only matters when two names share a prefix up to that point.
	 */
	public static int ad_i18n_color_blue_0072FF = 2131099718;

	public static int ad_i18n_color_c6c6c6 = 2131099719;

	public static int ad_i18n_color_comment_like_count = 2131099720;

	public static int ad_i18n_color_e0000000 = 2131099721;

	public static int ad_i18n_color_e52556_alpha_70 = 2131099722;

	public static int ad_i18n_color_f1f1f1 = 2131099723;

	public static int ad_i18n_color_f4f3f3 = 2131099724;

	public static int ad_i18n_color_f4f8f8 = 2131099725;

	public static int ad_i18n_color_fe7000 = 2131099726;

	public static int ad_i18n_color_ff4906 = 2131099727;

	public static int ad_i18n_color_ff6000 = 2131099728;

	public static int ad_i18n_color_ff6000_alpha_54 = 2131099729;

	public static int ad_i18n_color_ffffff = 2131099730;

	public static int ad_i18n_color_ffffff_alpha_12 = 2131099731;

	public static int ad_i18n_color_ffffff_alpha_20 = 2131099732;

	public static int ad_i18n_color_ffffff_alpha_24 = 2131099733;

	public static int ad_i18n_color_ffffff_alpha_30 = 2131099734;

	public static int ad_i18n_color_ffffff_alpha_50 = 2131099735;

	public static int ad_i18n_color_ffffff_alpha_60 = 2131099736;

	/**
	 * Same text ordering as the black variants above. alpha_60 (2131099736) comes before alpha_64
	 * (2131099737) and alpha_70 (2131099738) by comparing the characters after "alpha_" one by
	 * one.
	 */
	public static int ad_i18n_color_ffffff_alpha_64 = 2131099737;

	public static int ad_i18n_color_ffffff_alpha_70 = 2131099738;

	public static int ad_i18n_color_ffffff_alpha_72 = 2131099739;

	public static int ad_i18n_color_ffffff_alpha_82 = 2131099740;

	public static int ad_i18n_color_ffffff_alpha_90 = 2131099741;

	public static int ad_i18n_color_green_07B749 = 2131099742;

	public static int ad_i18n_color_transparent = 2131099743;

	public static int ad_i18n_default_link_color = 2131099744;

	public static int ad_i18n_design_color_black_10 = 2131099745;

	public static int ad_i18n_design_color_black_20 = 2131099746;

	public static int ad_i18n_design_color_black_30 = 2131099747;

	public static int ad_i18n_design_color_black_50 = 2131099748;

	public static int ad_i18n_design_color_black_80 = 2131099749;

	/**
	 * c10 and its _50 and _80 forms (2131099750 to 2131099752) come before c2 (2131099753). The
	 * digit "1" sorts before "2", whatever the number of digits that follow.
	 */
	public static int ad_i18n_design_color_c10 = 2131099750;

	public static int ad_i18n_design_color_c10_50 = 2131099751;

	public static int ad_i18n_design_color_c10_80 = 2131099752;

	public static int ad_i18n_design_color_c2 = 2131099753;

	public static int ad_i18n_design_color_c3 = 2131099754;

	public static int ad_i18n_design_color_c4 = 2131099755;

	public static int ad_i18n_design_color_c5 = 2131099756;

	public static int ad_i18n_design_color_c6 = 2131099757;

	public static int ad_i18n_design_color_c7 = 2131099758;

	/**
	 * c7_80 lands between c7 and c8 because c7 is a prefix of c7_80, and "7" is below "8".
	 */
	public static int ad_i18n_design_color_c7_80 = 2131099759;

	public static int ad_i18n_design_color_c8 = 2131099760;

	public static int ad_i18n_design_color_c9 = 2131099761;

	public static int ad_i18n_design_color_disable_mask = 2131099762;

	public static int ad_i18n_design_color_e6e6ed = 2131099763;

	public static int ad_i18n_design_color_press_mask = 2131099764;

	public static int ad_i18n_design_color_white_90 = 2131099765;

	public static int ad_i18n_dialog_negative_color_normal = 2131099766;

	public static int ad_i18n_dialog_negative_color_pressed = 2131099767;

	public static int ad_i18n_dialog_normal_color_normal = 2131099768;

	public static int ad_i18n_dialog_normal_color_pressed = 2131099769;

	public static int ad_i18n_dialog_positive_color_normal = 2131099770;

	public static int ad_i18n_dialog_positive_color_pressed = 2131099771;

	public static int ad_i18n_divider_color_dark = 2131099772;

	public static int ad_i18n_divider_color_grey = 2131099773;

	public static int ad_i18n_divider_color_transparent = 2131099774;

	public static int ad_i18n_edit_background = 2131099775;

	public static int ad_i18n_edit_effect_background = 2131099776;

	public static int ad_i18n_edit_effect_name_background = 2131099777;

	public static int ad_i18n_edit_fragment_background = 2131099778;

	public static int ad_i18n_edit_recorder_transparent_orange = 2131099779;

	public static int ad_i18n_emotion_bg_color = 2131099780;

	public static int ad_i18n_follow_wrapper_image = 2131099781;

	public static int ad_i18n_follow_wrapper_video = 2131099782;

	public static int ad_i18n_follow_wrapper_white = 2131099783;

	public static int ad_i18n_gift_box_background = 2131099784;

	public static int ad_i18n_gray = 2131099785;

	public static int ad_i18n_green_button_normal_color = 2131099786;

	public static int ad_i18n_green_button_pressed_color = 2131099787;

	public static int ad_i18n_grey_button_normal_color = 2131099788;

	public static int ad_i18n_grey_button_pressed_color = 2131099789;

	public static int ad_i18n_home_actionbar_background_color = 2131099790;

	public static int ad_i18n_home_item_list_background = 2131099791;

	public static int ad_i18n_im_chat_edit_bg = 2131099792;

	public static int ad_i18n_image_crop_background = 2131099793;

	public static int ad_i18n_image_crop_cover = 2131099794;

	public static int ad_i18n_image_detail_toast_stroke = 2131099795;

	public static int ad_i18n_image_stroke_color = 2131099796;

	public static int ad_i18n_light_gray = 2131099797;

	/**
	 * The line_colorN_normal fields sort by the digit right after "color". The hex-suffixed names
	 * (line_color_222222 and later) come after them because "_" sorts above every digit.
	 */
	public static int ad_i18n_line_color2_normal = 2131099798;

	public static int ad_i18n_line_color3_normal = 2131099799;

	public static int ad_i18n_line_color4_normal = 2131099800;

	public static int ad_i18n_line_color5_normal = 2131099801;

	public static int ad_i18n_line_color_222222 = 2131099802;

	public static int ad_i18n_line_color_26ffffff = 2131099803;

	public static int ad_i18n_line_color_c6c6c6 = 2131099804;

	public static int ad_i18n_line_color_dbdbdb = 2131099805;

	public static int ad_i18n_line_color_e2e2e2 = 2131099806;

	public static int ad_i18n_line_color_e5e5e5 = 2131099807;

	public static int ad_i18n_line_color_eaeaea = 2131099808;

	public static int ad_i18n_line_color_fe8000 = 2131099809;

	public static int ad_i18n_list_divider_default_color = 2131099810;

	public static int ad_i18n_list_item_blue = 2131099811;

	public static int ad_i18n_list_item_default_color = 2131099812;

	public static int ad_i18n_list_item_default_pressed_color = 2131099813;

	public static int ad_i18n_list_item_gray = 2131099814;

	public static int ad_i18n_list_item_light_black = 2131099815;

	public static int ad_i18n_list_item_option_green = 2131099816;

	public static int ad_i18n_list_item_red = 2131099817;

	public static int ad_i18n_list_item_remark = 2131099818;

	public static int ad_i18n_live_combo_color = 2131099819;

	public static int ad_i18n_live_combo_stroke_color = 2131099820;

	public static int ad_i18n_live_img_devote_border_high = 2131099821;

	public static int ad_i18n_live_img_devote_border_low = 2131099822;

	public static int ad_i18n_live_img_devote_border_medium = 2131099823;

	public static int ad_i18n_live_magic_emoji_split_line_color = 2131099824;

	public static int ad_i18n_login_verify_code_bgcolor = 2131099825;

	public static int ad_i18n_lyrics_normal_text_color = 2131099826;

	public static int ad_i18n_mask_color = 2131099827;

	public static int ad_i18n_message_img_placeholder_bg = 2131099828;

	public static int ad_i18n_message_img_uploading_foreground = 2131099829;

	public static int ad_i18n_message_light_grey = 2131099830;

	public static int ad_i18n_music_cover_overlay = 2131099831;

	public static int ad_i18n_notice_user_color = 2131099832;

	public static int ad_i18n_orange_button_normal_color = 2131099833;

	public static int ad_i18n_orange_color = 2131099834;

	/**
	 * Fields with the p_color_ infix form their own block inside the ad_i18n_ range. Within the
	 * block, alpha-suffixed and pressed variants follow their base color name by prefix ordering,
	 * as with p_color_orange (2131099840) before p_color_orange_alpha15 (2131099841).
	 */
	public static int ad_i18n_p_color_black_alpha20 = 2131099835;

	public static int ad_i18n_p_color_black_alpha50 = 2131099836;

	public static int ad_i18n_p_color_gray_alpha50 = 2131099837;

	public static int ad_i18n_p_color_gray_pressed = 2131099838;

	public static int ad_i18n_p_color_light = 2131099839;

	public static int ad_i18n_p_color_orange = 2131099840;

	public static int ad_i18n_p_color_orange_alpha15 = 2131099841;

	public static int ad_i18n_p_color_orange_alpha30 = 2131099842;

	public static int ad_i18n_p_color_orange_alpha50 = 2131099843;

	public static int ad_i18n_p_color_orange_pressed = 2131099844;

	public static int ad_i18n_p_color_red = 2131099845;

	public static int ad_i18n_p_color_white = 2131099846;

	public static int ad_i18n_p_color_white_alpha50 = 2131099847;

	public static int ad_i18n_p_color_white_alpha60 = 2131099848;

	public static int ad_i18n_p_color_white_alpha70 = 2131099849;

	public static int ad_i18n_p_color_white_alpha80 = 2131099850;

	public static int ad_i18n_p_color_white_pressed = 2131099851;

	public static int ad_i18n_p_color_yellow = 2131099852;

	public static int ad_i18n_p_color_yellow_alpha10 = 2131099853;

	public static int ad_i18n_p_color_yellow_alpha30 = 2131099854;

	public static int ad_i18n_p_color_yellow_alpha50 = 2131099855;

	public static int ad_i18n_photo_inappropriate_stroke_color = 2131099856;

	public static int ad_i18n_poll_edit_result_text = 2131099857;

	public static int ad_i18n_poll_invert_answer_text = 2131099858;

	public static int ad_i18n_poll_invert_answer_text_new_ui = 2131099859;

	public static int ad_i18n_poll_invert_result_bg = 2131099860;

	public static int ad_i18n_poll_invert_result_text = 2131099861;

	public static int ad_i18n_poll_invert_result_text_new_ui = 2131099862;

	public static int ad_i18n_poll_left_option_bg = 2131099863;

	public static int ad_i18n_poll_option_text = 2131099864;

	public static int ad_i18n_poll_right_option_bg = 2131099865;

	public static int ad_i18n_poll_right_result_text_hint = 2131099866;

	public static int ad_i18n_polled_answer_text = 2131099867;

	public static int ad_i18n_polled_answer_text_new_ui = 2131099868;

	public static int ad_i18n_polled_result_bg = 2131099869;

	public static int ad_i18n_polled_result_text = 2131099870;

	public static int ad_i18n_polled_result_text_new_ui = 2131099871;

	public static int ad_i18n_profile_background = 2131099872;

	public static int ad_i18n_profile_card_name_text_color = 2131099873;

	public static int ad_i18n_profile_card_number_text_color = 2131099874;

	public static int ad_i18n_profile_card_title_text_color = 2131099875;

	public static int ad_i18n_profile_follow_guide_background = 2131099876;

	public static int ad_i18n_profile_follow_guide_second_text_color = 2131099877;

	public static int ad_i18n_profile_gradient_end_color = 2131099878;

	public static int ad_i18n_profile_gradient_start_color = 2131099879;

	public static int ad_i18n_profile_introduction_text_color = 2131099880;

	public static int ad_i18n_profile_record_background = 2131099881;

	public static int ad_i18n_profile_search_background = 2131099882;

	public static int ad_i18n_qrcode_scan_tips_text_color = 2131099883;

	public static int ad_i18n_rating_line_bg_select = 2131099884;

	public static int ad_i18n_rating_line_bg_unselect = 2131099885;

	public static int ad_i18n_record_primary_color = 2131099886;

	public static int ad_i18n_record_progress_hightlight_color = 2131099887;

	public static int ad_i18n_recyclerview_scrollbar_color = 2131099888;

	public static int ad_i18n_red_button_normal_color = 2131099889;

	public static int ad_i18n_red_color = 2131099890;

	public static int ad_i18n_reminder_photo_border_color = 2131099891;

	public static int ad_i18n_search_box_bgcolor = 2131099892;

	public static int ad_i18n_slide_play_comment_edit_holder = 2131099893;

	public static int ad_i18n_slide_play_content_background = 2131099894;

	public static int ad_i18n_slide_play_detail_comment_bg = 2131099895;

	public static int ad_i18n_slide_play_edit_background = 2131099896;

	public static int ad_i18n_slide_play_edit_background_swiped = 2131099897;

	public static int ad_i18n_slide_play_home_content_background = 2131099898;

	/**
	 * The four iconify button text colors differ only in the final digit. Their ids run 2131099899
	 * to 2131099902, so each is one above the one before. That holds only inside this run, not
	 * across gaps elsewhere.
	 */
	public static int ad_i18n_slide_play_home_iconify_button_text_color_0 = 2131099899;

	public static int ad_i18n_slide_play_home_iconify_button_text_color_1 = 2131099900;

	public static int ad_i18n_slide_play_home_iconify_button_text_color_2 = 2131099901;

	public static int ad_i18n_slide_play_home_iconify_button_text_color_3 = 2131099902;

	public static int ad_i18n_slide_play_retry_network_gray = 2131099903;

	public static int ad_i18n_slide_play_tag_color_black = 2131099904;

	public static int ad_i18n_slide_play_tag_color_white = 2131099905;

	public static int ad_i18n_slide_play_texture_cover_bg = 2131099906;

	public static int ad_i18n_slide_play_video_background = 2131099907;

	public static int ad_i18n_status_bar_color = 2131099908;

	public static int ad_i18n_status_translucent = 2131099909;

	/**
	 * Digits sort before "_" in character-code order. So surface_color10_normal (2131099910),
	 * color11 (2131099911) and color15 (2131099912) all come before surface_color1_normal
	 * (2131099913). The shorter number gets the larger id because "_" at that position is greater
	 * than "0", "1" or "5".
	 */
	public static int ad_i18n_surface_color10_normal = 2131099910;

	public static int ad_i18n_surface_color11_normal = 2131099911;

	public static int ad_i18n_surface_color15_normal = 2131099912;

	public static int ad_i18n_surface_color1_normal = 2131099913;

	public static int ad_i18n_surface_color1_pressed = 2131099914;

	public static int ad_i18n_surface_color2_normal = 2131099915;

	public static int ad_i18n_surface_color5_normal = 2131099916;

	public static int ad_i18n_surface_color6_normal = 2131099917;

	public static int ad_i18n_surface_color7_normal = 2131099918;

	public static int ad_i18n_surface_color8_normal = 2131099919;

	public static int ad_i18n_surface_color9_normal = 2131099920;

	/**
	 * surface_color_000000 and its alpha variants come after every surface_colorN field. The "_"
	 * right after "color" is compared against digits and sorts above them.
	 */
	public static int ad_i18n_surface_color_000000 = 2131099921;

	public static int ad_i18n_surface_color_000000_alpha_10 = 2131099922;

	public static int ad_i18n_surface_color_000000_alpha_15 = 2131099923;

	public static int ad_i18n_surface_color_000000_alpha_20 = 2131099924;

	public static int ad_i18n_surface_color_000000_alpha_30 = 2131099925;

	public static int ad_i18n_surface_color_000000_alpha_40 = 2131099926;

	public static int ad_i18n_surface_color_150b00_alpha_70 = 2131099927;

	public static int ad_i18n_surface_color_9e9e9e = 2131099928;

	public static int ad_i18n_surface_color_cccccc = 2131099929;

	public static int ad_i18n_surface_color_e9e9e9 = 2131099930;

	public static int ad_i18n_surface_color_ebebeb = 2131099931;

	public static int ad_i18n_surface_color_f0f0f0 = 2131099932;

	public static int ad_i18n_surface_color_f6f6f6 = 2131099933;

	public static int ad_i18n_surface_color_f9f9fc_alpha_100 = 2131099934;

	public static int ad_i18n_surface_color_fad700 = 2131099935;

	public static int ad_i18n_surface_color_fafafa = 2131099936;

	public static int ad_i18n_surface_color_fe8000 = 2131099937;

	public static int ad_i18n_surface_color_fe8000_alpha_40 = 2131099938;

	public static int ad_i18n_surface_color_ffffff = 2131099939;

	public static int ad_i18n_surface_color_ffffff_alpha_10 = 2131099940;

	public static int ad_i18n_tab_indicator = 2131099941;

	public static int ad_i18n_tab_text_color = 2131099942;

	public static int ad_i18n_text_black_color = 2131099943;

	public static int ad_i18n_text_black_light = 2131099944;

	/**
	 * text_color11 through text_color19 sort before text_color1_normal (2131099953) for the same
	 * reason as the surface colors. text_color20 and text_color22 then sort before
	 * text_color2_normal (2131099956).
	 */
	public static int ad_i18n_text_color11_normal = 2131099945;

	public static int ad_i18n_text_color11_pressed = 2131099946;

	public static int ad_i18n_text_color15_normal = 2131099947;

	public static int ad_i18n_text_color16_normal = 2131099948;

	public static int ad_i18n_text_color17_normal = 2131099949;

	public static int ad_i18n_text_color17_pressed = 2131099950;

	public static int ad_i18n_text_color18_normal = 2131099951;

	public static int ad_i18n_text_color19_normal = 2131099952;

	public static int ad_i18n_text_color1_normal = 2131099953;

	public static int ad_i18n_text_color20_normal = 2131099954;

	public static int ad_i18n_text_color22_normal = 2131099955;

	public static int ad_i18n_text_color2_normal = 2131099956;

	public static int ad_i18n_text_color2_pressed = 2131099957;

	public static int ad_i18n_text_color3_normal = 2131099958;

	public static int ad_i18n_text_color4_normal = 2131099959;

	public static int ad_i18n_text_color5_normal = 2131099960;

	public static int ad_i18n_text_color5_pressed = 2131099961;

	public static int ad_i18n_text_color6_normal = 2131099962;

	public static int ad_i18n_text_color7_normal = 2131099963;

	public static int ad_i18n_text_color8_normal = 2131099964;

	public static int ad_i18n_text_color_black_999999 = 2131099965;

	public static int ad_i18n_text_color_black_normal = 2131099966;

	public static int ad_i18n_text_color_blue_0072FF = 2131099967;

	public static int ad_i18n_text_color_enter_birthday = 2131099968;

	public static int ad_i18n_text_color_ff8206 = 2131099969;

	public static int ad_i18n_text_color_green_07b749 = 2131099970;

	public static int ad_i18n_text_color_green_60d575 = 2131099971;

	public static int ad_i18n_text_color_notify_normal = 2131099972;

	public static int ad_i18n_text_color_notify_normal2 = 2131099973;

	public static int ad_i18n_text_color_white = 2131099974;

	public static int ad_i18n_text_color_white_pressed = 2131099975;

	public static int ad_i18n_text_dark_black_color = 2131099976;

	public static int ad_i18n_text_default_color = 2131099977;

	public static int ad_i18n_text_grey_color = 2131099978;

	public static int ad_i18n_text_hint_black_color = 2131099979;

	public static int ad_i18n_text_lint_color = 2131099980;

	public static int ad_i18n_text_orange_color = 2131099981;

	public static int ad_i18n_text_shadow_color = 2131099982;

	public static int ad_i18n_text_share_tips_color = 2131099983;

	public static int ad_i18n_thanos_detail_user_name_color = 2131099984;

	/**
	 * The translucent fields alternate black and white for each percentage. "black" sorts before
	 * "white", and the percentage digits sort as text, so translucent_0_black (2131099985) leads
	 * and translucent_black (2131100000) closes the run.
	 */
	public static int ad_i18n_translucent_0_black = 2131099985;

	public static int ad_i18n_translucent_20_black = 2131099986;

	public static int ad_i18n_translucent_20_white = 2131099987;

	public static int ad_i18n_translucent_30_black = 2131099988;

	public static int ad_i18n_translucent_30_white = 2131099989;

	public static int ad_i18n_translucent_40_black = 2131099990;

	public static int ad_i18n_translucent_40_white = 2131099991;

	public static int ad_i18n_translucent_50_black = 2131099992;

	public static int ad_i18n_translucent_50_white = 2131099993;

	public static int ad_i18n_translucent_60_black = 2131099994;

	public static int ad_i18n_translucent_60_white = 2131099995;

	public static int ad_i18n_translucent_70_black = 2131099996;

	public static int ad_i18n_translucent_70_white = 2131099997;

	public static int ad_i18n_translucent_80_black = 2131099998;

	public static int ad_i18n_translucent_80_white = 2131099999;

	/**
	 * translucent_black sorts after every translucent_N field because "b" is above every digit.
	 */
	public static int ad_i18n_translucent_black = 2131100000;

	public static int ad_i18n_video_control_background_color = 2131100001;

	public static int ad_i18n_video_watermark_background = 2131100002;

	public static int ad_i18n_white = 2131100003;

	public static int ad_i18n_white_80 = 2131100004;

	public static int ad_i18n_white_alpha_25 = 2131100005;

	public static int ad_i18n_white_alpha_70 = 2131100006;

	public static int ad_i18n_white_button_normal_color = 2131100007;

	/**
	 * These two androidx_core fields continue the run that started at ad_i18n_action_bar_color,
	 * ending at 2131100009. The next field picks up at 2131100010 without a gap.
	 */
	public static int androidx_core_ripple_material_light = 2131100008;

	public static int androidx_core_secondary_text_default_material_light = 2131100009;

	/**
	 * The applovin_sdk_ names use camelCase, and uppercase letters inside them sort before
	 * lowercase ones. This is why adBadgeTextColor (2131100010) precedes
	 * adControlbutton_brightBlueColor (2131100011).
	 */
	public static int applovin_sdk_adBadgeTextColor = 2131100010;

	public static int applovin_sdk_adControlbutton_brightBlueColor = 2131100011;

	public static int applovin_sdk_brand_color = 2131100012;

	public static int applovin_sdk_brand_color_dark = 2131100013;

	public static int applovin_sdk_checkmarkColor = 2131100014;

	public static int applovin_sdk_ctaButtonColor = 2131100015;

	public static int applovin_sdk_ctaButtonPressedColor = 2131100016;

	public static int applovin_sdk_disclosureButtonColor = 2131100017;

	/**
	 * The ids start skipping here. disclosureButtonColor holds 2131100017 and greenColor holds
	 * 2131100019, so 2131100018 is not among these fields.
	 */
	public static int applovin_sdk_greenColor = 2131100019;

	/**
	 * Two more ids are skipped: 2131100020 and 2131100021 lie between greenColor and
	 * listViewBackground.
	 */
	public static int applovin_sdk_listViewBackground = 2131100022;

	public static int applovin_sdk_listViewSectionTextColor = 2131100023;

	/**
	 * Four ids, 2131100024 through 2131100027, lie between listViewSectionTextColor and
	 * textColorPrimary. Ids within one prefix group are therefore not contiguous either.
	 */
	public static int applovin_sdk_textColorPrimary = 2131100028;

	public static int applovin_sdk_warningColor = 2131100029;

	public static int applovin_sdk_xmarkColor = 2131100030;

	/**
	 * The four background_ fields resume contiguous numbering at 2131100031 through 2131100034,
	 * right after applovin_sdk_xmarkColor at 2131100030.
	 */
	public static int background_floating_material_dark = 2131100031;

	public static int background_floating_material_light = 2131100032;

	public static int background_material_dark = 2131100033;

	public static int background_material_light = 2131100034;

	/**
	 * There is a gap of eleven. The previous field holds 2131100034 and this one holds 2131100046,
	 * so 2131100035 through 2131100045 are not among these fields.
	 */
	public static int bright_foreground_disabled_material_dark = 2131100046;

	public static int bright_foreground_disabled_material_light = 2131100047;

	public static int bright_foreground_inverse_material_dark = 2131100048;

	public static int bright_foreground_inverse_material_light = 2131100049;

	public static int bright_foreground_material_dark = 2131100050;

	public static int bright_foreground_material_light = 2131100051;

	/**
	 * button_material_dark jumps to 2131100065 from 2131100051. The fourteen ids in between are
	 * not among these fields.
	 */
	public static int button_material_dark = 2131100065;

	public static int button_material_light = 2131100066;

	/**
	 * common_google_signin_btn_ fields take eleven consecutive ids, 2131100086 through 2131100096.
	 * The plain _dark and _light names come before their _default, _disabled, _focused and
	 * _pressed forms by prefix ordering.
	 */
	public static int common_google_signin_btn_text_dark = 2131100086;

	public static int common_google_signin_btn_text_dark_default = 2131100087;

	public static int common_google_signin_btn_text_dark_disabled = 2131100088;

	public static int common_google_signin_btn_text_dark_focused = 2131100089;

	public static int common_google_signin_btn_text_dark_pressed = 2131100090;

	public static int common_google_signin_btn_text_light = 2131100091;

	public static int common_google_signin_btn_text_light_default = 2131100092;

	public static int common_google_signin_btn_text_light_disabled = 2131100093;

	public static int common_google_signin_btn_text_light_focused = 2131100094;

	public static int common_google_signin_btn_text_light_pressed = 2131100095;

	public static int common_google_signin_btn_tint = 2131100096;

	/**
	 * Another jump, from 2131100096 to 2131100144. Code that expects ids to be dense across groups
	 * would fail here.
	 */
	public static int dim_foreground_disabled_material_dark = 2131100144;

	public static int dim_foreground_disabled_material_light = 2131100145;

	public static int dim_foreground_material_dark = 2131100146;

	public static int dim_foreground_material_light = 2131100147;

	public static int error_color_material_dark = 2131100160;

	public static int error_color_material_light = 2131100161;

	public static int foreground_material_dark = 2131100170;

	public static int foreground_material_light = 2131100171;

	public static int highlighted_text_material_dark = 2131100172;

	public static int highlighted_text_material_light = 2131100173;

	/**
	 * The largest jump among the fields: 2131100173 before, 2131100811 here. Counting from
	 * 2131100174 to 2131100810 gives 637 ids that are not among these fields.
	 */
	public static int material_blue_grey_800 = 2131100811;

	public static int material_blue_grey_900 = 2131100812;

	public static int material_blue_grey_950 = 2131100813;

	/**
	 * material_deep_teal_200 holds 2131100815. 2131100814, between blue_grey_950 and this field,
	 * is skipped.
	 */
	public static int material_deep_teal_200 = 2131100815;

	public static int material_deep_teal_500 = 2131100816;

	/**
	 * material_grey_100 (2131100891) sorts before material_grey_50 (2131100893) because the names
	 * compare as text: "1" and "3" are below "5". The suffix numbers are not compared as values.
	 */
	public static int material_grey_100 = 2131100891;

	public static int material_grey_300 = 2131100892;

	public static int material_grey_50 = 2131100893;

	public static int material_grey_600 = 2131100894;

	public static int material_grey_800 = 2131100895;

	public static int material_grey_850 = 2131100896;

	public static int material_grey_900 = 2131100897;

	public static int notification_action_color_filter = 2131101123;

	/**
	 * notification_icon_bg_color holds 2131101125, two above notification_action_color_filter, so
	 * 2131101124 is skipped within this small group.
	 */
	public static int notification_icon_bg_color = 2131101125;

	public static int primary_dark_material_dark = 2131101137;

	public static int primary_dark_material_light = 2131101138;

	public static int primary_material_dark = 2131101139;

	public static int primary_material_light = 2131101140;

	public static int primary_text_default_material_dark = 2131101141;

	public static int primary_text_default_material_light = 2131101142;

	public static int primary_text_disabled_material_dark = 2131101143;

	public static int primary_text_disabled_material_light = 2131101144;

	public static int ripple_material_dark = 2131101196;

	public static int ripple_material_light = 2131101197;

	public static int secondary_text_default_material_dark = 2131101205;

	public static int secondary_text_default_material_light = 2131101206;

	public static int secondary_text_disabled_material_dark = 2131101207;

	public static int secondary_text_disabled_material_light = 2131101208;

	/**
	 * switch_thumb_ fields restart at 2131101210 after secondary_text_disabled_material_light at
	 * 2131101208, skipping 2131101209. The six switch fields that follow are then contiguous
	 * through 2131101215.
	 */
	public static int switch_thumb_disabled_material_dark = 2131101210;

	public static int switch_thumb_disabled_material_light = 2131101211;

	public static int switch_thumb_material_dark = 2131101212;

	public static int switch_thumb_material_light = 2131101213;

	public static int switch_thumb_normal_material_dark = 2131101214;

	public static int switch_thumb_normal_material_light = 2131101215;

	/**
	 * The last two fields, tooltip_background_dark and _light, hold 2131101227 and 2131101228.
	 * These are the highest ids here, matching "tooltip" as the last name in sort order.
	 */
	public static int tooltip_background_dark = 2131101227;

	public static int tooltip_background_light = 2131101228;
}
