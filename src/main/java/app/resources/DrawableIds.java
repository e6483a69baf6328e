/*
 * Maps a set of drawable names to fixed int identifiers, one public static final field per name,
 * so other code can refer to each drawable by name instead of by its raw number. Most fields are
 * given their value inline and are therefore compile-time constants; ten are blank finals whose
 * values are set in the static initializer at the end. Nothing here is computed, and no method has
 * to be called first. Reading a compile-time constant does not initialise the class, but the first
 * read of one of the ten other fields runs that block.
 */
package app.resources;

/**
 * The suppression covers every field in the class, so a field that no code reads gives no warning;
 * deleting a field that is read elsewhere still breaks compilation there.
 */
@SuppressWarnings("unused")
public final class DrawableIds {
  /**
   * A field with an inline literal like this one is a compile-time constant, so javac copies the
   * number into each class that reads it; after a value here changes, every such class must be
   * recompiled or it keeps using the old number.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230761;
  public static final int abc_action_bar_item_background_material = 2131230762;
  public static final int abc_btn_borderless_material = 2131230763;
  public static final int abc_btn_check_material = 2131230764;
  public static final int abc_btn_check_material_anim = 2131230765;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230766;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230767;
  public static final int abc_btn_colored_material = 2131230768;
  public static final int abc_btn_default_mtrl_shape = 2131230769;
  public static final int abc_btn_radio_material = 2131230770;
  public static final int abc_btn_radio_material_anim = 2131230771;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230772;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230773;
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
  public static final int abc_star_black_48dp = 2131230824;
  public static final int abc_star_half_black_48dp = 2131230825;
  public static final int abc_switch_thumb_material = 2131230826;
  public static final int abc_switch_track_mtrl_alpha = 2131230827;
  public static final int abc_tab_indicator_material = 2131230828;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230829;
  public static final int abc_text_cursor_material = 2131230830;
  public static final int abc_text_select_handle_left_mtrl = 2131230831;
  public static final int abc_text_select_handle_middle_mtrl = 2131230832;
  public static final int abc_text_select_handle_right_mtrl = 2131230833;
  public static final int abc_textfield_activated_mtrl_alpha = 2131230834;
  public static final int abc_textfield_default_mtrl_alpha = 2131230835;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230836;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230837;
  public static final int abc_textfield_search_material = 2131230838;
  public static final int abc_vector_test = 2131230839;
  /**
   * Values rise with the names and each one is distinct, but they are not one contiguous run:
   * abc_vector_test is 2131230839 while the next name, avd_hide_password, is 2131230873, so never
   * derive an identifier by adding an offset to another; take the number stored for the name.
   */
  public static final int avd_hide_password = 2131230873;
  public static final int avd_show_password = 2131230874;
  public static final int btn_checkbox_checked_mtrl = 2131231112;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231113;
  public static final int btn_checkbox_unchecked_mtrl = 2131231114;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231115;
  public static final int btn_radio_off_mtrl = 2131231121;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131231122;
  public static final int btn_radio_on_mtrl = 2131231123;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131231124;
  public static final int design_fab_background = 2131231419;
  public static final int design_ic_visibility = 2131231420;
  public static final int design_ic_visibility_off = 2131231421;
  /**
   * Blank final with no value here; its only assignment is in the static block, which gives it
   * 2131231422, between design_ic_visibility_off at 2131231421 and design_snackbar_background at
   * 2131231423. Adding an inline initializer as well would be a second assignment and fail to
   * compile.
   */
  public static final int design_password_eye;
  public static final int design_snackbar_background = 2131231423;
  public static final int ic_arrow_back_black_24 = 2131231712;
  public static final int ic_clear_black_24 = 2131231814;
  public static final int ic_clock_black_24dp = 2131231815;
  public static final int ic_keyboard_black_24dp = 2131232041;
  public static final int ic_m3_chip_check = 2131232051;
  public static final int ic_m3_chip_checked_circle = 2131232052;
  public static final int ic_m3_chip_close = 2131232053;
  public static final int ic_mtrl_checked_circle = 2131232259;
  public static final int ic_mtrl_chip_checked_black = 2131232260;
  public static final int ic_mtrl_chip_checked_circle = 2131232261;
  public static final int ic_mtrl_chip_close_circle = 2131232262;
  public static final int ic_search_black_24 = 2131232526;
  public static final int m3_appbar_background = 2131233209;
  public static final int m3_avd_hide_password = 2131233210;
  public static final int m3_avd_show_password = 2131233211;
  public static final int m3_password_eye = 2131233212;
  public static final int m3_popupmenu_background_overlay = 2131233213;
  public static final int m3_radiobutton_ripple = 2131233214;
  public static final int m3_selection_control_ripple = 2131233215;
  public static final int m3_tabs_background = 2131233216;
  public static final int m3_tabs_line_indicator = 2131233217;
  public static final int m3_tabs_rounded_line_indicator = 2131233218;
  public static final int m3_tabs_transparent_background = 2131233219;
  public static final int material_cursor_drawable = 2131233220;
  /**
   * Also set in the static block, to 2131233221. Readers fetch this value from the class at run
   * time, so it can change without recompiling them, but it cannot be used as a switch case label
   * because it is not a constant expression.
   */
  public static final int material_ic_calendar_black_24dp;
  public static final int material_ic_clear_black_24dp = 2131233222;
  public static final int material_ic_edit_black_24dp;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131233224;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131233225;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131233226;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131233227;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131233228;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131233229;
  public static final int mtrl_bottomsheet_drag_handle = 2131233251;
  /**
   * These three blank finals get the consecutive values 2131233252 to 2131233254 in the static
   * block, and the inline mtrl_checkbox_button_icon_checked_indeterminate follows at 2131233255,
   * so the numbering continues unbroken across inline and block-assigned fields.
   */
  public static final int mtrl_checkbox_button;
  public static final int mtrl_checkbox_button_checked_unchecked;
  public static final int mtrl_checkbox_button_icon;
  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131233255;
  public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131233256;
  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131233257;
  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131233258;
  public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131233259;
  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131233260;
  public static final int mtrl_checkbox_button_unchecked_checked = 2131233261;
  public static final int mtrl_dialog_background = 2131233262;
  /**
   * Block-assigned 2131233263, and the next field 2131233264, filling the slots between
   * mtrl_dialog_background at 2131233262 and mtrl_ic_arrow_drop_up at 2131233265; mtrl_ic_cancel
   * below likewise takes 2131233266 from the block.
   */
  public static final int mtrl_dropdown_arrow;
  public static final int mtrl_ic_arrow_drop_down;
  public static final int mtrl_ic_arrow_drop_up = 2131233265;
  public static final int mtrl_ic_cancel;
  public static final int mtrl_ic_check_mark = 2131233267;
  public static final int mtrl_ic_checkbox_checked = 2131233268;
  public static final int mtrl_ic_checkbox_unchecked = 2131233269;
  public static final int mtrl_ic_error = 2131233270;
  public static final int mtrl_ic_indeterminate = 2131233271;
  public static final int mtrl_navigation_bar_item_background = 2131233272;
  public static final int mtrl_popupmenu_background = 2131233273;
  public static final int mtrl_popupmenu_background_overlay = 2131233274;
  public static final int mtrl_switch_thumb = 2131233275;
  public static final int mtrl_switch_thumb_checked = 2131233276;
  public static final int mtrl_switch_thumb_checked_pressed = 2131233277;
  public static final int mtrl_switch_thumb_checked_unchecked = 2131233278;
  public static final int mtrl_switch_thumb_pressed = 2131233279;
  public static final int mtrl_switch_thumb_pressed_checked = 2131233280;
  public static final int mtrl_switch_thumb_pressed_unchecked = 2131233281;
  public static final int mtrl_switch_thumb_unchecked = 2131233282;
  public static final int mtrl_switch_thumb_unchecked_checked = 2131233283;
  public static final int mtrl_switch_thumb_unchecked_pressed = 2131233284;
  public static final int mtrl_switch_track = 2131233285;
  public static final int mtrl_switch_track_decoration = 2131233286;
  public static final int mtrl_tabs_default_indicator = 2131233287;
  /**
   * Set in the static block to 2131233319, well above mtrl_tabs_default_indicator at 2131233287
   * and below notification_action_background at 2131233538, so the order by name holds even though
   * its neighbours are not consecutive.
   */
  public static final int navigation_empty_icon;
  public static final int notification_action_background = 2131233538;
  public static final int notification_bg = 2131233539;
  public static final int notification_bg_low = 2131233540;
  public static final int notification_bg_low_normal = 2131233541;
  public static final int notification_bg_low_pressed = 2131233542;
  public static final int notification_bg_normal = 2131233543;
  public static final int notification_bg_normal_pressed = 2131233544;
  public static final int notification_icon_background = 2131233545;
  /**
   * The sequence skips one here: notification_icon_background is 2131233545 and this field is
   * 2131233547, so no field in the class holds 2131233546.
   */
  public static final int notification_template_icon_bg = 2131233547;
  public static final int notification_template_icon_low_bg = 2131233548;
  public static final int notification_tile_bg = 2131233549;
  public static final int notify_panel_notification_icon_bg = 2131233550;
  public static final int test_level_drawable = 2131234208;
  /**
   * The last values jump from test_level_drawable at 2131234208 to 2131234409; tooltip_frame_light
   * at 2131234410 is the largest identifier in the class.
   */
  public static final int tooltip_frame_dark = 2131234409;
  public static final int tooltip_frame_light = 2131234410;

  // Assigned here rather than inline, so these are not compile-time constants.
  static {
    // Each blank final declared above must be assigned exactly once in this block: leaving one out
    // or assigning one twice is a compile error. The block runs once, during class initialisation,
    // so code outside the class sees only these values.
    design_password_eye = 2131231422;
    material_ic_calendar_black_24dp = 2131233221;
    material_ic_edit_black_24dp = 2131233223;
    mtrl_checkbox_button = 2131233252;
    mtrl_checkbox_button_checked_unchecked = 2131233253;
    mtrl_checkbox_button_icon = 2131233254;
    mtrl_dropdown_arrow = 2131233263;
    mtrl_ic_arrow_drop_down = 2131233264;
    mtrl_ic_cancel = 2131233266;
    // Assignments follow the order of the declarations above; changing their order would not
    // change any result, because no assignment reads another field.
    navigation_empty_icon = 2131233319;
  }
}
