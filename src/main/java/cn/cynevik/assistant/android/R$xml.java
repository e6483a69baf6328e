/*
 * Declares the ids of the app's XML resources, such as file paths, the network security config,
 * the shortcut lists and the app widget descriptors. The values rise by one from 2132148224.
 */
package cn.cynevik.assistant.android;

public final class R$xml {
  /**
   * file_paths takes the first id of the range, 2132148224, and the others follow in name order.
   */
  public static final int file_paths = 2132148224;

  public static final int motion_scene_create_note_popup = 2132148225;

  public static final int network_security_config = 2132148226;

  public static final int shortcuts = 2132148227;

  /**
   * shortcuts_debug has its own id, one above shortcuts, so each shortcut list is a separate
   * resource.
   */
  public static final int shortcuts_debug = 2132148228;

  /**
   * There are 14 wm_appwidget_info entries, ids 2132148229 to 2132148242, one per widget
   * descriptor.
   */
  public static final int wm_appwidget_info = 2132148229;

  public static final int wm_appwidget_info_calendar = 2132148230;

  public static final int wm_appwidget_info_calendar_sch = 2132148231;

  public static final int wm_appwidget_info_calendar_today = 2132148232;

  public static final int wm_appwidget_info_goal = 2132148233;

  public static final int wm_appwidget_info_goal_list = 2132148234;

  public static final int wm_appwidget_info_note = 2132148235;

  public static final int wm_appwidget_info_reminder = 2132148236;

  public static final int wm_appwidget_info_reminder2 = 2132148237;

  public static final int wm_appwidget_info_reminder_card = 2132148238;

  public static final int wm_appwidget_info_reminder_card_small = 2132148239;

  public static final int wm_appwidget_info_todo = 2132148240;

  public static final int wm_appwidget_info_todo_grade4 = 2132148241;

  public static final int wm_appwidget_info_tools = 2132148242;

  /**
   * The private constructor keeps the class from being instantiated.
   */
  private R$xml() {
  }
}
