/*
 * Fixed table of named int constants with no methods or state. Each is a compile-time constant, so
 * Java copies the value into every class that reads it. A changed value here reaches those classes
 * only after they are recompiled too.
 */
package resource;

public final class ViewIds {
  
  /**
   * Names are listed in plain string order, and the values rise strictly down the list, so no two
   * constants share a value.
   */
  public static final int accessibility_action_clickable_span = 2131296285;

  public static final int accessibility_custom_action_0 = 2131296286;

  public static final int accessibility_custom_action_1 = 2131296287;

  /**
   * String order puts suffixes 10 to 19 between 1 and 2, so the value does not follow the suffix:
   * _10 is 2131296288, one past _1, and _2 is 2131296298, one past _19.
   */
  public static final int accessibility_custom_action_10 = 2131296288;

  public static final int accessibility_custom_action_11 = 2131296289;

  public static final int accessibility_custom_action_12 = 2131296290;

  public static final int accessibility_custom_action_13 = 2131296291;

  public static final int accessibility_custom_action_14 = 2131296292;

  public static final int accessibility_custom_action_15 = 2131296293;

  public static final int accessibility_custom_action_16 = 2131296294;

  public static final int accessibility_custom_action_17 = 2131296295;

  public static final int accessibility_custom_action_18 = 2131296296;

  public static final int accessibility_custom_action_19 = 2131296297;

  public static final int accessibility_custom_action_2 = 2131296298;

  public static final int accessibility_custom_action_20 = 2131296299;

  public static final int accessibility_custom_action_21 = 2131296300;

  public static final int accessibility_custom_action_22 = 2131296301;

  public static final int accessibility_custom_action_23 = 2131296302;

  public static final int accessibility_custom_action_24 = 2131296303;

  public static final int accessibility_custom_action_25 = 2131296304;

  public static final int accessibility_custom_action_26 = 2131296305;

  public static final int accessibility_custom_action_27 = 2131296306;

  public static final int accessibility_custom_action_28 = 2131296307;

  public static final int accessibility_custom_action_29 = 2131296308;

  /**
   * _3 follows _29 at 2131296309. The 32 action constants from _0 to _31 fill the unbroken run
   * 2131296286 through 2131296317.
   */
  public static final int accessibility_custom_action_3 = 2131296309;

  public static final int accessibility_custom_action_30 = 2131296310;

  public static final int accessibility_custom_action_31 = 2131296311;

  public static final int accessibility_custom_action_4 = 2131296312;

  public static final int accessibility_custom_action_5 = 2131296313;

  public static final int accessibility_custom_action_6 = 2131296314;

  public static final int accessibility_custom_action_7 = 2131296315;

  public static final int accessibility_custom_action_8 = 2131296316;

  public static final int accessibility_custom_action_9 = 2131296317;

  /**
   * Past the action run the values leave gaps: accessibility_custom_action_9 ends at 2131296317
   * and action_container starts at 2131296329, which skips eleven values.
   */
  public static final int action_container = 2131296329;

  public static final int action_divider = 2131296331;

  public static final int action_image = 2131296332;

  public static final int action_text = 2131296338;

  public static final int actions = 2131296339;

  public static final int async = 2131296401;

  public static final int blocking = 2131296436;

  public static final int chronometer = 2131296590;

  public static final int dialog_button = 2131296786;

  public static final int forever = 2131296976;

  public static final int fragment_container_view_tag = 2131296980;

  public static final int icon = 2131297139;

  public static final int icon_group = 2131297149;

  public static final int info = 2131297195;

  public static final int italic = 2131297217;

  /**
   * line1 and line3 sit four apart, at 2131297752 and 2131297756, so no value can be worked out
   * from a neighbour's and each must be read from this table.
   */
  public static final int line1 = 2131297752;

  public static final int line3 = 2131297756;

  public static final int normal = 2131298047;

  public static final int notification_background = 2131298069;

  public static final int notification_main_column = 2131298070;

  public static final int notification_main_column_container = 2131298071;

  public static final int right_icon = 2131298281;

  public static final int right_side = 2131298283;

  public static final int special_effects_controller_view_tag = 2131298546;

  /**
   * The tag_ group is close but not unbroken: tag_accessibility_pane_title is 2131298669 and
   * tag_screen_reader_focusable jumps to 2131298675.
   */
  public static final int tag_accessibility_actions = 2131298666;

  public static final int tag_accessibility_clickable_spans = 2131298667;

  public static final int tag_accessibility_heading = 2131298668;

  public static final int tag_accessibility_pane_title = 2131298669;

  public static final int tag_screen_reader_focusable = 2131298675;

  public static final int tag_transition_group = 2131298677;

  public static final int tag_unhandled_key_event_manager = 2131298678;

  public static final int tag_unhandled_key_listeners = 2131298679;

  public static final int text = 2131298682;

  public static final int text2 = 2131298683;

  public static final int time = 2131298716;

  public static final int title = 2131298731;

  public static final int view_tree_lifecycle_owner = 2131299496;

  public static final int view_tree_saved_state_registry_owner = 2131299498;

  public static final int view_tree_view_model_store_owner = 2131299499;

  /**
   * The last and largest value, 2131299503, is under Integer.MAX_VALUE of 2147483647, so every
   * constant fits an int.
   */
  public static final int visible_removing_fragment_view_tag = 2131299503;
}
