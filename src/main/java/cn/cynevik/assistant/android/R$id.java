/*
 * Holds int ids for Android id resources, one public static final field per name, read by any code
 * that needs such an id. Two runs are declared. The first is 482 constants written in hexadecimal,
 * from 0x7f090772 to 0x7f090953. The second, after the private constructor, is 460 constants
 * written in decimal, from 2131299108 to 2131299567, which is 0x7f090b24 to 0x7f090cef. Inside
 * each run the value rises by exactly one per line while the names rise in character-code order,
 * every value keeps 0x7f09 as its upper 16 bits, and with no methods or mutable state the class is
 * read only through its static fields.
 */
package cn.cynevik.assistant.android;

// This file is an excerpt of a larger generated resource-id class. It declares a run of
// view id constants, from pop_item_note_normal through switch_register, and no other members.
public final class R$id {
  /**
   * Each field is initialised with a literal, which makes it a compile-time constant, so javac
   * copies the number into every class that reads it. A reader compiled against one set of values
   * keeps those numbers until it is itself recompiled, so this class and its readers must be built
   * together. As a worked number, 0x7f090772 is 2131298162 in decimal, the form Integer.toString
   * prints when an id is logged.
   */
  public static final int pop_item_note_normal = 0x7f090772;

  /**
   * Neighbouring lines differ by exactly one: 0x7f090772 above and 0x7f090773 here. Across the
   * whole first run, 481 steps cover 0x7f090953 minus 0x7f090772, which is also 481, so no value
   * is skipped. An id can therefore be mapped to its name by counting lines from
   * pop_item_note_normal.
   */
  public static final int pop_item_note_voice = 0x7f090773;

  /**
   * A name that extends another by a suffix sorts right after it, which is why
   * pop_item_note_voice_short directly follows pop_item_note_voice. Their values, 0x7f090773 and
   * 0x7f090774, follow the same order.
   */
  public static final int pop_item_note_voice_short = 0x7f090774;

  public static final int pop_item_reminder = 0x7f090775;

  public static final int pop_item_scan = 0x7f090776;

  public static final int pop_item_schedule = 0x7f090777;

  public static final int pop_item_setting = 0x7f090778;

  public static final int pop_item_sync = 0x7f090779;

  public static final int pop_item_todo = 0x7f09077a;

  public static final int pop_item_week = 0x7f09077b;

  public static final int pop_item_week_arrange = 0x7f09077c;

  public static final int pop_item_year = 0x7f09077d;

  public static final int pop_mask_id = 0x7f09077e;

  public static final int pop_mini_layout = 0x7f09077f;

  /**
   * popup_anchor_view comes after every pop_ name because the fourth character decides: underscore
   * is 0x5F, lower than the letter u at 0x75. The first run uses this character-code order all the
   * way through.
   */
  public static final int popup_anchor_view = 0x7f090780;

  public static final int popup_item_icon = 0x7f090781;

  public static final int popup_menu_masked_view = 0x7f090782;

  public static final int popup_recycler = 0x7f090783;

  /**
   * position, positive and postLayout are separate ids, 0x7f090784 to 0x7f090786. They are
   * compared character by character, so positio sorts before positiv, and posi sorts before post.
   */
  public static final int position = 0x7f090784;

  public static final int positive = 0x7f090785;

  public static final int postLayout = 0x7f090786;

  public static final int pressed = 0x7f090787;

  public static final int preview_container = 0x7f090788;

  public static final int preview_image = 0x7f090789;

  public static final int preview_pager = 0x7f09078a;

  public static final int preview_view = 0x7f09078b;

  public static final int privacy_group = 0x7f09078c;

  public static final int product = 0x7f09078d;

  public static final int progress = 0x7f09078e;

  public static final int progress_bar = 0x7f09078f;

  public static final int progress_circular = 0x7f090790;

  public static final int progress_horizontal = 0x7f090791;

  public static final int progress_view = 0x7f090792;

  public static final int quickIndexBar = 0x7f090793;

  public static final int quickIndexBarPopView = 0x7f090794;

  public static final int quit = 0x7f090795;

  public static final int quota_loading_view = 0x7f090796;

  public static final int radio = 0x7f090797;

  public static final int radio_select = 0x7f090798;

  public static final int ratio = 0x7f090799;

  /**
   * rb_bigger is 40 entries after the first constant: 0x7f090772 plus 0x28 gives 0x7f09079a, which
   * is 2131298202 in decimal.
   */
  public static final int rb_bigger = 0x7f09079a;

  public static final int rb_biggest = 0x7f09079b;

  public static final int rb_calc_exclude = 0x7f09079c;

  public static final int rb_calc_include = 0x7f09079d;

  public static final int rb_checked = 0x7f09079e;

  public static final int rb_dark = 0x7f09079f;

  public static final int rb_default = 0x7f0907a0;

  public static final int rb_duration = 0x7f0907a1;

  public static final int rb_duration2 = 0x7f0907a2;

  public static final int rb_duration3 = 0x7f0907a3;

  public static final int rb_follow_system = 0x7f0907a4;

  public static final int rb_large = 0x7f0907a5;

  public static final int rb_light = 0x7f0907a6;

  public static final int rb_normal = 0x7f0907a7;

  public static final int rb_not_show = 0x7f0907a8;

  public static final int rb_show = 0x7f0907a9;

  public static final int rb_simple = 0x7f0907aa;

  public static final int rb_small = 0x7f0907ab;

  public static final int realize_title = 0x7f0907ac;

  public static final int record_list_loading_view = 0x7f0907ad;

  public static final int record_view = 0x7f0907ae;

  public static final int rectangle = 0x7f0907af;

  public static final int rectangles = 0x7f0907b0;

  public static final int recycler = 0x7f0907b1;

  /**
   * recyclerView sorts between recycler and recycler_cate because uppercase letters (V is 0x56)
   * come before underscore (0x5F), and underscore comes before lowercase letters. recyclerView is
   * 0x7f0907b2 and recycler_view is 0x7f0907b6. These are two distinct ids, so a lookup by one
   * never matches something registered under the other.
   */
  public static final int recyclerView = 0x7f0907b2;

  public static final int recycler_cate = 0x7f0907b3;

  public static final int recycler_list = 0x7f0907b4;

  public static final int recycler_preview = 0x7f0907b5;

  public static final int recycler_view = 0x7f0907b6;

  /**
   * recycler_view2 is just recycler_view plus one, 0x7f0907b7. The trailing digit sorts before the
   * underscore of recycler_view_contacts and has no arithmetic tie to the value.
   */
  public static final int recycler_view2 = 0x7f0907b7;

  public static final int recycler_view_contacts = 0x7f0907b8;

  public static final int recycler_view_history = 0x7f0907b9;

  public static final int recycler_view_selected = 0x7f0907ba;

  public static final int recycler_view_shortcut = 0x7f0907bb;

  public static final int red_dot = 0x7f0907bc;

  public static final int red_dot_expand = 0x7f0907bd;

  public static final int refreshLayout = 0x7f0907be;

  public static final int remark = 0x7f0907bf;

  public static final int remark_layout = 0x7f0907c0;

  public static final int remind_arrow = 0x7f0907c1;

  public static final int remind_label = 0x7f0907c2;

  public static final int remind_switch = 0x7f0907c3;

  /**
   * reminder_calc_content_tv follows remind_switch because, after the shared remind, underscore
   * (0x5F) is lower than e (0x65). So every remind_ name sorts ahead of every reminder name.
   */
  public static final int reminder_calc_content_tv = 0x7f0907c4;

  public static final int reminder_cate_content_tv = 0x7f0907c5;

  public static final int reminder_content_tv = 0x7f0907c6;

  public static final int reminder_date_layout = 0x7f0907c7;

  public static final int reminder_date_tv = 0x7f0907c8;

  public static final int reminder_main_layout = 0x7f0907c9;

  public static final int reminder_menu_add = 0x7f0907ca;

  public static final int reminder_menu_ok = 0x7f0907cb;

  public static final int reminder_remark_tv = 0x7f0907cc;

  public static final int reminder_remind_content_tv = 0x7f0907cd;

  public static final int reminder_remind_layout = 0x7f0907ce;

  public static final int reminder_repeat_content_tv = 0x7f0907cf;

  public static final int reminder_repeat_layout = 0x7f0907d0;

  public static final int reminder_sticky_switch = 0x7f0907d1;

  public static final int reminder_time_content_tv = 0x7f0907d2;

  /**
   * reminders_bg sorts after all reminder_ names since underscore is lower than s. Its value,
   * 0x7f0907d3, comes right after reminder_time_content_tv at 0x7f0907d2.
   */
  public static final int reminders_bg = 0x7f0907d3;

  public static final int reminders_card = 0x7f0907d4;

  public static final int reminders_recycler = 0x7f0907d5;

  public static final int repeat_arrow = 0x7f0907d6;

  public static final int repeat_remind_group = 0x7f0907d7;

  public static final int resize_root_layout = 0x7f0907d8;

  public static final int restart = 0x7f0907d9;

  public static final int restart_preview = 0x7f0907da;

  public static final int result_desc = 0x7f0907db;

  public static final int return_scan_result = 0x7f0907dc;

  public static final int reverse = 0x7f0907dd;

  public static final int reverseSawtooth = 0x7f0907de;

  public static final int rg_cate = 0x7f0907df;

  public static final int rg_level = 0x7f0907e0;

  public static final int rg_show_stroke = 0x7f0907e1;

  public static final int rg_style = 0x7f0907e2;

  public static final int rg_text_style = 0x7f0907e3;

  public static final int rg_ts_selector = 0x7f0907e4;

  public static final int rich_editor = 0x7f0907e5;

  public static final int right = 0x7f0907e6;

  /**
   * rightToLeft (0x7f0907e7) and right_to_left (0x7f0907ed) are six apart and unrelated as
   * numbers. Code must pass whichever one the matching declaration uses.
   */
  public static final int rightToLeft = 0x7f0907e7;

  public static final int right_btn = 0x7f0907e8;

  public static final int right_icon = 0x7f0907e9;

  public static final int right_label = 0x7f0907ea;

  public static final int right_side = 0x7f0907eb;

  public static final int right_space = 0x7f0907ec;

  public static final int right_to_left = 0x7f0907ed;

  public static final int ripple = 0x7f0907ee;

  /**
   * rl_about is 125 entries after the first constant, so its value is 0x7f0907ef, or 2131298287 in
   * decimal.
   */
  public static final int rl_about = 0x7f0907ef;

  public static final int rl_account_settings = 0x7f0907f0;

  public static final int rl_alias = 0x7f0907f1;

  public static final int rl_alipay = 0x7f0907f2;

  public static final int rl_app_version = 0x7f0907f3;

  public static final int rl_backup = 0x7f0907f4;

  public static final int rl_backup_auto = 0x7f0907f5;

  public static final int rl_blacklist = 0x7f0907f6;

  public static final int rl_bottom = 0x7f0907f7;

  public static final int rl_calendar_mode_minimal = 0x7f0907f8;

  public static final int rl_calendar_mode_traditional = 0x7f0907f9;

  public static final int rl_check_update = 0x7f0907fa;

  public static final int rl_clear_chat_record = 0x7f0907fb;

  public static final int rl_complaints = 0x7f0907fc;

  public static final int rl_delete_account = 0x7f0907fd;

  public static final int rl_device_manage = 0x7f0907fe;

  public static final int rl_email = 0x7f0907ff;

  /**
   * The low 16 bits carry from 0x07ff (rl_email) to 0x0800 here with no gap, so rl_export_data is
   * 2131298304 in decimal.
   */
  public static final int rl_export_data = 0x7f090800;

  public static final int rl_finger = 0x7f090801;

  public static final int rl_first_image = 0x7f090802;

  public static final int rl_help = 0x7f090803;

  public static final int rl_home_card_setting = 0x7f090804;

  public static final int rl_home_setting = 0x7f090805;

  public static final int rl_invite_code = 0x7f090806;

  public static final int rl_language = 0x7f090807;

  public static final int rl_license = 0x7f090808;

  public static final int rl_login_device_manage = 0x7f090809;

  public static final int rl_login_pwd = 0x7f09080a;

  public static final int rl_market_score = 0x7f09080b;

  public static final int rl_message_setting = 0x7f09080c;

  public static final int rl_nick = 0x7f09080d;

  public static final int rl_no_share = 0x7f09080e;

  public static final int rl_permission = 0x7f09080f;

  public static final int rl_personal_settings = 0x7f090810;

  public static final int rl_phone = 0x7f090811;

  public static final int rl_picture_title = 0x7f090812;

  public static final int rl_privacy = 0x7f090813;

  public static final int rl_qq = 0x7f090814;

  public static final int rl_read_lock = 0x7f090815;

  public static final int rl_read_lock_pwd = 0x7f090816;

  public static final int rl_remote_data_backup = 0x7f090817;

  public static final int rl_restore = 0x7f090818;

  public static final int rl_revoke_agree_privacy = 0x7f090819;

  public static final int rl_root = 0x7f09081a;

  public static final int rl_search_chat_record = 0x7f09081b;

  public static final int rl_security = 0x7f09081c;

  public static final int rl_set_gift = 0x7f09081d;

  public static final int rl_settings = 0x7f09081e;

  public static final int rl_sound = 0x7f09081f;

  public static final int rl_text_size = 0x7f090820;

  public static final int rl_theme = 0x7f090821;

  public static final int rl_theme_dark = 0x7f090822;

  public static final int rl_theme_dark_auto = 0x7f090823;

  public static final int rl_theme_dark_auto_time = 0x7f090824;

  public static final int rl_theme_select = 0x7f090825;

  public static final int rl_title = 0x7f090826;

  public static final int rl_uid = 0x7f090827;

  public static final int rl_usage_protocol = 0x7f090828;

  public static final int rl_user_name = 0x7f090829;

  public static final int rl_vibrate = 0x7f09082a;

  public static final int rl_vip = 0x7f09082b;

  public static final int rl_wechat = 0x7f09082c;

  public static final int rl_wm = 0x7f09082d;

  public static final int rl_wm_id = 0x7f09082e;

  public static final int root = 0x7f09082f;

  public static final int rootLinearLayout = 0x7f090830;

  /**
   * rootView is 0x7f090831 and root_view, three lines further on, is 0x7f090834. As with the
   * recycler pair, the two spellings are independent ids.
   */
  public static final int rootView = 0x7f090831;

  public static final int root_appwidget_goal = 0x7f090832;

  public static final int root_layout = 0x7f090833;

  public static final int root_view = 0x7f090834;

  public static final int rotate_left = 0x7f090835;

  public static final int rotate_right = 0x7f090836;

  public static final int rotate_scroll_wheel = 0x7f090837;

  public static final int rounded = 0x7f090838;

  public static final int row = 0x7f090839;

  public static final int row_calendar = 0x7f09083a;

  public static final int row_end_repeat = 0x7f09083b;

  public static final int row_end_time = 0x7f09083c;

  public static final int row_index_key = 0x7f09083d;

  public static final int row_remind = 0x7f09083e;

  public static final int row_repeat = 0x7f09083f;

  public static final int row_reverse = 0x7f090840;

  public static final int row_start_time = 0x7f090841;

  public static final int rt_item_font = 0x7f090842;

  public static final int rt_item_image = 0x7f090843;

  public static final int rt_item_indent_left = 0x7f090844;

  public static final int rt_item_indent_right = 0x7f090845;

  public static final int rt_item_keyboard = 0x7f090846;

  public static final int rt_item_list = 0x7f090847;

  public static final int rt_item_markdown = 0x7f090848;

  public static final int rt_item_more = 0x7f090849;

  public static final int rt_item_table = 0x7f09084a;

  /**
   * rte_content sorts after every rt_item_ name because the third character is underscore for
   * those names and e here, and underscore is lower.
   */
  public static final int rte_content = 0x7f09084b;

  public static final int rte_toolbar = 0x7f09084c;

  public static final int rte_toolbar_container = 0x7f09084d;

  public static final int rte_toolbar_font = 0x7f09084e;

  public static final int rte_toolbar_font_md = 0x7f09084f;

  public static final int rtl = 0x7f090850;

  /**
   * rv_activity is 223 entries after the first constant: 0x7f090772 plus 0xdf gives 0x7f090851, or
   * 2131298385 in decimal.
   */
  public static final int rv_activity = 0x7f090851;

  public static final int rv_background_color = 0x7f090852;

  public static final int rv_background_style = 0x7f090853;

  public static final int rv_calendar_list = 0x7f090854;

  public static final int rv_chat_list = 0x7f090855;

  public static final int rv_compact_view = 0x7f090856;

  public static final int rv_config = 0x7f090857;

  public static final int rv_content = 0x7f090858;

  public static final int rv_event_list = 0x7f090859;

  public static final int rv_exchange_list = 0x7f09085a;

  public static final int rv_faces = 0x7f09085b;

  public static final int rv_file_list = 0x7f09085c;

  public static final int rv_flag = 0x7f09085d;

  public static final int rv_font_color = 0x7f09085e;

  public static final int rv_food = 0x7f09085f;

  public static final int rv_freq_selector = 0x7f090860;

  public static final int rv_home_tab_items = 0x7f090861;

  public static final int rv_item_list = 0x7f090862;

  public static final int rv_language = 0x7f090863;

  public static final int rv_list = 0x7f090864;

  public static final int rv_menu_container = 0x7f090865;

  public static final int rv_month = 0x7f090866;

  public static final int rv_month_day = 0x7f090867;

  public static final int rv_more_items = 0x7f090868;

  public static final int rv_node_tree = 0x7f090869;

  public static final int rv_note_category_list = 0x7f09086a;

  public static final int rv_note_tag_list = 0x7f09086b;

  public static final int rv_outline = 0x7f09086c;

  public static final int rv_picker_list = 0x7f09086d;

  public static final int rv_plan_category = 0x7f09086e;

  public static final int rv_quick_entry_preview = 0x7f09086f;

  public static final int rv_record_list = 0x7f090870;

  public static final int rv_schedule_list = 0x7f090871;

  public static final int rv_search_result = 0x7f090872;

  public static final int rv_settings = 0x7f090873;

  public static final int rv_str = 0x7f090874;

  public static final int rv_switch_group = 0x7f090875;

  public static final int rv_text_color = 0x7f090876;

  public static final int rv_things = 0x7f090877;

  public static final int rv_time_point_list = 0x7f090878;

  public static final int rv_today_drawer_items = 0x7f090879;

  public static final int rv_today_events = 0x7f09087a;

  public static final int rv_today_items = 0x7f09087b;

  public static final int rv_topbar = 0x7f09087c;

  public static final int rv_travel = 0x7f09087d;

  public static final int rv_vip_detail = 0x7f09087e;

  public static final int rv_week_list = 0x7f09087f;

  /**
   * sat is 0x7f090880, which is 2131298432 in decimal. tv_sat in the decimal run is 2131299263, a
   * different id, and neither one stands in for the other.
   */
  public static final int sat = 0x7f090880;

  public static final int saturday = 0x7f090881;

  public static final int save = 0x7f090882;

  public static final int save_non_transition_alpha = 0x7f090883;

  public static final int save_overlay_view = 0x7f090884;

  /**
   * sawtooth follows save_overlay_view because sav sorts before saw, with v (0x76) lower than w
   * (0x77).
   */
  public static final int sawtooth = 0x7f090885;

  public static final int sb_background_alpha = 0x7f090886;

  public static final int sb_dark_auto = 0x7f090887;

  public static final int sb_email = 0x7f090888;

  public static final int sb_group_background_alpha = 0x7f090889;

  public static final int sb_group_title_alpha = 0x7f09088a;

  public static final int sb_image_alpha = 0x7f09088b;

  public static final int sb_remind_enabled = 0x7f09088c;

  public static final int sb_theme_dark = 0x7f09088d;

  public static final int sb_title_bar_alpha = 0x7f09088e;

  public static final int sb_wm = 0x7f09088f;

  public static final int scale = 0x7f090890;

  public static final int scale_down = 0x7f090891;

  public static final int scale_scroll_wheel = 0x7f090892;

  public static final int scene_root = 0x7f090893;

  public static final int schedule = 0x7f090894;

  public static final int schedule_compact = 0x7f090895;

  public static final int schedule_compact_view = 0x7f090896;

  public static final int schedule_content = 0x7f090897;

  public static final int schedule_recycler = 0x7f090898;

  public static final int schedule_root = 0x7f090899;

  public static final int schedules_bg = 0x7f09089a;

  public static final int schedules_card = 0x7f09089b;

  public static final int schedules_recycler = 0x7f09089c;

  public static final int screen = 0x7f09089d;

  public static final int scroll = 0x7f09089e;

  public static final int scrollIndicatorDown = 0x7f09089f;

  public static final int scrollIndicatorUp = 0x7f0908a0;

  /**
   * scrollView (0x7f0908a1) and scroll_view (0x7f0908a2) are adjacent but still two ids. Being
   * close in value makes them easy to confuse in a log.
   */
  public static final int scrollView = 0x7f0908a1;

  public static final int scroll_view = 0x7f0908a2;

  public static final int scrollable = 0x7f0908a3;

  public static final int search_badge = 0x7f0908a4;

  /**
   * search_bar is 0x7f0908a5, which is 2131298469 in decimal: 307 entries after 0x7f090772.
   */
  public static final int search_bar = 0x7f0908a5;

  public static final int search_bar_layout = 0x7f0908a6;

  public static final int search_bar_text_view = 0x7f0908a7;

  public static final int search_button = 0x7f0908a8;

  public static final int search_close_btn = 0x7f0908a9;

  public static final int search_edit_frame = 0x7f0908aa;

  public static final int search_go_btn = 0x7f0908ab;

  public static final int search_mag_icon = 0x7f0908ac;

  public static final int search_plate = 0x7f0908ad;

  public static final int search_src_text = 0x7f0908ae;

  public static final int search_view_background = 0x7f0908af;

  public static final int search_view_clear_button = 0x7f0908b0;

  public static final int search_view_content_container = 0x7f0908b1;

  public static final int search_view_divider = 0x7f0908b2;

  public static final int search_view_dummy_toolbar = 0x7f0908b3;

  public static final int search_view_edit_text = 0x7f0908b4;

  public static final int search_view_header_container = 0x7f0908b5;

  public static final int search_view_root = 0x7f0908b6;

  public static final int search_view_scrim = 0x7f0908b7;

  public static final int search_view_search_prefix = 0x7f0908b8;

  public static final int search_view_status_bar_spacer = 0x7f0908b9;

  public static final int search_view_toolbar = 0x7f0908ba;

  public static final int search_view_toolbar_container = 0x7f0908bb;

  public static final int search_voice_btn = 0x7f0908bc;

  public static final int second = 0x7f0908bd;

  public static final int select_bar_layout = 0x7f0908be;

  public static final int select_dialog_listview = 0x7f0908bf;

  public static final int selected = 0x7f0908c0;

  public static final int selected_dot = 0x7f0908c1;

  public static final int selected_rect = 0x7f0908c2;

  public static final int selection_type = 0x7f0908c3;

  public static final int sendButton = 0x7f0908c4;

  public static final int separator = 0x7f0908c5;

  public static final int set_undone_btn = 0x7f0908c6;

  public static final int setting_sound_switch = 0x7f0908c7;

  public static final int setting_vibrate_switch = 0x7f0908c8;

  public static final int sh_progress_text = 0x7f0908c9;

  public static final int sh_progress_view = 0x7f0908ca;

  public static final int shadow = 0x7f0908cb;

  public static final int shake_root = 0x7f0908cc;

  public static final int share_friends = 0x7f0908cd;

  public static final int share_moments = 0x7f0908ce;

  /**
   * sharedValueSet follows share_moments because share_ compared with shared turns on underscore
   * against d. It precedes shared_iv because uppercase V is lower than underscore.
   */
  public static final int sharedValueSet = 0x7f0908cf;

  public static final int sharedValueUnset = 0x7f0908d0;

  public static final int shared_iv = 0x7f0908d1;

  public static final int shopping = 0x7f0908d2;

  public static final int shortcut = 0x7f0908d3;

  public static final int shortcut_bg = 0x7f0908d4;

  public static final int shortcut_masked_view = 0x7f0908d5;

  public static final int shortcut_toolbar = 0x7f0908d6;

  public static final int showCustom = 0x7f0908d7;

  public static final int showHome = 0x7f0908d8;

  public static final int showTitle = 0x7f0908d9;

  public static final int sin = 0x7f0908da;

  public static final int size = 0x7f0908db;

  public static final int skipCollapsed = 0x7f0908dc;

  public static final int skipped = 0x7f0908dd;

  public static final int slide = 0x7f0908de;

  public static final int slide_layout = 0x7f0908df;

  public static final int smart = 0x7f0908e0;

  public static final int snackbar_action = 0x7f0908e1;

  public static final int snackbar_text = 0x7f0908e2;

  public static final int snap = 0x7f0908e3;

  public static final int snapMargins = 0x7f0908e4;

  public static final int software = 0x7f0908e5;

  public static final int song = 0x7f0908e6;

  public static final int source_layout = 0x7f0908e7;

  public static final int south = 0x7f0908e8;

  public static final int sp_hide_empty_title_bar = 0x7f0908e9;

  public static final int sp_sort_order = 0x7f0908ea;

  public static final int space_around = 0x7f0908eb;

  public static final int space_between = 0x7f0908ec;

  public static final int space_dialogx_right_padding = 0x7f0908ed;

  public static final int space_evenly = 0x7f0908ee;

  public static final int space_other_button = 0x7f0908ef;

  public static final int space_progress = 0x7f0908f0;

  public static final int spacer = 0x7f0908f1;

  public static final int special_effects_controller_view_tag = 0x7f0908f2;

  public static final int spinner_color = 0x7f0908f3;

  public static final int spinner_name = 0x7f0908f4;

  public static final int spline = 0x7f0908f5;

  public static final int split_action_bar = 0x7f0908f6;

  public static final int sport_list = 0x7f0908f7;

  public static final int sport_root = 0x7f0908f8;

  public static final int sport_title = 0x7f0908f9;

  public static final int spread = 0x7f0908fa;

  public static final int spread_inside = 0x7f0908fb;

  public static final int spring = 0x7f0908fc;

  public static final int square = 0x7f0908fd;

  /**
   * square1 to square4 hold 0x7f0908fe to 0x7f090901, so the low 16 bits carry from 0x08ff to
   * 0x0900 inside this numbered group. The digit in a name never predicts the value's last digit.
   */
  public static final int square1 = 0x7f0908fe;

  public static final int square2 = 0x7f0908ff;

  public static final int square3 = 0x7f090900;

  public static final int square4 = 0x7f090901;

  public static final int src_atop = 0x7f090902;

  public static final int src_in = 0x7f090903;

  public static final int src_over = 0x7f090904;

  public static final int standard = 0x7f090905;

  /**
   * start is 0x7f090906, which is 2131298566 in decimal. startHorizontal, startToEnd and
   * startVertical come before start_date because uppercase letters sort before underscore.
   */
  public static final int start = 0x7f090906;

  public static final int startHorizontal = 0x7f090907;

  public static final int startToEnd = 0x7f090908;

  public static final int startVertical = 0x7f090909;

  public static final int start_date = 0x7f09090a;

  public static final int start_time = 0x7f09090b;

  public static final int start_tip = 0x7f09090c;

  /**
   * state_aspect_ratio follows start_tip because star sorts before stat. staticLayout later
   * follows state_scale because underscore is lower than i.
   */
  public static final int state_aspect_ratio = 0x7f09090d;

  public static final int state_rotate = 0x7f09090e;

  public static final int state_scale = 0x7f09090f;

  public static final int staticLayout = 0x7f090910;

  public static final int staticPostLayout = 0x7f090911;

  public static final int status_layout = 0x7f090912;

  public static final int stop = 0x7f090913;

  public static final int storage_progress = 0x7f090914;

  public static final int str_title = 0x7f090915;

  public static final int stretch = 0x7f090916;

  public static final int style_bold = 0x7f090917;

  public static final int style_clear = 0x7f090918;

  public static final int style_code = 0x7f090919;

  public static final int style_color = 0x7f09091a;

  public static final int style_indent_dec = 0x7f09091b;

  public static final int style_indent_inc = 0x7f09091c;

  public static final int style_italic = 0x7f09091d;

  public static final int style_quote = 0x7f09091e;

  public static final int style_shift_enter = 0x7f09091f;

  public static final int style_strike = 0x7f090920;

  public static final int style_tab_dec = 0x7f090921;

  public static final int style_tab_inc = 0x7f090922;

  public static final int style_underline = 0x7f090923;

  public static final int style_wrapper = 0x7f090924;

  public static final int sub_content = 0x7f090925;

  public static final int submenuarrow = 0x7f090926;

  public static final int submit = 0x7f090927;

  public static final int submit_area = 0x7f090928;

  public static final int subtitle = 0x7f090929;

  public static final int sun = 0x7f09092a;

  public static final int sunday = 0x7f09092b;

  public static final int supportScrollUp = 0x7f09092c;

  public static final int sv_emoji = 0x7f09092d;

  public static final int sv_emoji_bg_mark = 0x7f09092e;

  public static final int sw_activated = 0x7f09092f;

  public static final int sw_all_day = 0x7f090930;

  public static final int sw_enable_aigc = 0x7f090931;

  public static final int sw_enable_quick_entry = 0x7f090932;

  public static final int sw_enable_week_rule = 0x7f090933;

  public static final int sw_enabled = 0x7f090934;

  public static final int sw_menu_switch = 0x7f090935;

  public static final int sw_read_only = 0x7f090936;

  public static final int sw_show_expired = 0x7f090937;

  public static final int sw_show_finished = 0x7f090938;

  public static final int sw_show_image = 0x7f090939;

  public static final int sw_show_phone_calendar = 0x7f09093a;

  public static final int sw_show_priority = 0x7f09093b;

  public static final int sw_show_time = 0x7f09093c;

  public static final int sw_sound_enabled = 0x7f09093d;

  public static final int sw_sync_audio = 0x7f09093e;

  public static final int sw_text_shadow_enabled = 0x7f09093f;

  public static final int sw_toggle = 0x7f090940;

  public static final int swap = 0x7f090941;

  public static final int swipeRefreshLayout = 0x7f090942;

  public static final int swipe_layout = 0x7f090943;

  public static final int swipe_mark_view = 0x7f090944;

  public static final int swipe_menu = 0x7f090945;

  /**
   * switch_all_day follows swipe_menu because swip sorts before swit, with p lower than t. All
   * switch_ names in turn follow the sw_ group because underscore is lower than a.
   */
  public static final int switch_all_day = 0x7f090946;

  public static final int switch_auto = 0x7f090947;

  public static final int switch_blacklist = 0x7f090948;

  public static final int switch_btn = 0x7f090949;

  public static final int switch_button = 0x7f09094a;

  public static final int switch_cal = 0x7f09094b;

  public static final int switch_enable_every_day_notification = 0x7f09094c;

  public static final int switch_goal = 0x7f09094d;

  public static final int switch_group = 0x7f09094e;

  public static final int switch_item_message_notification = 0x7f09094f;

  public static final int switch_message = 0x7f090950;

  public static final int switch_no_share = 0x7f090951;

  public static final int switch_no_start_time = 0x7f090952;

  /**
   * switch_register closes the hexadecimal run at 0x7f090953, which is 2131298643 in decimal. The
   * next value declared in the class is 2131299108, 465 higher, so counting lines across this
   * point gives wrong names.
   */
  public static final int switch_register = 0x7f090953;

    /**
     * This is the only constructor and it is private, so no code outside R$id can create an
     * instance. Combined with final, the class can be neither instantiated nor subclassed
     * elsewhere, and every use goes through R$id.name.
     */
    private R$id() {
    }

    /**
     * This run is written in decimal but uses the same layout. For example, 2131299108 is
     * 0x7f090b24, with the same upper 0x7f09 as the hexadecimal run. Java allows fields to be
     * declared after the constructor, and because each value is a literal, where a field is
     * declared changes no value.
     */
    public static final int tv_message_red_dot = 2131299108;
    public static final int tv_message_title = 2131299109;
    public static final int tv_min = 2131299110;
    public static final int tv_min_unit = 2131299111;
    public static final int tv_mind_map_des = 2131299112;
    public static final int tv_mode_dark = 2131299113;
    public static final int tv_mode_delete = 2131299114;
    public static final int tv_mode_edit = 2131299115;
    public static final int tv_mode_light = 2131299116;
    public static final int tv_mode_md = 2131299117;
    public static final int tv_mode_normal = 2131299118;
    public static final int tv_mode_pic = 2131299119;
    public static final int tv_mode_readonly = 2131299120;
    public static final int tv_mode_source = 2131299121;
    public static final int tv_mon = 2131299122;
    /**
     * tv_month follows tv_mon because a name that is a prefix of another sorts first. Their values
     * are 2131299122 and 2131299123.
     */
    public static final int tv_month = 2131299123;
    public static final int tv_month_date = 2131299124;
    public static final int tv_month_info = 2131299125;
    public static final int tv_month_schedule = 2131299126;
    public static final int tv_most_count = 2131299127;
    public static final int tv_most_day = 2131299128;
    public static final int tv_most_unit = 2131299129;
    public static final int tv_motto = 2131299130;
    public static final int tv_move = 2131299131;
    public static final int tv_move_down = 2131299132;
    public static final int tv_move_up = 2131299133;
    public static final int tv_musicStatus = 2131299134;
    public static final int tv_musicTime = 2131299135;
    public static final int tv_musicTotal = 2131299136;
    public static final int tv_name = 2131299137;
    public static final int tv_nav_edit_cate = 2131299138;
    public static final int tv_negative = 2131299139;
    public static final int tv_new_column = 2131299140;
    public static final int tv_new_version = 2131299141;
    public static final int tv_next = 2131299142;
    public static final int tv_next_date = 2131299143;
    public static final int tv_next_date_format = 2131299144;
    public static final int tv_next_date_week = 2131299145;
    public static final int tv_next_days = 2131299146;
    public static final int tv_next_label = 2131299147;
    public static final int tv_next_label2 = 2131299148;
    public static final int tv_next_step = 2131299149;
    public static final int tv_nickname = 2131299150;
    public static final int tv_no_arrange = 2131299151;
    public static final int tv_no_books = 2131299152;
    public static final int tv_no_code = 2131299153;
    public static final int tv_no_reminders = 2131299154;
    public static final int tv_no_schedules = 2131299155;
    public static final int tv_no_vip_des = 2131299156;
    public static final int tv_non_check = 2131299157;
    public static final int tv_none = 2131299158;
    public static final int tv_not_active = 2131299159;
    public static final int tv_note = 2131299160;
    public static final int tv_note_category_name = 2131299161;
    public static final int tv_note_category_selector = 2131299162;
    public static final int tv_note_count = 2131299163;
    public static final int tv_note_des = 2131299164;
    public static final int tv_note_drawer_title = 2131299165;
    public static final int tv_note_tag = 2131299166;
    public static final int tv_note_tag_name = 2131299167;
    public static final int tv_note_title = 2131299168;
    public static final int tv_notes_count = 2131299169;
    public static final int tv_ok = 2131299170;
    public static final int tv_only_read = 2131299171;
    public static final int tv_open_link = 2131299172;
    public static final int tv_outline_des = 2131299173;
    public static final int tv_owner_label = 2131299174;
    public static final int tv_owner_name = 2131299175;
    public static final int tv_padding = 2131299176;
    public static final int tv_past = 2131299177;
    public static final int tv_permission = 2131299178;
    public static final int tv_phone = 2131299179;
    public static final int tv_phone_area_code = 2131299180;
    public static final int tv_phone_num = 2131299181;
    public static final int tv_placeholder = 2131299182;
    public static final int tv_plan = 2131299183;
    public static final int tv_plan_category_name = 2131299184;
    public static final int tv_plan_category_selector = 2131299185;
    public static final int tv_plan_drawer_title = 2131299186;
    public static final int tv_pm = 2131299187;
    public static final int tv_point = 2131299188;
    public static final int tv_point_balance = 2131299189;
    /**
     * tv_pop_copy is 82 entries into the decimal run: 2131299108 plus 82 gives 2131299190, which
     * is 0x7f090b76.
     */
    public static final int tv_pop_copy = 2131299190;
    public static final int tv_pop_delete = 2131299191;
    public static final int tv_pop_email = 2131299192;
    public static final int tv_pop_forward = 2131299193;
    public static final int tv_pop_func = 2131299194;
    public static final int tv_pop_phone = 2131299195;
    public static final int tv_pop_recall = 2131299196;
    public static final int tv_positive = 2131299197;
    public static final int tv_pressure = 2131299198;
    public static final int tv_pressure_title = 2131299199;
    public static final int tv_preview = 2131299200;
    public static final int tv_previous_day = 2131299201;
    public static final int tv_previous_step = 2131299202;
    public static final int tv_price = 2131299203;
    public static final int tv_price_discount = 2131299204;
    public static final int tv_price_original = 2131299205;
    public static final int tv_privacy = 2131299206;
    public static final int tv_privacy_label = 2131299207;
    public static final int tv_privacy_label_bottom = 2131299208;
    public static final int tv_product_count = 2131299209;
    public static final int tv_product_price = 2131299210;
    public static final int tv_progress = 2131299211;
    public static final int tv_promotion = 2131299212;
    public static final int tv_prompt = 2131299213;
    public static final int tv_punch_time = 2131299214;
    public static final int tv_pwd_desc = 2131299215;
    public static final int tv_pwd_label = 2131299216;
    public static final int tv_pwd_label2 = 2131299217;
    public static final int tv_pwd_label3 = 2131299218;
    public static final int tv_pwd_label4 = 2131299219;
    public static final int tv_qq_user_name = 2131299220;
    public static final int tv_quick_custom = 2131299221;
    public static final int tv_quick_toolbar_level = 2131299222;
    public static final int tv_quick_toolbar_time = 2131299223;
    public static final int tv_quick_toolbar_time_value = 2131299224;
    public static final int tv_radio = 2131299225;
    public static final int tv_radio_title = 2131299226;
    public static final int tv_rain = 2131299227;
    public static final int tv_rain_title = 2131299228;
    public static final int tv_read = 2131299229;
    public static final int tv_read_only = 2131299230;
    public static final int tv_readable_rrule = 2131299231;
    public static final int tv_realize_count = 2131299232;
    public static final int tv_realize_date = 2131299233;
    public static final int tv_recall_edit = 2131299234;
    public static final int tv_record = 2131299235;
    public static final int tv_red_count = 2131299236;
    public static final int tv_red_dot = 2131299237;
    public static final int tv_redo = 2131299238;
    public static final int tv_refuse = 2131299239;
    public static final int tv_refuse_ok = 2131299240;
    public static final int tv_register_account = 2131299241;
    public static final int tv_reject_btn = 2131299242;
    public static final int tv_reject_checked_info = 2131299243;
    public static final int tv_remark = 2131299244;
    public static final int tv_remind = 2131299245;
    public static final int tv_remind_back = 2131299246;
    public static final int tv_remind_entity_selector = 2131299247;
    public static final int tv_remind_time = 2131299248;
    public static final int tv_remind_time_label = 2131299249;
    public static final int tv_reminder = 2131299250;
    public static final int tv_remove_btn = 2131299251;
    public static final int tv_rename = 2131299252;
    public static final int tv_repeat = 2131299253;
    public static final int tv_repeat_back = 2131299254;
    public static final int tv_request_sms_code = 2131299255;
    public static final int tv_rerecord = 2131299256;
    public static final int tv_resend = 2131299257;
    public static final int tv_restore = 2131299258;
    public static final int tv_result = 2131299259;
    public static final int tv_retry = 2131299260;
    public static final int tv_right = 2131299261;
    public static final int tv_same_day = 2131299262;
    public static final int tv_sat = 2131299263;
    public static final int tv_sch_time = 2131299264;
    public static final int tv_sch_title = 2131299265;
    /**
     * tv_schedule is 2131299266, which is 0x7f090bc2. tv_sch_title and tv_sch_time come before it
     * because underscore is lower than e.
     */
    public static final int tv_schedule = 2131299266;
    public static final int tv_schedule_count = 2131299267;
    public static final int tv_schedule_empty = 2131299268;
    public static final int tv_schedule_info = 2131299269;
    public static final int tv_schedule_merge_to = 2131299270;
    public static final int tv_schedule_time = 2131299271;
    public static final int tv_schedule_title = 2131299272;
    public static final int tv_sec_unit = 2131299273;
    public static final int tv_second_title = 2131299274;
    public static final int tv_secret_red_dot = 2131299275;
    public static final int tv_security = 2131299276;
    public static final int tv_see_detail = 2131299277;
    public static final int tv_select = 2131299278;
    public static final int tv_selected_count = 2131299279;
    public static final int tv_selected_tag_count = 2131299280;
    public static final int tv_send_code = 2131299281;
    public static final int tv_send_msg = 2131299282;
    public static final int tv_sender_name = 2131299283;
    public static final int tv_set_permission = 2131299284;
    public static final int tv_set_read = 2131299285;
    public static final int tv_set_unread = 2131299286;
    public static final int tv_settings_message = 2131299287;
    public static final int tv_share = 2131299288;
    public static final int tv_share_content = 2131299289;
    public static final int tv_share_edit = 2131299290;
    public static final int tv_share_read = 2131299291;
    public static final int tv_share_title = 2131299292;
    public static final int tv_short_cut = 2131299293;
    public static final int tv_shortcut_cal_month = 2131299294;
    public static final int tv_shortcut_cal_setting = 2131299295;
    public static final int tv_shortcut_cal_week = 2131299296;
    public static final int tv_shortcut_motto = 2131299297;
    public static final int tv_shortcut_subs = 2131299298;
    public static final int tv_sign = 2131299299;
    public static final int tv_size = 2131299300;
    public static final int tv_source_date = 2131299301;
    public static final int tv_source_date_format = 2131299302;
    public static final int tv_source_date_week = 2131299303;
    public static final int tv_source_days = 2131299304;
    public static final int tv_source_label = 2131299305;
    public static final int tv_source_label2 = 2131299306;
    public static final int tv_space_des = 2131299307;
    public static final int tv_space_detail = 2131299308;
    public static final int tv_space_label = 2131299309;
    public static final int tv_space_name = 2131299310;
    public static final int tv_space_percent = 2131299311;
    public static final int tv_start_time = 2131299312;
    public static final int tv_status = 2131299313;
    /**
     * tv_step1 to tv_step3 are 2131299314 to 2131299316. Consecutive digits in a name match
     * consecutive values only because nothing else sorts between them.
     */
    public static final int tv_step1 = 2131299314;
    public static final int tv_step2 = 2131299315;
    public static final int tv_step3 = 2131299316;
    public static final int tv_sticky = 2131299317;
    public static final int tv_sticky_back = 2131299318;
    public static final int tv_stop_answer = 2131299319;
    public static final int tv_storage = 2131299320;
    public static final int tv_storage_message = 2131299321;
    public static final int tv_sub_title = 2131299322;
    public static final int tv_subscription_count = 2131299323;
    public static final int tv_suit = 2131299324;
    public static final int tv_suit_flag = 2131299325;
    public static final int tv_sun = 2131299326;
    public static final int tv_switch_label = 2131299327;
    /**
     * tv_sync_freq is 2131299328, which is exactly 0x7f090c00. Here the low 16 bits carry from
     * 0x0bff (tv_switch_label) to 0x0c00 without a gap.
     */
    public static final int tv_sync_freq = 2131299328;
    public static final int tv_sync_progress = 2131299329;
    public static final int tv_tab1 = 2131299330;
    public static final int tv_tab2 = 2131299331;
    public static final int tv_tab3 = 2131299332;
    /**
     * tv_tab_hidden_hint follows tv_tab3 because the digit 3 (0x33) is lower than underscore
     * (0x5F). So tv_tab1 to tv_tab3 stay grouped before every tv_tab_ name.
     */
    public static final int tv_tab_hidden_hint = 2131299333;
    public static final int tv_tab_indent = 2131299334;
    public static final int tv_tab_indent_num = 2131299335;
    public static final int tv_temperature = 2131299336;
    public static final int tv_text = 2131299337;
    public static final int tv_text_size = 2131299338;
    public static final int tv_the_day_after_tomorrow_count = 2131299339;
    public static final int tv_theme = 2131299340;
    public static final int tv_thu = 2131299341;
    public static final int tv_time = 2131299342;
    public static final int tv_time_create = 2131299343;
    public static final int tv_time_create_label = 2131299344;
    public static final int tv_time_finish = 2131299345;
    public static final int tv_time_finish_label = 2131299346;
    public static final int tv_time_period = 2131299347;
    public static final int tv_time_prefix = 2131299348;
    public static final int tv_time_preview = 2131299349;
    public static final int tv_time_stress = 2131299350;
    public static final int tv_timer_hour = 2131299351;
    public static final int tv_timer_minute = 2131299352;
    public static final int tv_timer_second = 2131299353;
    public static final int tv_tip = 2131299354;
    /**
     * tv_title is 247 entries into the decimal run, giving 2131299355, which is 0x7f090c1b.
     */
    public static final int tv_title = 2131299355;
    public static final int tv_title_bar_alpha = 2131299356;
    public static final int tv_title_camera = 2131299357;
    public static final int tv_title_color = 2131299358;
    public static final int tv_title_font = 2131299359;
    public static final int tv_title_level0 = 2131299360;
    public static final int tv_title_level1 = 2131299361;
    public static final int tv_title_level2 = 2131299362;
    public static final int tv_title_level3 = 2131299363;
    public static final int tv_title_show_stroke = 2131299364;
    public static final int tv_title_step1 = 2131299365;
    public static final int tv_title_step2 = 2131299366;
    public static final int tv_title_step3 = 2131299367;
    public static final int tv_title_update_message = 2131299368;
    public static final int tv_today = 2131299369;
    public static final int tv_today_count = 2131299370;
    public static final int tv_today_date = 2131299371;
    public static final int tv_today_info = 2131299372;
    public static final int tv_today_label = 2131299373;
    public static final int tv_today_logo = 2131299374;
    public static final int tv_today_week = 2131299375;
    public static final int tv_todo_count = 2131299376;
    public static final int tv_todo_red_count = 2131299377;
    public static final int tv_tomorrow_count = 2131299378;
    public static final int tv_tomorrow_tag = 2131299379;
    public static final int tv_tools_title = 2131299380;
    public static final int tv_top_cal = 2131299381;
    public static final int tv_top_dsm = 2131299382;
    public static final int tv_top_punch = 2131299383;
    public static final int tv_top_sch = 2131299384;
    public static final int tv_translate = 2131299385;
    public static final int tv_tus = 2131299386;
    public static final int tv_type = 2131299387;
    public static final int tv_type_aim = 2131299388;
    public static final int tv_type_all = 2131299389;
    public static final int tv_type_goal = 2131299390;
    public static final int tv_type_note = 2131299391;
    public static final int tv_type_reminder = 2131299392;
    public static final int tv_type_sch = 2131299393;
    public static final int tv_type_subs = 2131299394;
    public static final int tv_type_todo = 2131299395;
    public static final int tv_uid = 2131299396;
    public static final int tv_unbind_alipay = 2131299397;
    public static final int tv_unbind_apple = 2131299398;
    public static final int tv_unbind_qq = 2131299399;
    public static final int tv_unbind_wechat = 2131299400;
    public static final int tv_unfinished = 2131299401;
    public static final int tv_unread = 2131299402;
    public static final int tv_unrealized_count = 2131299403;
    public static final int tv_unsuit = 2131299404;
    public static final int tv_unsuit_flag = 2131299405;
    public static final int tv_until = 2131299406;
    public static final int tv_until_description = 2131299407;
    public static final int tv_update = 2131299408;
    public static final int tv_update_message = 2131299409;
    public static final int tv_upgrade = 2131299410;
    public static final int tv_use_pwd = 2131299411;
    public static final int tv_used_day = 2131299412;
    public static final int tv_user_id = 2131299413;
    public static final int tv_user_name = 2131299414;
    public static final int tv_usual_name = 2131299415;
    public static final int tv_version_desc = 2131299416;
    public static final int tv_version_name = 2131299417;
    public static final int tv_vip_agreement = 2131299418;
    public static final int tv_vip_deadline = 2131299419;
    public static final int tv_vip_des = 2131299420;
    public static final int tv_vip_expire = 2131299421;
    public static final int tv_vip_renew_expire = 2131299422;
    public static final int tv_vip_tip = 2131299423;
    public static final int tv_visibility = 2131299424;
    public static final int tv_visibility_title = 2131299425;
    public static final int tv_voice = 2131299426;
    public static final int tv_voice_cancel = 2131299427;
    public static final int tv_voice_flash_des = 2131299428;
    public static final int tv_voice_note = 2131299429;
    public static final int tv_voice_note_des = 2131299430;
    public static final int tv_voice_shorthand = 2131299431;
    public static final int tv_weather_info = 2131299432;
    public static final int tv_webdav_account_label = 2131299433;
    public static final int tv_webdav_backup_start = 2131299434;
    public static final int tv_webdav_host_label = 2131299435;
    public static final int tv_webdav_pwd_label = 2131299436;
    public static final int tv_wechat_user_name = 2131299437;
    public static final int tv_wed = 2131299438;
    public static final int tv_week = 2131299439;
    public static final int tv_week_schedule = 2131299440;
    public static final int tv_week_view = 2131299441;
    public static final int tv_welcome = 2131299442;
    public static final int tv_wind = 2131299443;
    public static final int tv_wind_title = 2131299444;
    public static final int tv_wm_id = 2131299445;
    public static final int tv_year = 2131299446;
    public static final int tv_year_info = 2131299447;
    public static final int tv_year_progress = 2131299448;
    /**
     * txtLog follows every tv_ name because v is lower than x. txtLog and txtResult precede
     * txt_dialog_tip because uppercase letters sort before underscore. txtLog is 2131299449, which
     * is 0x7f090c79.
     */
    public static final int txtLog = 2131299449;
    public static final int txtResult = 2131299450;
    public static final int txt_dialog_tip = 2131299451;
    public static final int txt_dialog_title = 2131299452;
    public static final int txt_dialogx_button = 2131299453;
    public static final int txt_dialogx_menu_text = 2131299454;
    public static final int txt_dialogx_pop_message = 2131299455;
    public static final int txt_dialogx_pop_text = 2131299456;
    public static final int txt_dialogx_pop_title = 2131299457;
    public static final int txt_info = 2131299458;
    public static final int txt_input = 2131299459;
    /**
     * ucrop is 2131299460, which is 0x7f090c84. ucrop_mulit_photobox sorts before ucrop_photobox
     * because m is lower than p.
     */
    public static final int ucrop = 2131299460;
    public static final int ucrop_frame = 2131299461;
    public static final int ucrop_mulit_photobox = 2131299462;
    public static final int ucrop_photobox = 2131299463;
    public static final int unchecked = 2131299464;
    public static final int under_point = 2131299465;
    public static final int underline = 2131299466;
    public static final int uniform = 2131299467;
    public static final int unit_hour = 2131299468;
    public static final int unit_min = 2131299469;
    public static final int unit_month = 2131299470;
    public static final int unit_sec = 2131299471;
    public static final int unit_year = 2131299472;
    public static final int unlabeled = 2131299473;
    public static final int unrealized_title = 2131299474;
    public static final int up = 2131299475;
    public static final int useLogo = 2131299476;
    public static final int user_space_head = 2131299477;
    public static final int usual_recycler = 2131299478;
    public static final int v_line1 = 2131299479;
    public static final int v_line2 = 2131299480;
    public static final int vertical = 2131299481;
    public static final int vertical_divider = 2131299482;
    public static final int vertical_divider_end = 2131299483;
    public static final int vertical_divider_start = 2131299484;
    public static final int vertical_guide = 2131299485;
    public static final int vertical_guide1 = 2131299486;
    public static final int vertical_guide2 = 2131299487;
    public static final int vertical_only = 2131299488;
    public static final int video_view = 2131299489;
    /**
     * viewPager (2131299490) and view_pager (2131299493) are three apart and are separate ids,
     * like the recycler and root pairs in the first run.
     */
    public static final int viewPager = 2131299490;
    public static final int view_offset_helper = 2131299491;
    public static final int view_overlay = 2131299492;
    public static final int view_pager = 2131299493;
    public static final int view_switcher = 2131299494;
    public static final int view_transition = 2131299495;
    /**
     * view_tree_lifecycle_owner is 2131299496, which is 0x7f090ca8. The four view_tree_ names are
     * consecutive because they share that prefix.
     */
    public static final int view_tree_lifecycle_owner = 2131299496;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131299497;
    public static final int view_tree_saved_state_registry_owner = 2131299498;
    public static final int view_tree_view_model_store_owner = 2131299499;
    public static final int viewfinder_view = 2131299500;
    public static final int vip_card = 2131299501;
    public static final int visible = 2131299502;
    public static final int visible_removing_fragment_view_tag = 2131299503;
    public static final int vl_left = 2131299504;
    public static final int vl_right = 2131299505;
    public static final int voice_bar = 2131299506;
    public static final int voice_input = 2131299507;
    public static final int voice_input_root = 2131299508;
    public static final int voice_progress = 2131299509;
    public static final int voice_wave = 2131299510;
    public static final int weather_area = 2131299511;
    public static final int weather_layout = 2131299512;
    public static final int weather_pager = 2131299513;
    public static final int weather_recycler = 2131299514;
    public static final int web_mask_view = 2131299515;
    public static final int web_parent = 2131299516;
    public static final int web_view = 2131299517;
    public static final int web_view_proxy = 2131299518;
    public static final int websocket_status = 2131299519;
    /**
     * wed is 2131299520, while tv_wed is 2131299438. Different names always get different values
     * here, because each run rises strictly.
     */
    public static final int wed = 2131299520;
    public static final int wednesday = 2131299521;
    public static final int week_view = 2131299522;
    public static final int week_viewpager = 2131299523;
    public static final int weekday_wheel_group = 2131299524;
    public static final int west = 2131299525;
    public static final int wheel_group_exactly_custom = 2131299526;
    public static final int wheel_group_quick_custom = 2131299527;
    /**
     * wheel_hour is 2131299528, which is 0x7f090cc8: 420 entries after tv_message_red_dot.
     */
    public static final int wheel_hour = 2131299528;
    public static final int wheel_minute = 2131299529;
    public static final int wheel_month_day = 2131299530;
    public static final int wheel_offset = 2131299531;
    public static final int wheel_time = 2131299532;
    public static final int wheel_time_unit = 2131299533;
    public static final int wheel_view_freq = 2131299534;
    public static final int wheel_view_interval = 2131299535;
    public static final int wheel_view_interval_unit = 2131299536;
    public static final int wheel_view_pos = 2131299537;
    public static final int wheel_view_weekday = 2131299538;
    public static final int white_bg = 2131299539;
    /**
     * withText, with_icon and withinBounds show the full order at one spot: uppercase T (0x54),
     * then underscore (0x5F), then lowercase i (0x69).
     */
    public static final int withText = 2131299540;
    public static final int with_icon = 2131299541;
    public static final int withinBounds = 2131299542;
    public static final int work_list = 2131299543;
    public static final int work_root = 2131299544;
    public static final int work_title = 2131299545;
    public static final int worm = 2131299546;
    public static final int wrap = 2131299547;
    public static final int wrap_content = 2131299548;
    public static final int wrap_content_constrained = 2131299549;
    public static final int wrap_reverse = 2131299550;
    /**
     * wrapper_controls follows wrap_reverse because wrap_ compared with wrapp turns on underscore
     * against p.
     */
    public static final int wrapper_controls = 2131299551;
    public static final int wrapper_reset_rotate = 2131299552;
    public static final int wrapper_rotate_by_angle = 2131299553;
    public static final int wrapper_states = 2131299554;
    public static final int wv = 2131299555;
    public static final int wv_hour = 2131299556;
    public static final int wv_min = 2131299557;
    public static final int wv_month = 2131299558;
    public static final int wv_sec = 2131299559;
    public static final int wv_year = 2131299560;
    public static final int x_left = 2131299561;
    public static final int x_right = 2131299562;
    public static final int year = 2131299563;
    public static final int year_pager = 2131299564;
    public static final int year_progress = 2131299565;
    public static final int year_progress_center = 2131299566;
    /**
     * yellow_dot closes the decimal run at 2131299567, which is 0x7f090cef: 459 above the run's
     * first value, for 460 constants. Every value in both runs is below 0x7fffffff, so none is
     * negative as an int. Because no two values repeat, any mix of these constants can be used as
     * case labels in one switch.
     */
    public static final int yellow_dot = 2131299567;
}
