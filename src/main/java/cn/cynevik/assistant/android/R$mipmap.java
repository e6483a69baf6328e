/*
 * Declares int constants that name the app's mipmap image resources, so code can refer to them by
 * field instead of by raw number. The set covers day-of-month calendar images, icons in paired
 * default and selected states, dialog and menu images, and shortcut and widget icons. The values
 * rise by one per field, in declaration order, from 2131689472 to 2131689609, which makes 138
 * constants. The class holds only static constants and cannot be instantiated.
 */
package cn.cynevik.assistant.android;

/**
 * Every field is a compile-time constant, so code that reads these ids gets the number built into
 * it and does not load this class for it.
 */
public final class R$mipmap {
  /**
   * The 31 calendar_N_selected fields cover days 1 to 31. They are ordered by name as text, not by
   * day, so calendar_10_selected (2131689472) comes before calendar_1_selected (2131689482).
   */
  public static final int calendar_10_selected = 2131689472;

  public static final int calendar_11_selected = 2131689473;

  public static final int calendar_12_selected = 2131689474;

  public static final int calendar_13_selected = 2131689475;

  public static final int calendar_14_selected = 2131689476;

  public static final int calendar_15_selected = 2131689477;

  public static final int calendar_16_selected = 2131689478;

  public static final int calendar_17_selected = 2131689479;

  public static final int calendar_18_selected = 2131689480;

  public static final int calendar_19_selected = 2131689481;

  /**
   * Day 1 falls after day 19 because "1_" sorts after "19" as text. A day number therefore cannot
   * be turned into an id by adding it to a base value: day 1 is 2131689482 and day 2 is
   * 2131689493.
   */
  public static final int calendar_1_selected = 2131689482;

  public static final int calendar_20_selected = 2131689483;

  public static final int calendar_21_selected = 2131689484;

  public static final int calendar_22_selected = 2131689485;

  public static final int calendar_23_selected = 2131689486;

  public static final int calendar_24_selected = 2131689487;

  public static final int calendar_25_selected = 2131689488;

  public static final int calendar_26_selected = 2131689489;

  public static final int calendar_27_selected = 2131689490;

  public static final int calendar_28_selected = 2131689491;

  public static final int calendar_29_selected = 2131689492;

  public static final int calendar_2_selected = 2131689493;

  public static final int calendar_30_selected = 2131689494;

  public static final int calendar_31_selected = 2131689495;

  public static final int calendar_3_selected = 2131689496;

  public static final int calendar_4_selected = 2131689497;

  public static final int calendar_5_selected = 2131689498;

  public static final int calendar_6_selected = 2131689499;

  public static final int calendar_7_selected = 2131689500;

  public static final int calendar_8_selected = 2131689501;

  public static final int calendar_9_selected = 2131689502;

  /**
   * Icons of the form ic_X_default and ic_X_selected are declared next to each other, so here the
   * selected id is the default id plus one: 2131689503 and 2131689504.
   */
  public static final int ic_account_default = 2131689503;

  public static final int ic_account_selected = 2131689504;

  public static final int ic_aim_default = 2131689505;

  public static final int ic_aim_selected = 2131689506;

  /**
   * The 62 ic_calendar fields hold one default and one selected image for each day from 1 to 31.
   * They run from 2131689507 to 2131689568, and each selected id is one above its default.
   */
  public static final int ic_calendar_10_default = 2131689507;

  public static final int ic_calendar_10_selected = 2131689508;

  public static final int ic_calendar_11_default = 2131689509;

  public static final int ic_calendar_11_selected = 2131689510;

  public static final int ic_calendar_12_default = 2131689511;

  public static final int ic_calendar_12_selected = 2131689512;

  public static final int ic_calendar_13_default = 2131689513;

  public static final int ic_calendar_13_selected = 2131689514;

  public static final int ic_calendar_14_default = 2131689515;

  public static final int ic_calendar_14_selected = 2131689516;

  public static final int ic_calendar_15_default = 2131689517;

  public static final int ic_calendar_15_selected = 2131689518;

  public static final int ic_calendar_16_default = 2131689519;

  public static final int ic_calendar_16_selected = 2131689520;

  public static final int ic_calendar_17_default = 2131689521;

  public static final int ic_calendar_17_selected = 2131689522;

  public static final int ic_calendar_18_default = 2131689523;

  public static final int ic_calendar_18_selected = 2131689524;

  public static final int ic_calendar_19_default = 2131689525;

  public static final int ic_calendar_19_selected = 2131689526;

  /**
   * Day 1's default is 2131689527, twenty ids after day 10's default of 2131689507, because the
   * pairs follow the same text order as the calendar_N_selected fields.
   */
  public static final int ic_calendar_1_default = 2131689527;

  public static final int ic_calendar_1_selected = 2131689528;

  public static final int ic_calendar_20_default = 2131689529;

  public static final int ic_calendar_20_selected = 2131689530;

  public static final int ic_calendar_21_default = 2131689531;

  public static final int ic_calendar_21_selected = 2131689532;

  public static final int ic_calendar_22_default = 2131689533;

  public static final int ic_calendar_22_selected = 2131689534;

  public static final int ic_calendar_23_default = 2131689535;

  public static final int ic_calendar_23_selected = 2131689536;

  public static final int ic_calendar_24_default = 2131689537;

  public static final int ic_calendar_24_selected = 2131689538;

  public static final int ic_calendar_25_default = 2131689539;

  public static final int ic_calendar_25_selected = 2131689540;

  public static final int ic_calendar_26_default = 2131689541;

  public static final int ic_calendar_26_selected = 2131689542;

  public static final int ic_calendar_27_default = 2131689543;

  public static final int ic_calendar_27_selected = 2131689544;

  public static final int ic_calendar_28_default = 2131689545;

  public static final int ic_calendar_28_selected = 2131689546;

  public static final int ic_calendar_29_default = 2131689547;

  public static final int ic_calendar_29_selected = 2131689548;

  public static final int ic_calendar_2_default = 2131689549;

  public static final int ic_calendar_2_selected = 2131689550;

  public static final int ic_calendar_30_default = 2131689551;

  public static final int ic_calendar_30_selected = 2131689552;

  public static final int ic_calendar_31_default = 2131689553;

  public static final int ic_calendar_31_selected = 2131689554;

  public static final int ic_calendar_3_default = 2131689555;

  public static final int ic_calendar_3_selected = 2131689556;

  public static final int ic_calendar_4_default = 2131689557;

  public static final int ic_calendar_4_selected = 2131689558;

  public static final int ic_calendar_5_default = 2131689559;

  public static final int ic_calendar_5_selected = 2131689560;

  public static final int ic_calendar_6_default = 2131689561;

  public static final int ic_calendar_6_selected = 2131689562;

  public static final int ic_calendar_7_default = 2131689563;

  public static final int ic_calendar_7_selected = 2131689564;

  public static final int ic_calendar_8_default = 2131689565;

  public static final int ic_calendar_8_selected = 2131689566;

  public static final int ic_calendar_9_default = 2131689567;

  public static final int ic_calendar_9_selected = 2131689568;

  /**
   * The two ic_cheat images, keyboard and voice, are single images with no default and selected
   * pair.
   */
  public static final int ic_cheat_keyboard = 2131689569;

  public static final int ic_cheat_voice = 2131689570;

  public static final int ic_goal_default = 2131689571;

  public static final int ic_goal_selected = 2131689572;

  /**
   * ic_launcher and ic_launcher_round are two separate ids, 2131689573 and 2131689574, so each can
   * point to a different image.
   */
  public static final int ic_launcher = 2131689573;

  public static final int ic_launcher_round = 2131689574;

  public static final int ic_message_default = 2131689575;

  public static final int ic_message_selected = 2131689576;

  public static final int ic_more_default = 2131689577;

  public static final int ic_more_selected = 2131689578;

  public static final int ic_note_default = 2131689579;

  public static final int ic_note_selected = 2131689580;

  public static final int ic_plan_default = 2131689581;

  public static final int ic_plan_selected = 2131689582;

  public static final int ic_remimd_detail_tip_bg = 2131689583;

  public static final int ic_reminder_default = 2131689584;

  public static final int ic_reminder_selected = 2131689585;

  public static final int ic_schedule_default = 2131689586;

  public static final int ic_schedule_selected = 2131689587;

  public static final int ic_share_icon = 2131689588;

  public static final int ic_share_icon_timeline = 2131689589;

  public static final int ic_slidebar = 2131689590;

  public static final int ic_slidebar_setting = 2131689591;

  public static final int ic_subscribe_default = 2131689592;

  public static final int ic_subscribe_selected = 2131689593;

  /**
   * The today pair is not adjacent. ic_today_menu_add and ic_today_menu_pop sort between its two
   * names, so ic_today_default is 2131689594 while ic_today_selected is 2131689597.
   */
  public static final int ic_today_default = 2131689594;

  public static final int ic_today_menu_add = 2131689595;

  public static final int ic_today_menu_pop = 2131689596;

  public static final int ic_today_selected = 2131689597;

  /**
   * The ico_dialogx error, success and warning icons take three consecutive ids, 2131689598 to
   * 2131689600.
   */
  public static final int ico_dialogx_error = 2131689598;

  public static final int ico_dialogx_success = 2131689599;

  public static final int ico_dialogx_warning = 2131689600;

  /**
   * The four bottom-menu item images cover multi-selection, selection and their two non-selected
   * forms, with ids 2131689601 to 2131689604.
   */
  public static final int img_dialogx_bottom_menu_material_item_multi_selection = 2131689601;

  public static final int img_dialogx_bottom_menu_material_item_non_multi_select = 2131689602;

  public static final int img_dialogx_bottom_menu_material_item_non_select = 2131689603;

  public static final int img_dialogx_bottom_menu_material_item_selection = 2131689604;

  public static final int img_drawable_down = 2131689605;

  /**
   * The shortcut images for the calendar and the note are 2131689606 and 2131689607.
   */
  public static final int shortcut_calendar_desktop = 2131689606;

  public static final int shortcut_note_desktop = 2131689607;

  /**
   * The two cynevik_widget entries follow the shortcut entries instead of their alphabetical
   * place. They hold the last two ids, 2131689608 and 2131689609.
   */
  public static final int cynevik_widget_ic_default_left_drawable = 2131689608;

  public static final int cynevik_widget_ic_tag_cancel = 2131689609;

  /**
   * The private constructor stops instances from being made, because the class exists only to hold
   * its static constants.
   */
  private R$mipmap() {
  }
}
