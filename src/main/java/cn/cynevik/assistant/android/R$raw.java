/*
 * Declares int ids for the app's raw resources, such as sounds and loading animations, as static
 * constants. The 24 values rise by one in declaration order, from 2131820544 to 2131820567.
 */
package cn.cynevik.assistant.android;

/**
 * Names are ordered as text, so entries are sorted alphabetically and not grouped by kind.
 */
public final class R$raw {
  public static final int ai_pop_lines = 2131820544;

  public static final int ai_record = 2131820545;

  public static final int ai_recording = 2131820546;

  public static final int aim_achieve = 2131820547;

  public static final int beep = 2131820548;

  public static final int chat_session_loading = 2131820549;

  /**
   * Each _dark entry sits directly after its light counterpart, so its id is one higher, as with
   * 2131820549 and 2131820550.
   */
  public static final int chat_session_loading_dark = 2131820550;

  public static final int circle_loading = 2131820551;

  public static final int combine = 2131820552;

  public static final int home_ai_fab = 2131820553;

  public static final int home_ai_fab_dark = 2131820554;

  public static final int home_header_loading = 2131820555;

  public static final int im_message_notify = 2131820556;

  public static final int keep = 2131820557;

  public static final int loading_center = 2131820558;

  public static final int loading_note = 2131820559;

  public static final int loading_note_dark = 2131820560;

  public static final int login_top_wave = 2131820561;

  public static final int more_activity = 2131820562;

  public static final int music = 2131820563;

  public static final int punch_fail = 2131820564;

  public static final int sync_pop_loading = 2131820565;

  public static final int vip_active = 2131820566;

  public static final int week_down = 2131820567;

  /**
   * The private constructor keeps the class from being instantiated.
   */
  private R$raw() {
  }
}
