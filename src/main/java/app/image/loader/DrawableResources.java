/*
 * Maps names to int constants sharing the upper half 0x7f08, kept as one static table with no
 * behaviour of its own. Names appear in alphabetical order and values strictly increase down the
 * list. That keeps each value unique inside the class and apart from the 0x7f01 and 0x7f09 ranges
 * of the neighbouring classes. The fields are compile-time constants, so readers embed the numbers
 * when they compile, and editing a value without recompiling them leaves the old numbers in use.
 */
package app.image.loader;

/**
 * Declared final so it cannot be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but an instance adds nothing because every member is static.
 */
public final class DrawableResources {
    /**
     * 0x7f080029 is 2131230761 in decimal, the form this value takes when printed as a plain int.
     * The table does not start at 0x7f080000, so the values below this first entry are not taken
     * by this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080029;
    public static final int abc_action_bar_item_background_material = 0x7f08002a;
    public static final int abc_btn_borderless_material = 0x7f08002b;
    public static final int abc_btn_check_material = 0x7f08002c;
    public static final int abc_btn_check_material_anim = 0x7f08002d;
    /**
     * The _000 and _015 suffixes sort as text. Their values, 0x7f08002e and 0x7f08002f, are
     * adjacent, so no new name can be placed between them without breaking the rising order.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08002e;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08002f;
    public static final int abc_btn_colored_material = 0x7f080030;
    public static final int abc_btn_default_mtrl_shape = 0x7f080031;
    public static final int abc_btn_radio_material = 0x7f080032;
    public static final int abc_btn_radio_material_anim = 0x7f080033;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080034;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080035;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080036;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080037;
    public static final int abc_cab_background_internal_bg = 0x7f080038;
    public static final int abc_cab_background_top_material = 0x7f080039;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08003a;
    public static final int abc_control_background_material = 0x7f08003b;
    public static final int abc_dialog_material_background = 0x7f08003c;
    public static final int abc_edit_text_material = 0x7f08003d;
    public static final int abc_ic_ab_back_material = 0x7f08003e;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08003f;
    public static final int abc_ic_clear_material = 0x7f080040;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080041;
    public static final int abc_ic_go_search_api_material = 0x7f080042;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080043;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080044;
    public static final int abc_ic_menu_overflow_material = 0x7f080045;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080046;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080047;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080048;
    public static final int abc_ic_search_api_material = 0x7f080049;
    public static final int abc_ic_voice_search_api_material = 0x7f08004a;
    public static final int abc_item_background_holo_dark = 0x7f08004b;
    public static final int abc_item_background_holo_light = 0x7f08004c;
    public static final int abc_list_divider_material = 0x7f08004d;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08004e;
    public static final int abc_list_focused_holo = 0x7f08004f;
    public static final int abc_list_longpressed_holo = 0x7f080050;
    public static final int abc_list_pressed_holo_dark = 0x7f080051;
    public static final int abc_list_pressed_holo_light = 0x7f080052;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080053;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080054;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080055;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080056;
    public static final int abc_list_selector_holo_dark = 0x7f080057;
    public static final int abc_list_selector_holo_light = 0x7f080058;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080059;
    public static final int abc_popup_background_mtrl_mult = 0x7f08005a;
    public static final int abc_ratingbar_indicator_material = 0x7f08005b;
    public static final int abc_ratingbar_material = 0x7f08005c;
    public static final int abc_ratingbar_small_material = 0x7f08005d;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08005e;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08005f;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080060;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080061;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080062;
    public static final int abc_seekbar_thumb_material = 0x7f080063;
    public static final int abc_seekbar_tick_mark_material = 0x7f080064;
    public static final int abc_seekbar_track_material = 0x7f080065;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080066;
    public static final int abc_spinner_textfield_background_material = 0x7f080067;
    public static final int abc_star_black_48dp = 0x7f080068;
    public static final int abc_star_half_black_48dp = 0x7f080069;
    public static final int abc_switch_thumb_material = 0x7f08006a;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08006b;
    public static final int abc_tab_indicator_material = 0x7f08006c;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08006d;
    public static final int abc_text_cursor_material = 0x7f08006e;
    public static final int abc_text_select_handle_left_mtrl = 0x7f08006f;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080070;
    public static final int abc_text_select_handle_right_mtrl = 0x7f080071;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080072;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080073;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080074;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080075;
    public static final int abc_textfield_search_material = 0x7f080076;
    public static final int abc_vector_test = 0x7f080077;
    /**
     * The step from abc_vector_test at 0x7f080077 to 0x7f080188 leaves 272 values, 0x78 through
     * 0x187, unused between two consecutive names. The spacing between entries says nothing about
     * how many entries lie between them.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080188;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080189;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08018a;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08018b;
    /**
     * btn_checkbox_unchecked_to_checked_mtrl_animation ends at 0x7f08018b and this entry starts at
     * 0x7f080191, so the five values 0x7f08018c to 0x7f080190 are absent from the class.
     */
    public static final int btn_radio_off_mtrl = 0x7f080191;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080192;
    public static final int btn_radio_on_mtrl = 0x7f080193;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080194;
    public static final int gray_button_bg = 0x7f080348;
    public static final int gray_circle_bg = 0x7f080349;
    public static final int gray_square_circle_bg_white_stroke = 0x7f08034a;
    public static final int ic_action_close = 0x7f0803ae;
    public static final int icon_download_new = 0x7f0807c6;
    public static final int load_failed = 0x7f080998;
    public static final int notification_action_background = 0x7f080b02;
    public static final int notification_bg = 0x7f080b03;
    public static final int notification_bg_low = 0x7f080b04;
    public static final int notification_bg_low_normal = 0x7f080b05;
    public static final int notification_bg_low_pressed = 0x7f080b06;
    public static final int notification_bg_normal = 0x7f080b07;
    public static final int notification_bg_normal_pressed = 0x7f080b08;
    public static final int notification_icon_background = 0x7f080b09;
    /**
     * notification_icon_background at 0x7f080b09 and this entry at 0x7f080b0b skip 0x7f080b0a, one
     * more case where adjacent names do not have adjacent values.
     */
    public static final int notification_template_icon_bg = 0x7f080b0b;
    public static final int notification_template_icon_low_bg = 0x7f080b0c;
    public static final int notification_tile_bg = 0x7f080b0d;
    public static final int notify_panel_notification_icon_bg = 0x7f080b0e;
    /**
     * The two tooltip_frame entries close the table with its largest values, 0x7f080e69 and
     * 0x7f080e6a. A name sorting after them needs a value above 0x7f080e6a to keep the order, and
     * below 0x7f090000 to keep this class's 0x7f08 upper half.
     */
    public static final int tooltip_frame_dark = 0x7f080e69;
    public static final int tooltip_frame_light = 0x7f080e6a;
}
