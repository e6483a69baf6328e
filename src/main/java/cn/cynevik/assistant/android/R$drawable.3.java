package cn.cynevik.assistant.android;

// Drawable resource identifiers, from ic_tab_plus_default_enable_light through
// icons_weather_514heavyfog.
public final class R$drawable {
  /**
   * Each id packs three fields as 0xPPTTEEEE: 0x7f is the package byte for the app's own
   * resources, 0x08 is the type byte for this drawable table, and the low 16 bits are the entry
   * index. For example, 0x7f080748 is entry 0x0748, which is 1864. Entries are handed out in
   * sorted name order, so adding or removing a drawable that sorts earlier shifts every later
   * value. An id is good only within one build and must not be stored where another build reads it
   * back.
   */
  public static final int ic_tab_plus_default_enable_light = 0x7f080748;

  /**
   * These are static final int fields with constant values, so javac copies each value into every
   * class that reads it when that class is compiled. A caller compiled against an older table
   * keeps the older number until it is rebuilt.
   */
  public static final int ic_tab_reminder = 0x7f080749;

  public static final int ic_tab_schedule = 0x7f08074a;

  public static final int ic_tab_subscribe = 0x7f08074b;

  public static final int ic_tab_today = 0x7f08074c;

  public static final int ic_target_19_click = 0x7f08074d;

  public static final int ic_target_19_default = 0x7f08074e;

  public static final int ic_the_calendar = 0x7f08074f;

  /**
   * Names sort as text, not as numbers, so ic_the_calendar_10 through _19 (0x7f080751 to
   * 0x7f08075a) fall between _1 (0x7f080750) and _2 (0x7f08075b). Day n is therefore not
   * ic_the_calendar_1 + (n - 1). For n = 2 that sum gives 0x7f080751, which is the id of _10.
   */
  public static final int ic_the_calendar_1 = 0x7f080750;

  public static final int ic_the_calendar_10 = 0x7f080751;

  public static final int ic_the_calendar_11 = 0x7f080752;

  public static final int ic_the_calendar_12 = 0x7f080753;

  public static final int ic_the_calendar_13 = 0x7f080754;

  public static final int ic_the_calendar_14 = 0x7f080755;

  public static final int ic_the_calendar_15 = 0x7f080756;

  public static final int ic_the_calendar_16 = 0x7f080757;

  public static final int ic_the_calendar_17 = 0x7f080758;

  public static final int ic_the_calendar_18 = 0x7f080759;

  public static final int ic_the_calendar_19 = 0x7f08075a;

  public static final int ic_the_calendar_2 = 0x7f08075b;

  public static final int ic_the_calendar_20 = 0x7f08075c;

  public static final int ic_the_calendar_21 = 0x7f08075d;

  public static final int ic_the_calendar_22 = 0x7f08075e;

  public static final int ic_the_calendar_23 = 0x7f08075f;

  public static final int ic_the_calendar_24 = 0x7f080760;

  public static final int ic_the_calendar_25 = 0x7f080761;

  public static final int ic_the_calendar_26 = 0x7f080762;

  public static final int ic_the_calendar_27 = 0x7f080763;

  public static final int ic_the_calendar_28 = 0x7f080764;

  public static final int ic_the_calendar_29 = 0x7f080765;

  public static final int ic_the_calendar_3 = 0x7f080766;

  public static final int ic_the_calendar_30 = 0x7f080767;

  public static final int ic_the_calendar_31 = 0x7f080768;

  public static final int ic_the_calendar_4 = 0x7f080769;

  public static final int ic_the_calendar_5 = 0x7f08076a;

  public static final int ic_the_calendar_6 = 0x7f08076b;

  public static final int ic_the_calendar_7 = 0x7f08076c;

  public static final int ic_the_calendar_8 = 0x7f08076d;

  public static final int ic_the_calendar_9 = 0x7f08076e;

  public static final int ic_the_contact = 0x7f08076f;

  public static final int ic_the_message = 0x7f080770;

  public static final int ic_the_schedule_of = 0x7f080771;

  public static final int ic_theme_balloon_thumb = 0x7f080772;

  public static final int ic_theme_black_thumb = 0x7f080773;

  public static final int ic_theme_cat_thumb = 0x7f080774;

  public static final int ic_theme_clock_thumb = 0x7f080775;

  public static final int ic_theme_crab_thumb = 0x7f080776;

  public static final int ic_theme_dialog_quest_img = 0x7f080777;

  public static final int ic_theme_dialog_upgrade_img = 0x7f080778;

  public static final int ic_theme_dive_thumb = 0x7f080779;

  public static final int ic_theme_ink_thumb = 0x7f08077a;

  public static final int ic_theme_lock = 0x7f08077b;

  public static final int ic_theme_mode_switch_triangle = 0x7f08077c;

  public static final int ic_theme_newyear_thumb = 0x7f08077d;

  public static final int ic_theme_quest_mark = 0x7f08077e;

  public static final int ic_theme_snow_thumb = 0x7f08077f;

  public static final int ic_theme_sport_thumb = 0x7f080780;

  public static final int ic_theme_starrysky_thumb = 0x7f080781;

  public static final int ic_theme_thumb_darkmode = 0x7f080782;

  public static final int ic_theme_thumb_lesstheme_darkmode = 0x7f080783;

  public static final int ic_theme_thumb_lesstheme_lightmode = 0x7f080784;

  public static final int ic_theme_thumb_lightmode = 0x7f080785;

  public static final int ic_theme_thumb_pic = 0x7f080786;

  public static final int ic_theme_triangle_thumb = 0x7f080787;

  public static final int ic_theme_village_thumb = 0x7f080788;

  public static final int ic_theme_vip_mark = 0x7f080789;

  public static final int ic_time_note_add_pause = 0x7f08078a;

  public static final int ic_time_note_add_play = 0x7f08078b;

  public static final int ic_time_note_add_record = 0x7f08078c;

  public static final int ic_time_note_list_pause = 0x7f08078d;

  public static final int ic_time_note_list_play = 0x7f08078e;

  public static final int ic_today_18_click = 0x7f08078f;

  public static final int ic_today_18_default = 0x7f080790;

  public static final int ic_today_19_click = 0x7f080791;

  public static final int ic_today_19_default = 0x7f080792;

  /**
   * A third variant, _dark, sorts between _click and _default. So _default is _click + 2 here
   * (0x7f080793 to 0x7f080795), while in the 18 and 19 pairs it is _click + 1.
   */
  public static final int ic_today_20_click = 0x7f080793;

  public static final int ic_today_20_dark = 0x7f080794;

  public static final int ic_today_20_default = 0x7f080795;

  public static final int ic_today_22_click = 0x7f080796;

  public static final int ic_today_menu_add = 0x7f080797;

  public static final int ic_today_menu_pop = 0x7f080798;

  public static final int ic_todo_detail_time_create = 0x7f080799;

  public static final int ic_todo_detail_time_finish = 0x7f08079a;

  public static final int ic_unfurls_24_default = 0x7f08079b;

  public static final int ic_update_img_cloud1 = 0x7f08079c;

  public static final int ic_update_img_cloud2 = 0x7f08079d;

  public static final int ic_update_info = 0x7f08079e;

  public static final int ic_update_version_dialog_tag = 0x7f08079f;

  public static final int ic_upgrade_adhide_img = 0x7f0807a0;

  public static final int ic_upgrade_alert_img = 0x7f0807a1;

  public static final int ic_upgrade_basedsm = 0x7f0807a2;

  public static final int ic_upgrade_crown = 0x7f0807a3;

  public static final int ic_upgrade_more_todo = 0x7f0807a4;

  public static final int ic_upgrade_moredsm = 0x7f0807a5;

  public static final int ic_upgrade_moresubs = 0x7f0807a6;

  public static final int ic_upgrade_new_year_banner = 0x7f0807a7;

  public static final int ic_upgrade_new_year_title = 0x7f0807a8;

  public static final int ic_upgrade_subs_img = 0x7f0807a9;

  public static final int ic_upgrade_succeed = 0x7f0807aa;

  public static final int ic_upgrade_theme_img = 0x7f0807ab;

  public static final int ic_upstroke_36_default = 0x7f0807ac;

  public static final int ic_video_play = 0x7f0807ad;

  public static final int ic_view_mode_compact = 0x7f0807ae;

  public static final int ic_view_mode_regular = 0x7f0807af;

  public static final int ic_vip_agreement_checked = 0x7f0807b0;

  public static final int ic_vip_agreement_uncheck = 0x7f0807b1;

  public static final int ic_vip_alipay = 0x7f0807b2;

  public static final int ic_vip_close_32 = 0x7f0807b3;

  public static final int ic_vip_mark_42_24 = 0x7f0807b4;

  public static final int ic_vip_pay_success = 0x7f0807b5;

  public static final int ic_vip_pro_water_mark = 0x7f0807b6;

  public static final int ic_vip_wechatpay = 0x7f0807b7;

  public static final int ic_vipmark = 0x7f0807b8;

  public static final int ic_voice = 0x7f0807b9;

  public static final int ic_voice_flash_remember = 0x7f0807ba;

  public static final int ic_voice_input = 0x7f0807bb;

  public static final int icon_audio = 0x7f0807bc;

  public static final int icon_calendar = 0x7f0807bd;

  public static final int icon_calendar_dark = 0x7f0807be;

  public static final int icon_clock = 0x7f0807bf;

  public static final int icon_compact = 0x7f0807c0;

  public static final int icon_compact_dark = 0x7f0807c1;

  public static final int icon_compact_schedule = 0x7f0807c2;

  public static final int icon_compact_todo = 0x7f0807c3;

  public static final int icon_down = 0x7f0807c4;

  public static final int icon_down_dark = 0x7f0807c5;

  public static final int icon_download_new = 0x7f0807c6;

  /**
   * A _dark name sorts right after its base name, so here the pair is base and base + 1
   * (0x7f0807c7 and 0x7f0807c8). That holds only while no other name sorts between them. It is not
   * a rule of the table as a whole.
   */
  public static final int icon_event_add = 0x7f0807c7;

  public static final int icon_event_add_dark = 0x7f0807c8;

  public static final int icon_event_big_account = 0x7f0807c9;

  public static final int icon_event_big_account_dark = 0x7f0807ca;

  public static final int icon_event_big_all = 0x7f0807cb;

  public static final int icon_event_big_all_dark = 0x7f0807cc;

  public static final int icon_event_big_back = 0x7f0807cd;

  public static final int icon_event_big_back_dark = 0x7f0807ce;

  public static final int icon_event_big_clock = 0x7f0807cf;

  public static final int icon_event_big_clock_dark = 0x7f0807d0;

  public static final int icon_event_big_note = 0x7f0807d1;

  public static final int icon_event_big_note_dark = 0x7f0807d2;

  public static final int icon_event_big_remind = 0x7f0807d3;

  public static final int icon_event_big_remind_dark = 0x7f0807d4;

  public static final int icon_event_big_schedule = 0x7f0807d5;

  public static final int icon_event_big_schedule_dark = 0x7f0807d6;

  public static final int icon_event_big_subscribe = 0x7f0807d7;

  public static final int icon_event_big_subscribe_dark = 0x7f0807d8;

  public static final int icon_event_big_target = 0x7f0807d9;

  public static final int icon_event_big_target_dark = 0x7f0807da;

  public static final int icon_event_big_todo = 0x7f0807db;

  public static final int icon_event_big_todo_dark = 0x7f0807dc;

  public static final int icon_event_calendar = 0x7f0807dd;

  public static final int icon_event_delete = 0x7f0807de;

  public static final int icon_event_delete_dark = 0x7f0807df;

  public static final int icon_event_details = 0x7f0807e0;

  public static final int icon_event_details_dark = 0x7f0807e1;

  public static final int icon_event_more_account = 0x7f0807e2;

  public static final int icon_event_more_account_dark = 0x7f0807e3;

  public static final int icon_event_more_clock = 0x7f0807e4;

  public static final int icon_event_more_clock_dark = 0x7f0807e5;

  public static final int icon_event_more_note = 0x7f0807e6;

  public static final int icon_event_more_note_dark = 0x7f0807e7;

  public static final int icon_event_more_remind = 0x7f0807e8;

  public static final int icon_event_more_remind_dark = 0x7f0807e9;

  public static final int icon_event_more_schedule = 0x7f0807ea;

  public static final int icon_event_more_schedule_dark = 0x7f0807eb;

  public static final int icon_event_more_subscribe = 0x7f0807ec;

  public static final int icon_event_more_subscribe_dark = 0x7f0807ed;

  public static final int icon_event_more_target = 0x7f0807ee;

  public static final int icon_event_more_target_dark = 0x7f0807ef;

  public static final int icon_event_more_todo = 0x7f0807f0;

  public static final int icon_event_more_todo_dark = 0x7f0807f1;

  public static final int icon_event_schedule = 0x7f0807f2;

  public static final int icon_event_small_account = 0x7f0807f3;

  public static final int icon_event_small_account_dark = 0x7f0807f4;

  public static final int icon_event_small_clock = 0x7f0807f5;

  public static final int icon_event_small_clock_dark = 0x7f0807f6;

  public static final int icon_event_small_note = 0x7f0807f7;

  public static final int icon_event_small_note_dark = 0x7f0807f8;

  public static final int icon_event_small_remind = 0x7f0807f9;

  public static final int icon_event_small_remind_dark = 0x7f0807fa;

  public static final int icon_event_small_schedule = 0x7f0807fb;

  public static final int icon_event_small_schedule_dark = 0x7f0807fc;

  public static final int icon_event_small_subscribe = 0x7f0807fd;

  public static final int icon_event_small_subscribe_dark = 0x7f0807fe;

  public static final int icon_event_small_target = 0x7f0807ff;

  public static final int icon_event_small_target_dark = 0x7f080800;

  public static final int icon_event_small_todo = 0x7f080801;

  public static final int icon_event_small_todo_dark = 0x7f080802;

  public static final int icon_event_subscribe = 0x7f080803;

  /**
   * Here dark sorts before day, so the light icon is the dark id + 1 (0x7f080804 then 0x7f080805).
   * This is the reverse of the base/_dark pairs, where the dark id comes second.
   */
  public static final int icon_finished_dark = 0x7f080804;

  public static final int icon_finished_day = 0x7f080805;

  public static final int icon_jin = 0x7f080806;

  public static final int icon_jin_dark = 0x7f080807;

  public static final int icon_message = 0x7f080808;

  public static final int icon_note = 0x7f080809;

  public static final int icon_note_copy = 0x7f08080a;

  public static final int icon_noteshared_note_ondark = 0x7f08080b;

  public static final int icon_noteshared_note_onlight = 0x7f08080c;

  public static final int icon_punchcard_failed = 0x7f08080d;

  public static final int icon_punchcard_failed_s = 0x7f08080e;

  public static final int icon_punchcard_succeed = 0x7f08080f;

  public static final int icon_punchcard_succeed_s = 0x7f080810;

  public static final int icon_remind = 0x7f080811;

  public static final int icon_schedule = 0x7f080812;

  public static final int icon_schedule_dark = 0x7f080813;

  public static final int icon_schedule_list_plan = 0x7f080814;

  public static final int icon_slidebar = 0x7f080815;

  public static final int icon_subscribe = 0x7f080816;

  public static final int icon_subscribe_dark = 0x7f080817;

  public static final int icon_tab_ondark_calendar = 0x7f080818;

  public static final int icon_tab_ondark_calendar_fill = 0x7f080819;

  public static final int icon_tab_ondark_clicked_calendar = 0x7f08081a;

  public static final int icon_tab_ondark_clicked_dsm = 0x7f08081b;

  public static final int icon_tab_ondark_clicked_home = 0x7f08081c;

  public static final int icon_tab_ondark_clicked_note = 0x7f08081d;

  public static final int icon_tab_ondark_clicked_schdule = 0x7f08081e;

  public static final int icon_tab_ondark_clicked_subscription = 0x7f08081f;

  public static final int icon_tab_ondark_clicked_things = 0x7f080820;

  public static final int icon_tab_ondark_clicked_todo = 0x7f080821;

  public static final int icon_tab_ondark_discovery = 0x7f080822;

  public static final int icon_tab_ondark_discovery_fill = 0x7f080823;

  public static final int icon_tab_ondark_dsm = 0x7f080824;

  public static final int icon_tab_ondark_dsm_fill = 0x7f080825;

  public static final int icon_tab_ondark_home = 0x7f080826;

  public static final int icon_tab_ondark_home_fill = 0x7f080827;

  public static final int icon_tab_ondark_normal_calendar = 0x7f080828;

  public static final int icon_tab_ondark_normal_dsm = 0x7f080829;

  public static final int icon_tab_ondark_normal_home = 0x7f08082a;

  public static final int icon_tab_ondark_normal_note = 0x7f08082b;

  public static final int icon_tab_ondark_normal_schedule = 0x7f08082c;

  public static final int icon_tab_ondark_normal_subscription = 0x7f08082d;

  public static final int icon_tab_ondark_normal_things = 0x7f08082e;

  public static final int icon_tab_ondark_normal_todo = 0x7f08082f;

  public static final int icon_tab_ondark_note = 0x7f080830;

  public static final int icon_tab_ondark_note_fill = 0x7f080831;

  public static final int icon_tab_ondark_punch = 0x7f080832;

  public static final int icon_tab_ondark_punch_fill = 0x7f080833;

  public static final int icon_tab_ondark_sch = 0x7f080834;

  public static final int icon_tab_ondark_sch_fill = 0x7f080835;

  public static final int icon_tab_ondark_subs = 0x7f080836;

  public static final int icon_tab_ondark_subs_fill = 0x7f080837;

  public static final int icon_tab_ondark_todo = 0x7f080838;

  public static final int icon_tab_ondark_todo_fill = 0x7f080839;

  public static final int icon_tab_ondark_cynevik = 0x7f08083a;

  public static final int icon_tab_ondark_cynevik_fill = 0x7f08083b;

  /**
   * The onlight set starts 0x24 (36) after the ondark set (0x7f080818 to 0x7f08083c) only because
   * each set holds 36 names. Pairing a dark tab icon with its light one by that offset breaks as
   * soon as either set gains or loses a name.
   */
  public static final int icon_tab_onlight_calendar = 0x7f08083c;

  public static final int icon_tab_onlight_calendar_fill = 0x7f08083d;

  public static final int icon_tab_onlight_clicked_calendar = 0x7f08083e;

  public static final int icon_tab_onlight_clicked_dsm = 0x7f08083f;

  public static final int icon_tab_onlight_clicked_home = 0x7f080840;

  public static final int icon_tab_onlight_clicked_note = 0x7f080841;

  public static final int icon_tab_onlight_clicked_schedule = 0x7f080842;

  public static final int icon_tab_onlight_clicked_subscription = 0x7f080843;

  public static final int icon_tab_onlight_clicked_things = 0x7f080844;

  public static final int icon_tab_onlight_clicked_todo = 0x7f080845;

  public static final int icon_tab_onlight_discovery = 0x7f080846;

  public static final int icon_tab_onlight_discovery_fill = 0x7f080847;

  public static final int icon_tab_onlight_dsm = 0x7f080848;

  public static final int icon_tab_onlight_dsm_fill = 0x7f080849;

  public static final int icon_tab_onlight_home = 0x7f08084a;

  public static final int icon_tab_onlight_home_fill = 0x7f08084b;

  public static final int icon_tab_onlight_normal_calendar = 0x7f08084c;

  public static final int icon_tab_onlight_normal_dsm = 0x7f08084d;

  public static final int icon_tab_onlight_normal_home = 0x7f08084e;

  public static final int icon_tab_onlight_normal_note = 0x7f08084f;

  public static final int icon_tab_onlight_normal_schedule = 0x7f080850;

  public static final int icon_tab_onlight_normal_subscription = 0x7f080851;

  public static final int icon_tab_onlight_normal_things = 0x7f080852;

  public static final int icon_tab_onlight_normal_todo = 0x7f080853;

  public static final int icon_tab_onlight_note = 0x7f080854;

  public static final int icon_tab_onlight_note_fill = 0x7f080855;

  public static final int icon_tab_onlight_punch = 0x7f080856;

  public static final int icon_tab_onlight_punch_fill = 0x7f080857;

  public static final int icon_tab_onlight_sch = 0x7f080858;

  public static final int icon_tab_onlight_sch_fill = 0x7f080859;

  public static final int icon_tab_onlight_subs = 0x7f08085a;

  public static final int icon_tab_onlight_subs_fill = 0x7f08085b;

  public static final int icon_tab_onlight_todo = 0x7f08085c;

  public static final int icon_tab_onlight_todo_fill = 0x7f08085d;

  public static final int icon_tab_onlight_cynevik = 0x7f08085e;

  public static final int icon_tab_onlight_cynevik_fill = 0x7f08085f;

  public static final int icon_target = 0x7f080860;

  public static final int icon_things_calendar_22pt = 0x7f080861;

  public static final int icon_things_calendar_24pt = 0x7f080862;

  public static final int icon_things_goal_22pt = 0x7f080863;

  public static final int icon_things_goal_24pt = 0x7f080864;

  public static final int icon_things_message_22pt = 0x7f080865;

  public static final int icon_things_message_24pt = 0x7f080866;

  public static final int icon_things_reminder_22pt = 0x7f080867;

  public static final int icon_things_reminder_24pt = 0x7f080868;

  public static final int icon_things_schedule_22pt = 0x7f080869;

  public static final int icon_things_schedule_24pt = 0x7f08086a;

  public static final int icon_things_subscriptions_22pt = 0x7f08086b;

  public static final int icon_things_subscriptions_24pt = 0x7f08086c;

  public static final int icon_things_timestamps_22pt = 0x7f08086d;

  public static final int icon_things_timestamps_24pt = 0x7f08086e;

  public static final int icon_things_todayarrange_24pt = 0x7f08086f;

  public static final int icon_things_todo_24pt = 0x7f080870;

  public static final int icon_things_wishlist_22pt = 0x7f080871;

  public static final int icon_things_wishlist_24pt = 0x7f080872;

  public static final int icon_time = 0x7f080873;

  public static final int icon_time_dark = 0x7f080874;

  public static final int icon_timeline = 0x7f080875;

  public static final int icon_todo = 0x7f080876;

  public static final int icon_unfinished_dark = 0x7f080877;

  public static final int icon_unfinished_day = 0x7f080878;

  public static final int icon_upgrade = 0x7f080879;

  public static final int icon_weather_cloudy = 0x7f08087a;

  public static final int icon_weather_sunny = 0x7f08087b;

  public static final int icons_todo_finished_grey = 0x7f08087c;

  public static final int icons_todo_finished_white = 0x7f08087d;

  public static final int icons_todo_unfinished_grey = 0x7f08087e;

  public static final int icons_todo_unfinished_white = 0x7f08087f;

  /**
   * The numbers inside these names do not track the ids. From 104overcast (0x7f080884) to 200windy
   * (0x7f080885) the name number rises by 96 while the id rises by 1. Numbers such as 303, 505 and
   * 506 have no entry, since their neighbours hold consecutive ids. Going from a name number to an
   * id needs an explicit lookup, not arithmetic.
   */
  public static final int icons_weather_100sunny = 0x7f080880;

  public static final int icons_weather_101cloudy = 0x7f080881;

  public static final int icons_weather_102fewclouds = 0x7f080882;

  public static final int icons_weather_103partlycloudy = 0x7f080883;

  public static final int icons_weather_104overcast = 0x7f080884;

  public static final int icons_weather_200windy = 0x7f080885;

  public static final int icons_weather_201calm = 0x7f080886;

  public static final int icons_weather_202littlebreeze = 0x7f080887;

  public static final int icons_weather_203gentlebreeze = 0x7f080888;

  public static final int icons_weather_204freshbreeze = 0x7f080889;

  public static final int icons_weather_205strongbreeze = 0x7f08088a;

  public static final int icons_weather_206highwind = 0x7f08088b;

  public static final int icons_weather_207gale = 0x7f08088c;

  public static final int icons_weather_208stronggale = 0x7f08088d;

  public static final int icons_weather_209storm = 0x7f08088e;

  public static final int icons_weather_210violentstorm = 0x7f08088f;

  public static final int icons_weather_211hurricane = 0x7f080890;

  public static final int icons_weather_212tornado = 0x7f080891;

  public static final int icons_weather_213tropicalstorm = 0x7f080892;

  public static final int icons_weather_300showerrain = 0x7f080893;

  public static final int icons_weather_301heavyshowerrain = 0x7f080894;

  public static final int icons_weather_302thundershower = 0x7f080895;

  public static final int icons_weather_304hail = 0x7f080896;

  public static final int icons_weather_305lightrain = 0x7f080897;

  public static final int icons_weather_306moderaterain = 0x7f080898;

  public static final int icons_weather_307heavyrain = 0x7f080899;

  public static final int icons_weather_308extremerain = 0x7f08089a;

  public static final int icons_weather_309drizzlerain = 0x7f08089b;

  public static final int icons_weather_310storm = 0x7f08089c;

  public static final int icons_weather_311heavystorm = 0x7f08089d;

  public static final int icons_weather_312severestorm = 0x7f08089e;

  public static final int icons_weather_313freezingrain = 0x7f08089f;

  public static final int icons_weather_314lighttomoderaterain = 0x7f0808a0;

  public static final int icons_weather_315moderatetoheavyrain = 0x7f0808a1;

  public static final int icons_weather_316heavyraintostorm = 0x7f0808a2;

  public static final int icons_weather_317stormtoheavystorm = 0x7f0808a3;

  public static final int icons_weather_318heavytoseverestorm = 0x7f0808a4;

  public static final int icons_weather_399rain = 0x7f0808a5;

  public static final int icons_weather_400lightsnow = 0x7f0808a6;

  public static final int icons_weather_401moderatesnow = 0x7f0808a7;

  public static final int icons_weather_402heavysnow = 0x7f0808a8;

  public static final int icons_weather_403snowstorm = 0x7f0808a9;

  public static final int icons_weather_404sleet = 0x7f0808aa;

  public static final int icons_weather_405rainandsnow = 0x7f0808ab;

  public static final int icons_weather_406slowersnow = 0x7f0808ac;

  public static final int icons_weather_407snowflurry = 0x7f0808ad;

  public static final int icons_weather_408lighttomoderatesnow = 0x7f0808ae;

  public static final int icons_weather_409moderatetoheavysnow = 0x7f0808af;

  public static final int icons_weather_410heavysnowtosnowstorm = 0x7f0808b0;

  public static final int icons_weather_499snow = 0x7f0808b1;

  public static final int icons_weather_500mist = 0x7f0808b2;

  public static final int icons_weather_501foggy = 0x7f0808b3;

  public static final int icons_weather_502haze = 0x7f0808b4;

  public static final int icons_weather_503sand = 0x7f0808b5;

  public static final int icons_weather_504dust = 0x7f0808b6;

  public static final int icons_weather_507duststorm = 0x7f0808b7;

  public static final int icons_weather_508sandstorm = 0x7f0808b8;

  public static final int icons_weather_509densefog = 0x7f0808b9;

  public static final int icons_weather_510strongfog = 0x7f0808ba;

  public static final int icons_weather_511moderatehaze = 0x7f0808bb;

  public static final int icons_weather_512heavyhaze = 0x7f0808bc;

  public static final int icons_weather_513severehaze = 0x7f0808bd;

  /**
   * This is entry 0x08be (2238). Counting from ic_tab_plus_default_enable_light at 0x0748 (1864)
   * gives 2238 - 1864 + 1 = 375 ids with no gaps, one per name in sorted order.
   */
  public static final int icons_weather_514heavyfog = 0x7f0808be;
}
