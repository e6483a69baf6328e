package cn.cynevik.assistant.android;

/**
 * Holds the drawable resource IDs as int constants, one per image resource. Every field is static
 * final with a constant initializer, so the Java compiler copies the number into each class that
 * reads it. Editing a value here does not reach classes already compiled against the old one; they
 * keep the old number until they are rebuilt. None of the values is 0, which Android treats as "no
 * resource", so any of these can be passed where a real drawable ID is expected.
 */
public final class R$drawable {
  /**
   * Android resource IDs use the layout 0xPPTTEEEE: package byte, type byte, entry index. For
   * 0x7f0805da that gives package 0x7f, type 0x08 and entry 0x05da, so every constant in this
   * class shares the 0x7f08 prefix. Entries run without gaps from 0x05da to 0x0747, one per field
   * in ascending name order. Two fields must never share a value, since a lookup by that ID could
   * only return one of the two images.
   */
  public static final int ic_more_block_double_link = 0x7f0805da;

  /**
   * The _dark variant has its own ID (0x7f0805db, one above the base 0x7f0805da). Nothing in this
   * class ties a base name to its _dark partner, so the code that uses them picks which ID to
   * load.
   */
  public static final int ic_more_block_double_link_dark = 0x7f0805db;

  public static final int ic_more_block_expression = 0x7f0805dc;

  public static final int ic_more_block_expression_dark = 0x7f0805dd;

  public static final int ic_more_close = 0x7f0805de;

  public static final int ic_more_code = 0x7f0805df;

  public static final int ic_more_code_dark = 0x7f0805e0;

  public static final int ic_more_contract = 0x7f0805e1;

  public static final int ic_more_double_link = 0x7f0805e2;

  public static final int ic_more_double_link_dark = 0x7f0805e3;

  public static final int ic_more_illustration = 0x7f0805e4;

  public static final int ic_more_inline_expression = 0x7f0805e5;

  public static final int ic_more_inline_expression_dark = 0x7f0805e6;

  public static final int ic_more_link = 0x7f0805e7;

  public static final int ic_more_link_dark = 0x7f0805e8;

  public static final int ic_more_popup_aim = 0x7f0805e9;

  public static final int ic_more_popup_bottom_arrow = 0x7f0805ea;

  public static final int ic_more_popup_goals = 0x7f0805eb;

  public static final int ic_more_popup_menu = 0x7f0805ec;

  public static final int ic_more_popup_message = 0x7f0805ed;

  public static final int ic_more_selected_mark = 0x7f0805ee;

  public static final int ic_more_share = 0x7f0805ef;

  public static final int ic_more_slice = 0x7f0805f0;

  public static final int ic_more_slice_dark = 0x7f0805f1;

  public static final int ic_more_unlink = 0x7f0805f2;

  public static final int ic_more_unlink_dark = 0x7f0805f3;

  public static final int ic_more_upgrade = 0x7f0805f4;

  public static final int ic_msg_btn_chat = 0x7f0805f5;

  public static final int ic_msg_bubble_left_ondark = 0x7f0805f6;

  public static final int ic_msg_bubble_left_onlight = 0x7f0805f7;

  public static final int ic_msg_bubble_right_ondark = 0x7f0805f8;

  public static final int ic_msg_bubble_right_onlight = 0x7f0805f9;

  public static final int ic_msg_chat_panel_emoji = 0x7f0805fa;

  public static final int ic_msg_chat_panel_ext_img_onlight = 0x7f0805fb;

  public static final int ic_msg_chat_panel_ext_note_onlight = 0x7f0805fc;

  public static final int ic_msg_chat_panel_ext_sch_onlight = 0x7f0805fd;

  public static final int ic_msg_chat_panel_ext_todo_onlight = 0x7f0805fe;

  public static final int ic_msg_chat_panel_more = 0x7f0805ff;

  public static final int ic_msg_secret_avatar_mosaic_ondark = 0x7f080600;

  public static final int ic_msg_secret_avatar_mosaic_onlight = 0x7f080601;

  public static final int ic_msg_tips_safechat_onlight = 0x7f080602;

  public static final int ic_mtrl_checked_circle = 0x7f080603;

  public static final int ic_mtrl_chip_checked_black = 0x7f080604;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080605;

  public static final int ic_mtrl_chip_close_circle = 0x7f080606;

  public static final int ic_nav_add = 0x7f080607;

  public static final int ic_nav_add_menu = 0x7f080608;

  public static final int ic_nav_addition = 0x7f080609;

  public static final int ic_nav_addition_dark = 0x7f08060a;

  public static final int ic_nav_back = 0x7f08060b;

  public static final int ic_nav_back_white = 0x7f08060c;

  public static final int ic_nav_calendar = 0x7f08060d;

  public static final int ic_nav_edit = 0x7f08060e;

  public static final int ic_nav_flashback = 0x7f08060f;

  /**
   * Light and dark states here use different suffixes: click_light and default_light for light,
   * but normal_dark for dark. The names do not line up one to one, so mapping between themes by
   * swapping a suffix will not find a partner for every entry.
   */
  public static final int ic_nav_footer_plus_click_light = 0x7f080610;

  public static final int ic_nav_footer_plus_default_light = 0x7f080611;

  public static final int ic_nav_footer_plus_normal_dark = 0x7f080612;

  public static final int ic_nav_home_add = 0x7f080613;

  public static final int ic_nav_home_user = 0x7f080614;

  public static final int ic_nav_home_voice = 0x7f080615;

  public static final int ic_nav_list = 0x7f080616;

  public static final int ic_nav_more_v = 0x7f080617;

  public static final int ic_nav_ondark_listedit = 0x7f080618;

  public static final int ic_nav_onlight_sort = 0x7f080619;

  public static final int ic_nav_remove = 0x7f08061a;

  public static final int ic_nav_remove_dark = 0x7f08061b;

  /**
   * The remove icon comes as a plain pair (ic_nav_remove, ic_nav_remove_dark) and as
   * enable/disable pairs for each theme. These are six independent IDs, and whatever reads them
   * decides which applies to a given state.
   */
  public static final int ic_nav_remove_disable_dark = 0x7f08061c;

  public static final int ic_nav_remove_disable_light = 0x7f08061d;

  public static final int ic_nav_remove_enable_dark = 0x7f08061e;

  public static final int ic_nav_remove_enable_light = 0x7f08061f;

  public static final int ic_nav_replace = 0x7f080620;

  public static final int ic_nav_replace_dark = 0x7f080621;

  /**
   * Same six-way split as the remove icons just above, this time for replace: a plain pair plus
   * enable/disable pairs for dark and light.
   */
  public static final int ic_nav_replace_disable_dark = 0x7f080622;

  public static final int ic_nav_replace_disable_light = 0x7f080623;

  public static final int ic_nav_replace_enable_dark = 0x7f080624;

  public static final int ic_nav_replace_enable_light = 0x7f080625;

  public static final int ic_nav_round_back = 0x7f080626;

  public static final int ic_nav_saying_ondark = 0x7f080627;

  public static final int ic_nav_search = 0x7f080628;

  public static final int ic_nav_setting = 0x7f080629;

  public static final int ic_nav_subs_off = 0x7f08062a;

  public static final int ic_nav_subs_on = 0x7f08062b;

  public static final int ic_nav_sync = 0x7f08062c;

  public static final int ic_nav_timestamp_list = 0x7f08062d;

  public static final int ic_nav_tree = 0x7f08062e;

  public static final int ic_network_wrong = 0x7f08062f;

  public static final int ic_new_note = 0x7f080630;

  /**
   * Size-suffixed pairs such as _18_click and _18_default are separate resources. Their IDs are
   * not a fixed distance apart: ic_note_18_click is 0x7f080631 and ic_note_18_default is
   * 0x7f080632, one apart. ic_reminder_20_click is 0x7f0806e7 and ic_reminder_20_default is
   * 0x7f0806ea, three apart because two _dark entries sit between them. So one state's ID cannot
   * be worked out from the other by adding an offset.
   */
  public static final int ic_note_18_click = 0x7f080631;

  public static final int ic_note_18_default = 0x7f080632;

  public static final int ic_note_19_click = 0x7f080633;

  public static final int ic_note_19_default = 0x7f080634;

  public static final int ic_note_20_click = 0x7f080635;

  public static final int ic_note_20_default = 0x7f080636;

  public static final int ic_note_add = 0x7f080637;

  public static final int ic_note_ai_pop_quicknote = 0x7f080638;

  public static final int ic_note_detail_locked = 0x7f080639;

  public static final int ic_note_editor_done = 0x7f08063a;

  public static final int ic_note_editor_redo = 0x7f08063b;

  public static final int ic_note_editor_undo = 0x7f08063c;

  public static final int ic_note_float_btn_add = 0x7f08063d;

  public static final int ic_note_float_btn_add_dark = 0x7f08063e;

  public static final int ic_note_float_btn_close = 0x7f08063f;

  public static final int ic_note_float_btn_close_dark = 0x7f080640;

  public static final int ic_note_float_btn_default = 0x7f080641;

  public static final int ic_note_float_btn_markdown = 0x7f080642;

  public static final int ic_note_float_btn_new_cate = 0x7f080643;

  public static final int ic_note_float_btn_quicknote = 0x7f080644;

  public static final int ic_note_float_btn_voice = 0x7f080645;

  public static final int ic_note_font_toolbar_shadow = 0x7f080646;

  public static final int ic_note_list_markdown_mode = 0x7f080647;

  public static final int ic_note_list_mindmap = 0x7f080648;

  public static final int ic_note_list_note_simple_mode = 0x7f080649;

  public static final int ic_note_list_outline = 0x7f08064a;

  public static final int ic_note_list_source_mode = 0x7f08064b;

  public static final int ic_note_list_voice_flash = 0x7f08064c;

  public static final int ic_note_list_voice_note = 0x7f08064d;

  public static final int ic_note_member_auto_complete_bg_dark = 0x7f08064e;

  public static final int ic_note_member_auto_complete_bg_white = 0x7f08064f;

  public static final int ic_note_mindmap_mode = 0x7f080650;

  public static final int ic_note_outline_mode = 0x7f080651;

  public static final int ic_note_outline_switch = 0x7f080652;

  public static final int ic_note_search_bar_bg = 0x7f080653;

  public static final int ic_note_settings_add = 0x7f080654;

  public static final int ic_note_settings_minus = 0x7f080655;

  public static final int ic_note_tag_selected = 0x7f080656;

  public static final int ic_note_tag_unselected = 0x7f080657;

  public static final int ic_note_task_checked = 0x7f080658;

  public static final int ic_note_task_unchecked = 0x7f080659;

  public static final int ic_note_toolbar_close = 0x7f08065a;

  public static final int ic_note_toolbar_font = 0x7f08065b;

  public static final int ic_note_toolbar_image = 0x7f08065c;

  public static final int ic_note_toolbar_list = 0x7f08065d;

  public static final int ic_note_toolbar_markdown_keyboard = 0x7f08065e;

  public static final int ic_note_toolbar_more = 0x7f08065f;

  public static final int ic_note_toolbar_table = 0x7f080660;

  public static final int ic_note_toolbar_vertical_divider = 0x7f080661;

  public static final int ic_note_toolbar_vertical_divider_dark = 0x7f080662;

  public static final int ic_note_voice_short_detail_pause = 0x7f080663;

  public static final int ic_note_voice_short_detail_play = 0x7f080664;

  public static final int ic_notebook_bottom_add = 0x7f080665;

  public static final int ic_notebook_bottom_newsort = 0x7f080666;

  public static final int ic_outline_bottom_bar_item_add = 0x7f080667;

  public static final int ic_outline_bottom_bar_item_node_tree = 0x7f080668;

  public static final int ic_outline_keyboard_bullet_list = 0x7f080669;

  public static final int ic_outline_keyboard_code_block = 0x7f08066a;

  public static final int ic_outline_keyboard_dash_list = 0x7f08066b;

  public static final int ic_outline_keyboard_font_color = 0x7f08066c;

  public static final int ic_outline_keyboard_font_h1 = 0x7f08066d;

  public static final int ic_outline_keyboard_font_h2 = 0x7f08066e;

  public static final int ic_outline_keyboard_font_h3 = 0x7f08066f;

  public static final int ic_outline_keyboard_font_text = 0x7f080670;

  public static final int ic_outline_keyboard_math_block = 0x7f080671;

  public static final int ic_outline_keyboard_ordered_list = 0x7f080672;

  public static final int ic_outline_keyboard_quote_block = 0x7f080673;

  public static final int ic_outline_keyboard_text = 0x7f080674;

  public static final int ic_outline_keyboard_todo_list = 0x7f080675;

  public static final int ic_outline_menu_item_delete = 0x7f080676;

  public static final int ic_outline_menu_item_downward = 0x7f080677;

  public static final int ic_outline_menu_item_font = 0x7f080678;

  public static final int ic_outline_menu_item_image = 0x7f080679;

  public static final int ic_outline_menu_item_left = 0x7f08067a;

  public static final int ic_outline_menu_item_replace = 0x7f08067b;

  public static final int ic_outline_menu_item_right = 0x7f08067c;

  public static final int ic_outline_menu_item_shift_return = 0x7f08067d;

  public static final int ic_outline_menu_item_shift_tab = 0x7f08067e;

  public static final int ic_outline_menu_item_tab = 0x7f08067f;

  public static final int ic_outline_menu_item_table = 0x7f080680;

  public static final int ic_outline_menu_item_upward = 0x7f080681;

  public static final int ic_page_note_more_popup_background = 0x7f080682;

  public static final int ic_page_note_more_popup_comment = 0x7f080683;

  public static final int ic_page_note_more_popup_copy = 0x7f080684;

  public static final int ic_page_note_more_popup_delete = 0x7f080685;

  public static final int ic_page_note_more_popup_move_down = 0x7f080686;

  public static final int ic_page_note_more_popup_move_up = 0x7f080687;

  public static final int ic_page_note_more_popup_new_column = 0x7f080688;

  public static final int ic_page_note_tool_bar_close = 0x7f080689;

  public static final int ic_page_note_tool_bar_close_dark = 0x7f08068a;

  public static final int ic_page_note_tool_bar_divider = 0x7f08068b;

  public static final int ic_page_note_tool_bar_divider_dark = 0x7f08068c;

  public static final int ic_page_note_tool_bar_menu_item_add = 0x7f08068d;

  public static final int ic_page_note_tool_bar_menu_item_add_dark = 0x7f08068e;

  public static final int ic_page_note_tool_bar_menu_item_font = 0x7f08068f;

  public static final int ic_page_note_tool_bar_menu_item_font_dark = 0x7f080690;

  public static final int ic_page_note_tool_bar_menu_item_image = 0x7f080691;

  public static final int ic_page_note_tool_bar_menu_item_image_dark = 0x7f080692;

  public static final int ic_page_note_tool_bar_menu_item_list = 0x7f080693;

  public static final int ic_page_note_tool_bar_menu_item_list_dark = 0x7f080694;

  public static final int ic_page_note_tool_bar_menu_item_more = 0x7f080695;

  public static final int ic_page_note_tool_bar_menu_item_more_dark = 0x7f080696;

  public static final int ic_page_note_tool_bar_menu_item_replace = 0x7f080697;

  public static final int ic_page_note_tool_bar_menu_item_replace_dark = 0x7f080698;

  public static final int ic_pay_alipay = 0x7f080699;

  public static final int ic_pay_dialog_bg = 0x7f08069a;

  public static final int ic_pay_dialog_crown = 0x7f08069b;

  public static final int ic_pay_wechat = 0x7f08069c;

  public static final int ic_personal_center_add_space = 0x7f08069d;

  public static final int ic_personal_center_gradient = 0x7f08069e;

  public static final int ic_personal_center_item_about = 0x7f08069f;

  public static final int ic_personal_center_item_account = 0x7f0806a0;

  public static final int ic_personal_center_item_arrow_right = 0x7f0806a1;

  public static final int ic_personal_center_item_invite = 0x7f0806a2;

  public static final int ic_personal_center_item_setting = 0x7f0806a3;

  public static final int ic_personal_center_item_ui_setting = 0x7f0806a4;

  public static final int ic_personal_center_message = 0x7f0806a5;

  public static final int ic_personal_center_scan = 0x7f0806a6;

  public static final int ic_personal_center_setting = 0x7f0806a7;

  public static final int ic_personal_center_sync = 0x7f0806a8;

  public static final int ic_personal_center_vip = 0x7f0806a9;

  public static final int ic_placeholder = 0x7f0806aa;

  public static final int ic_plan_16_default = 0x7f0806ab;

  public static final int ic_plan_18_click = 0x7f0806ac;

  public static final int ic_plan_18_default = 0x7f0806ad;

  public static final int ic_plan_19_click = 0x7f0806ae;

  public static final int ic_plan_19_default = 0x7f0806af;

  public static final int ic_plan_20_click = 0x7f0806b0;

  public static final int ic_plan_20_default = 0x7f0806b1;

  public static final int ic_plan_24_normal = 0x7f0806b2;

  public static final int ic_plan_close = 0x7f0806b3;

  public static final int ic_plan_close_dark = 0x7f0806b4;

  public static final int ic_pop_18_default = 0x7f0806b5;

  public static final int ic_pop_19_default = 0x7f0806b6;

  public static final int ic_pop_20_click = 0x7f0806b7;

  public static final int ic_pop_20_default = 0x7f0806b8;

  public static final int ic_pop_ai_close = 0x7f0806b9;

  public static final int ic_pop_ai_plan = 0x7f0806ba;

  public static final int ic_pop_ai_record = 0x7f0806bb;

  public static final int ic_pop_ai_search = 0x7f0806bc;

  public static final int ic_pop_menu_delete = 0x7f0806bd;

  public static final int ic_pop_menu_dsm = 0x7f0806be;

  public static final int ic_pop_menu_edit = 0x7f0806bf;

  public static final int ic_pop_menu_export = 0x7f0806c0;

  public static final int ic_pop_menu_fontsize_checked = 0x7f0806c1;

  public static final int ic_pop_menu_history = 0x7f0806c2;

  public static final int ic_pop_menu_lock = 0x7f0806c3;

  public static final int ic_pop_menu_mode_selected_onlight = 0x7f0806c4;

  public static final int ic_pop_menu_note = 0x7f0806c5;

  public static final int ic_pop_menu_notemode_code_chosen = 0x7f0806c6;

  public static final int ic_pop_menu_notemode_code_normal = 0x7f0806c7;

  public static final int ic_pop_menu_notemode_default_chosen = 0x7f0806c8;

  public static final int ic_pop_menu_notemode_default_normal = 0x7f0806c9;

  public static final int ic_pop_menu_notemode_markdown_chosen = 0x7f0806ca;

  public static final int ic_pop_menu_notemode_markdown_normal = 0x7f0806cb;

  public static final int ic_pop_menu_remove = 0x7f0806cc;

  public static final int ic_pop_menu_scan = 0x7f0806cd;

  public static final int ic_pop_menu_sch = 0x7f0806ce;

  public static final int ic_pop_menu_todo = 0x7f0806cf;

  public static final int ic_pop_menu_voice = 0x7f0806d0;

  public static final int ic_popup_backup = 0x7f0806d1;

  public static final int ic_pro_mark = 0x7f0806d2;

  public static final int ic_punch_sign_punchcal_all = 0x7f0806d3;

  public static final int ic_punch_sign_punchcal_finished = 0x7f0806d4;

  public static final int ic_punch_sign_punchcal_undo = 0x7f0806d5;

  public static final int ic_punch_sign_punchcal_unfinished = 0x7f0806d6;

  public static final int ic_punchin_19_click = 0x7f0806d7;

  public static final int ic_punchin_19_default = 0x7f0806d8;

  public static final int ic_push_notification = 0x7f0806d9;

  public static final int ic_quick_create_arrow_down = 0x7f0806da;

  public static final int ic_quick_create_arrow_down_dark = 0x7f0806db;

  public static final int ic_quick_create_arrow_left = 0x7f0806dc;

  public static final int ic_quick_create_arrow_right = 0x7f0806dd;

  public static final int ic_quick_create_plan_category_selected = 0x7f0806de;

  public static final int ic_quick_create_voice_input = 0x7f0806df;

  public static final int ic_reduce_one = 0x7f0806e0;

  public static final int ic_refresh_arrow_down = 0x7f0806e1;

  public static final int ic_remind = 0x7f0806e2;

  public static final int ic_reminder_18_click = 0x7f0806e3;

  public static final int ic_reminder_18_default = 0x7f0806e4;

  public static final int ic_reminder_19_click = 0x7f0806e5;

  public static final int ic_reminder_19_default = 0x7f0806e6;

  /**
   * This size has four states instead of the usual click/default pair: click, click_dark, dark and
   * default. That is why its default ID sits three above its click ID rather than one.
   */
  public static final int ic_reminder_20_click = 0x7f0806e7;

  public static final int ic_reminder_20_click_dark = 0x7f0806e8;

  public static final int ic_reminder_20_dark = 0x7f0806e9;

  public static final int ic_reminder_20_default = 0x7f0806ea;

  public static final int ic_reminder_24_normal = 0x7f0806eb;

  public static final int ic_reminder_big_card_bg = 0x7f0806ec;

  public static final int ic_reminder_big_card_bg_ondark = 0x7f0806ed;

  public static final int ic_reminder_calendar_button = 0x7f0806ee;

  public static final int ic_reminder_detail_alert = 0x7f0806ef;

  public static final int ic_reminder_detail_repeat = 0x7f0806f0;

  public static final int ic_reminder_detail_stick = 0x7f0806f1;

  public static final int ic_reminder_inset_2dp = 0x7f0806f2;

  /**
   * The ten digit icons ic_reminder_num_0 to ic_reminder_num_9 hold consecutive IDs, 0x7f0806f3 to
   * 0x7f0806fc. For that reason ic_reminder_num_0 + n gives the icon for digit n, for example
   * 0x7f0806f3 + 7 = 0x7f0806fa = ic_reminder_num_7. This arithmetic holds only for n in 0..9 and
   * only while the ten stay contiguous. With n = 10 it lands on ic_reminder_today (0x7f0806fd),
   * and with n = -1 on ic_reminder_inset_2dp (0x7f0806f2), with no error raised.
   */
  public static final int ic_reminder_num_0 = 0x7f0806f3;

  public static final int ic_reminder_num_1 = 0x7f0806f4;

  public static final int ic_reminder_num_2 = 0x7f0806f5;

  public static final int ic_reminder_num_3 = 0x7f0806f6;

  public static final int ic_reminder_num_4 = 0x7f0806f7;

  public static final int ic_reminder_num_5 = 0x7f0806f8;

  public static final int ic_reminder_num_6 = 0x7f0806f9;

  public static final int ic_reminder_num_7 = 0x7f0806fa;

  public static final int ic_reminder_num_8 = 0x7f0806fb;

  public static final int ic_reminder_num_9 = 0x7f0806fc;

  public static final int ic_reminder_today = 0x7f0806fd;

  public static final int ic_remove_tab_item = 0x7f0806fe;

  public static final int ic_right_arrow = 0x7f0806ff;

  public static final int ic_sch_datepicker_arrow = 0x7f080700;

  public static final int ic_sch_detail_alert = 0x7f080701;

  public static final int ic_sch_detail_location = 0x7f080702;

  public static final int ic_sch_detail_repeat = 0x7f080703;

  public static final int ic_schedule_16_default = 0x7f080704;

  public static final int ic_schedule_18_click = 0x7f080705;

  public static final int ic_schedule_18_default = 0x7f080706;

  public static final int ic_schedule_19_click = 0x7f080707;

  public static final int ic_schedule_19_default = 0x7f080708;

  public static final int ic_schedule_20_click = 0x7f080709;

  /**
   * ic_schedule_20 has a _dark state, while its 18 and 19 sizes have only click and default. Code
   * that builds a dark-state choice per size cannot assume a _dark ID exists for every size.
   */
  public static final int ic_schedule_20_dark = 0x7f08070a;

  public static final int ic_schedule_20_default = 0x7f08070b;

  public static final int ic_schedule_common_festival = 0x7f08070c;

  public static final int ic_schedule_common_festival_dark = 0x7f08070d;

  public static final int ic_search_black_24 = 0x7f08070e;

  public static final int ic_search_drawer = 0x7f08070f;

  public static final int ic_set_up_the = 0x7f080710;

  public static final int ic_setting_19_click = 0x7f080711;

  public static final int ic_setting_19_default = 0x7f080712;

  public static final int ic_setting_quick_entry = 0x7f080713;

  public static final int ic_share_wechat_friends = 0x7f080714;

  public static final int ic_share_wechat_moments = 0x7f080715;

  public static final int ic_shortcut_24_normal = 0x7f080716;

  public static final int ic_shortcut_grid_calendar = 0x7f080717;

  public static final int ic_shortcut_grid_note = 0x7f080718;

  public static final int ic_shortcut_new_note = 0x7f080719;

  public static final int ic_shortcut_quick_create = 0x7f08071a;

  public static final int ic_shortcut_voice_shorthand = 0x7f08071b;

  public static final int ic_small_target = 0x7f08071c;

  public static final int ic_subs_event_detail_alert = 0x7f08071d;

  public static final int ic_subs_event_detail_sort = 0x7f08071e;

  public static final int ic_subs_event_detail_time = 0x7f08071f;

  public static final int ic_subs_event_icon_default = 0x7f080720;

  /**
   * Subscription source icons share the ic_subs_icon_ prefix and are ordered by name, not by any
   * category. Their IDs follow that order, from 0x7f080721 to 0x7f08072c.
   */
  public static final int ic_subs_icon_cba = 0x7f080721;

  public static final int ic_subs_icon_chinese_calendar = 0x7f080722;

  public static final int ic_subs_icon_csl = 0x7f080723;

  public static final int ic_subs_icon_dejia = 0x7f080724;

  public static final int ic_subs_icon_f1 = 0x7f080725;

  public static final int ic_subs_icon_fajia = 0x7f080726;

  public static final int ic_subs_icon_lol = 0x7f080727;

  public static final int ic_subs_icon_nba = 0x7f080728;

  public static final int ic_subs_icon_xianxing = 0x7f080729;

  public static final int ic_subs_icon_xijia = 0x7f08072a;

  public static final int ic_subs_icon_yijia = 0x7f08072b;

  public static final int ic_subs_icon_yingchao = 0x7f08072c;

  public static final int ic_subscribe_18_click = 0x7f08072d;

  public static final int ic_subscribe_18_default = 0x7f08072e;

  public static final int ic_subscribe_19_click = 0x7f08072f;

  public static final int ic_subscribe_19_default = 0x7f080730;

  public static final int ic_subscribe_20_click = 0x7f080731;

  /**
   * ic_subscribe_20 likewise has a _dark state that its 18 and 19 sizes lack.
   */
  public static final int ic_subscribe_20_dark = 0x7f080732;

  public static final int ic_subscribe_20_default = 0x7f080733;

  public static final int ic_subscribe_to_the_calendar = 0x7f080734;

  public static final int ic_switch_home_tab_manager = 0x7f080735;

  public static final int ic_sync_loading = 0x7f080736;

  /**
   * ic_tab_16_default has no _click partner, unlike the 18/19/20 sizes of several other icon
   * families. Code that pairs states must not expect one here.
   */
  public static final int ic_tab_16_default = 0x7f080737;

  public static final int ic_tab_account = 0x7f080738;

  public static final int ic_tab_aim = 0x7f080739;

  public static final int ic_tab_calendar = 0x7f08073a;

  public static final int ic_tab_calendar_1 = 0x7f08073b;

  /**
   * The default tab icons are named with the size run straight into the word (default18,
   * default19, default20), not with the _18_default pattern used elsewhere. So a name-based lookup
   * that assumes one naming scheme will not match both.
   */
  public static final int ic_tab_default18 = 0x7f08073c;

  public static final int ic_tab_default19 = 0x7f08073d;

  public static final int ic_tab_default20 = 0x7f08073e;

  public static final int ic_tab_discover = 0x7f08073f;

  public static final int ic_tab_goal = 0x7f080740;

  public static final int ic_tab_message = 0x7f080741;

  public static final int ic_tab_more = 0x7f080742;

  public static final int ic_tab_note = 0x7f080743;

  public static final int ic_tab_plan = 0x7f080744;

  /**
   * The tab plus icons encode two things in the name: a disable/enable state and a dark/light
   * theme. Each combination is a separate ID.
   */
  public static final int ic_tab_plus_default_disable_dark = 0x7f080745;

  public static final int ic_tab_plus_default_disable_light = 0x7f080746;

  /**
   * Last entry: 0x7f080747 is the highest drawable ID in this class. Any value above it in the
   * 0x7f08 range does not name one of these fields.
   */
  public static final int ic_tab_plus_default_enable_dark = 0x7f080747;
}
