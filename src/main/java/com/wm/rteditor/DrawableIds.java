/*
 * Declares a flat table of public static final int constants and has no behaviour: callers read
 * the values by name. Each is a compile-time constant, so javac copies the number into the calling
 * class, and editing a value here only reaches callers once they are recompiled. The values rise
 * strictly from top to bottom, so no two constants here share a value. The whole range, 2131230761
 * to 2131234410, lies below every value in ViewIds and CropImageIds.
 */
package com.wm.rteditor;

/**
 * Final, so it cannot be subclassed; no constructor is declared, so Java supplies a public
 * no-argument one, though nothing here needs an instance.
 */
public final class DrawableIds {

    /**
     * Lowest value in the class; this and the next three constants run from 2131230761 to
     * 2131230764 in steps of one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230761;

    public static final int abc_action_bar_item_background_material = 2131230762;

    public static final int abc_btn_borderless_material = 2131230763;

    public static final int abc_btn_check_material = 2131230764;

    /**
     * The sequence skips 2131230765 here, so no constant in this class holds that value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230766;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230767;

    public static final int abc_btn_colored_material = 2131230768;

    public static final int abc_btn_default_mtrl_shape = 2131230769;

    public static final int abc_btn_radio_material = 2131230770;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230772;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230773;

    /**
     * Like every field here this is a constant expression, so it can label a case in a switch over
     * an int.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230774;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230775;

    public static final int abc_cab_background_internal_bg = 2131230776;

    public static final int abc_cab_background_top_material = 2131230777;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230778;

    public static final int abc_control_background_material = 2131230779;

    public static final int abc_dialog_material_background = 2131230780;

    public static final int abc_edit_text_material = 2131230781;

    public static final int abc_ic_ab_back_material = 2131230782;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230783;

    public static final int abc_ic_clear_material = 2131230784;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230785;

    public static final int abc_ic_go_search_api_material = 2131230786;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230787;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230788;

    public static final int abc_ic_menu_overflow_material = 2131230789;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230790;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230791;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230792;

    public static final int abc_ic_search_api_material = 2131230793;

    public static final int abc_ic_voice_search_api_material = 2131230794;

    public static final int abc_item_background_holo_dark = 2131230795;

    public static final int abc_item_background_holo_light = 2131230796;

    public static final int abc_list_divider_material = 2131230797;

    public static final int abc_list_divider_mtrl_alpha = 2131230798;

    public static final int abc_list_focused_holo = 2131230799;

    public static final int abc_list_longpressed_holo = 2131230800;

    public static final int abc_list_pressed_holo_dark = 2131230801;

    public static final int abc_list_pressed_holo_light = 2131230802;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230803;

    public static final int abc_list_selector_background_transition_holo_light = 2131230804;

    public static final int abc_list_selector_disabled_holo_dark = 2131230805;

    public static final int abc_list_selector_disabled_holo_light = 2131230806;

    public static final int abc_list_selector_holo_dark = 2131230807;

    public static final int abc_list_selector_holo_light = 2131230808;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230809;

    public static final int abc_popup_background_mtrl_mult = 2131230810;

    public static final int abc_ratingbar_indicator_material = 2131230811;

    public static final int abc_ratingbar_material = 2131230812;

    public static final int abc_ratingbar_small_material = 2131230813;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230814;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230815;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230816;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230817;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230818;

    public static final int abc_seekbar_thumb_material = 2131230819;

    public static final int abc_seekbar_tick_mark_material = 2131230820;

    public static final int abc_seekbar_track_material = 2131230821;

    public static final int abc_spinner_mtrl_am_alpha = 2131230822;

    public static final int abc_spinner_textfield_background_material = 2131230823;

    /**
     * Values jump from 2131230823 to 2131230826 here, leaving two values with no constant.
     */
    public static final int abc_switch_thumb_material = 2131230826;

    public static final int abc_switch_track_mtrl_alpha = 2131230827;

    public static final int abc_tab_indicator_material = 2131230828;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230829;

    public static final int abc_text_cursor_material = 2131230830;

    /**
     * Another gap: no constant in this class holds 2131230831 to 2131230833.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230834;

    public static final int abc_textfield_default_mtrl_alpha = 2131230835;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230836;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230837;

    public static final int abc_textfield_search_material = 2131230838;

    /**
     * Last constant of the first unbroken run, which ends at 2131230839.
     */
    public static final int abc_vector_test = 2131230839;

    /**
     * Values jump by 500 here, from abc_vector_test's 2131230839 to 2131231339.
     */
    public static final int camera_crop_height = 2131231339;

    public static final int camera_crop_width = 2131231340;

    /**
     * From here to the save pair, each dark constant is immediately followed by its light
     * counterpart, one value higher.
     */
    public static final int ic_menu_close_clear_cancel_dark = 2131232087;

    public static final int ic_menu_close_clear_cancel_light = 2131232088;

    public static final int ic_menu_rotate_left_dark = 2131232116;

    public static final int ic_menu_rotate_left_light = 2131232117;

    public static final int ic_menu_rotate_right_dark = 2131232118;

    public static final int ic_menu_rotate_right_light = 2131232119;

    public static final int ic_menu_save_dark = 2131232120;

    public static final int ic_menu_save_light = 2131232121;

    /**
     * The checked and unchecked pair hold consecutive values, 2131232344 and 2131232345.
     */
    public static final int ic_note_task_checked = 2131232344;

    public static final int ic_note_task_unchecked = 2131232345;

    public static final int indicator_autocrop = 2131232985;

    /**
     * This and the next seven constants run without a gap from 2131233538 to 2131233545.
     */
    public static final int notification_action_background = 2131233538;

    public static final int notification_bg = 2131233539;

    public static final int notification_bg_low = 2131233540;

    public static final int notification_bg_low_normal = 2131233541;

    public static final int notification_bg_low_pressed = 2131233542;

    public static final int notification_bg_normal = 2131233543;

    public static final int notification_bg_normal_pressed = 2131233544;

    public static final int notification_icon_background = 2131233545;

    /**
     * Skips 2131233546, then runs on without a gap to notify_panel_notification_icon_bg at
     * 2131233550.
     */
    public static final int notification_template_icon_bg = 2131233547;

    public static final int notification_template_icon_low_bg = 2131233548;

    public static final int notification_tile_bg = 2131233549;

    public static final int notify_panel_notification_icon_bg = 2131233550;

    /**
     * Values spread out again after 2131233550, with gaps of 461, 103 and 295 before the last
     * pair.
     */
    public static final int shape_link_input_bg = 2131234011;

    public static final int shape_white_corners_8 = 2131234114;

    public static final int tooltip_frame_dark = 2131234409;

    /**
     * Highest value in the class, one above tooltip_frame_dark.
     */
    public static final int tooltip_frame_light = 2131234410;
}
