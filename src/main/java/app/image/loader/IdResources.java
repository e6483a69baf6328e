/*
 * Lists named int constants with the upper half 0x7f09, a static lookup table that other code
 * reads by name, with no methods and no shared mutable state. Names are sorted by character code,
 * not in dictionary or numeric order. Values rise strictly down the list, so every value in the
 * class is distinct and none overlaps the 0x7f01 or 0x7f08 values of the sibling tables. As
 * compile-time constants the numbers are inlined into readers, so a change here needs those
 * readers rebuilt.
 */
package app.image.loader;

/**
 * Every field is a constant expression, so each one is valid as a case label in a switch. Since
 * all values are distinct, no two such labels clash.
 */
public final class IdResources {
    public static final int accessibility_action_clickable_span = 0x7f09001d;
    /**
     * The thirty-two accessibility_custom_action names have suffixes that sort as text, so the
     * order runs 0, 1, 10 to 19, 2, 20 to 29, 3, 30, 31, 4 to 9. The values follow that text
     * order, not the number in the name.
     */
    public static final int accessibility_custom_action_0 = 0x7f09001e;
    public static final int accessibility_custom_action_1 = 0x7f09001f;
    public static final int accessibility_custom_action_10 = 0x7f090020;
    public static final int accessibility_custom_action_11 = 0x7f090021;
    public static final int accessibility_custom_action_12 = 0x7f090022;
    public static final int accessibility_custom_action_13 = 0x7f090023;
    public static final int accessibility_custom_action_14 = 0x7f090024;
    public static final int accessibility_custom_action_15 = 0x7f090025;
    public static final int accessibility_custom_action_16 = 0x7f090026;
    public static final int accessibility_custom_action_17 = 0x7f090027;
    public static final int accessibility_custom_action_18 = 0x7f090028;
    public static final int accessibility_custom_action_19 = 0x7f090029;
    /**
     * _19 is 0x7f090029 and _2 is 0x7f09002a, so _2 has the larger value even though 2 is below
     * 19. The value of _n therefore cannot be got by adding n to _0: 0x7f09001e plus 2 gives
     * 0x7f090020, which is _10.
     */
    public static final int accessibility_custom_action_2 = 0x7f09002a;
    public static final int accessibility_custom_action_20 = 0x7f09002b;
    public static final int accessibility_custom_action_21 = 0x7f09002c;
    public static final int accessibility_custom_action_22 = 0x7f09002d;
    public static final int accessibility_custom_action_23 = 0x7f09002e;
    public static final int accessibility_custom_action_24 = 0x7f09002f;
    public static final int accessibility_custom_action_25 = 0x7f090030;
    public static final int accessibility_custom_action_26 = 0x7f090031;
    public static final int accessibility_custom_action_27 = 0x7f090032;
    public static final int accessibility_custom_action_28 = 0x7f090033;
    public static final int accessibility_custom_action_29 = 0x7f090034;
    public static final int accessibility_custom_action_3 = 0x7f090035;
    public static final int accessibility_custom_action_30 = 0x7f090036;
    public static final int accessibility_custom_action_31 = 0x7f090037;
    public static final int accessibility_custom_action_4 = 0x7f090038;
    public static final int accessibility_custom_action_5 = 0x7f090039;
    public static final int accessibility_custom_action_6 = 0x7f09003a;
    public static final int accessibility_custom_action_7 = 0x7f09003b;
    public static final int accessibility_custom_action_8 = 0x7f09003c;
    public static final int accessibility_custom_action_9 = 0x7f09003d;
    /**
     * _9 at 0x7f09003d ends the numbered run, and action_bar starts at 0x7f090042, leaving the
     * four values 0x7f09003e to 0x7f090041 absent.
     */
    public static final int action_bar = 0x7f090042;
    public static final int action_bar_activity_content = 0x7f090043;
    public static final int action_bar_container = 0x7f090044;
    public static final int action_bar_root = 0x7f090045;
    public static final int action_bar_spinner = 0x7f090046;
    public static final int action_bar_subtitle = 0x7f090047;
    public static final int action_bar_title = 0x7f090048;
    public static final int action_container = 0x7f090049;
    public static final int action_context_bar = 0x7f09004a;
    public static final int action_divider = 0x7f09004b;
    public static final int action_image = 0x7f09004c;
    public static final int action_menu_divider = 0x7f09004d;
    public static final int action_menu_presenter = 0x7f09004e;
    public static final int action_mode_bar = 0x7f09004f;
    public static final int action_mode_bar_stub = 0x7f090050;
    public static final int action_mode_close_button = 0x7f090051;
    public static final int action_text = 0x7f090052;
    public static final int actions = 0x7f090053;
    public static final int activity_chooser_view_content = 0x7f090055;
    public static final int add = 0x7f090059;
    public static final int alertTitle = 0x7f09006b;
    public static final int async = 0x7f090091;
    public static final int blocking = 0x7f0900b4;
    public static final int bottom = 0x7f0900c2;
    public static final int btn_show_origin = 0x7f090104;
    public static final int buttonPanel = 0x7f09010e;
    public static final int checkbox = 0x7f09014a;
    public static final int checked = 0x7f09014b;
    public static final int chronometer = 0x7f09014e;
    public static final int content = 0x7f0901bf;
    public static final int contentPanel = 0x7f0901c1;
    public static final int custom = 0x7f0901dd;
    public static final int customPanel = 0x7f0901de;
    public static final int decor_content_parent = 0x7f0901ff;
    public static final int default_activity_button = 0x7f090200;
    public static final int dialog_button = 0x7f090212;
    public static final int edit_query = 0x7f090247;
    public static final int end = 0x7f090254;
    public static final int expand_activities_button = 0x7f09027b;
    public static final int expanded_menu = 0x7f09027c;
    public static final int fingerDragHelper = 0x7f090299;
    public static final int fm_center_progress_container = 0x7f0902bd;
    public static final int fm_image_show_origin_container = 0x7f0902be;
    public static final int forever = 0x7f0902d0;
    public static final int fragment_container_view_tag = 0x7f0902d4;
    public static final int gif_view = 0x7f0902dd;
    public static final int glide_custom_view_target_tag = 0x7f0902df;
    public static final int group_divider = 0x7f0902f7;
    public static final int home = 0x7f090327;
    public static final int icon = 0x7f090373;
    public static final int icon_group = 0x7f09037d;
    public static final int image = 0x7f09038d;
    /**
     * imgCloseButton sorts before img_download because uppercase C has character code 0x43 and
     * underscore has 0x5f. Their values, 0x7f090398 and 0x7f09039c, keep that order, so a new name
     * must be placed by character code, not case-insensitively.
     */
    public static final int imgCloseButton = 0x7f090398;
    public static final int img_download = 0x7f09039c;
    public static final int info = 0x7f0903ab;
    public static final int italic = 0x7f0903c1;
    /**
     * left at 0x7f0905c4 follows italic at 0x7f0903c1, with 514 unused values between them. That
     * is the widest step between neighbours in this table.
     */
    public static final int left = 0x7f0905c4;
    public static final int line1 = 0x7f0905d8;
    /**
     * line1 and line3 hold 0x7f0905d8 and 0x7f0905dc. No line2 is declared, so the three values
     * between them are unused here.
     */
    public static final int line3 = 0x7f0905dc;
    public static final int listMode = 0x7f090602;
    public static final int list_item = 0x7f09060a;
    public static final int message = 0x7f0906ab;
    public static final int multiply = 0x7f0906e9;
    public static final int none = 0x7f0906fd;
    public static final int normal = 0x7f0906ff;
    public static final int notification_background = 0x7f090715;
    public static final int notification_main_column = 0x7f090716;
    public static final int notification_main_column_container = 0x7f090717;
    public static final int off = 0x7f09071a;
    public static final int on = 0x7f09071d;
    public static final int parentPanel = 0x7f090745;
    public static final int photo_view = 0x7f090750;
    public static final int progress_circular = 0x7f090790;
    public static final int progress_horizontal = 0x7f090791;
    public static final int progress_view = 0x7f090792;
    public static final int radio = 0x7f090797;
    public static final int right = 0x7f0907e6;
    public static final int right_icon = 0x7f0907e9;
    public static final int right_side = 0x7f0907eb;
    public static final int rootView = 0x7f090831;
    public static final int screen = 0x7f09089d;
    public static final int scrollIndicatorDown = 0x7f09089f;
    public static final int scrollIndicatorUp = 0x7f0908a0;
    public static final int scrollView = 0x7f0908a1;
    public static final int search_badge = 0x7f0908a4;
    public static final int search_bar = 0x7f0908a5;
    public static final int search_button = 0x7f0908a8;
    public static final int search_close_btn = 0x7f0908a9;
    public static final int search_edit_frame = 0x7f0908aa;
    public static final int search_go_btn = 0x7f0908ab;
    public static final int search_mag_icon = 0x7f0908ac;
    public static final int search_plate = 0x7f0908ad;
    public static final int search_src_text = 0x7f0908ae;
    public static final int search_voice_btn = 0x7f0908bc;
    public static final int select_dialog_listview = 0x7f0908bf;
    public static final int sh_progress_text = 0x7f0908c9;
    public static final int sh_progress_view = 0x7f0908ca;
    public static final int shortcut = 0x7f0908d3;
    public static final int spacer = 0x7f0908f1;
    public static final int special_effects_controller_view_tag = 0x7f0908f2;
    public static final int split_action_bar = 0x7f0908f6;
    public static final int src_atop = 0x7f090902;
    public static final int src_in = 0x7f090903;
    public static final int src_over = 0x7f090904;
    public static final int start = 0x7f090906;
    public static final int submenuarrow = 0x7f090926;
    public static final int submit_area = 0x7f090928;
    public static final int tabMode = 0x7f09095f;
    /**
     * The tag_ run from 0x7f09096a to 0x7f090978 spans fifteen values but declares thirteen names.
     * 0x7f09096e and 0x7f09096f are absent between tag_accessibility_pane_title and
     * tag_on_apply_window_listener.
     */
    public static final int tag_accessibility_actions = 0x7f09096a;
    public static final int tag_accessibility_clickable_spans = 0x7f09096b;
    public static final int tag_accessibility_heading = 0x7f09096c;
    public static final int tag_accessibility_pane_title = 0x7f09096d;
    public static final int tag_on_apply_window_listener = 0x7f090970;
    public static final int tag_on_receive_content_listener = 0x7f090971;
    public static final int tag_on_receive_content_mime_types = 0x7f090972;
    public static final int tag_screen_reader_focusable = 0x7f090973;
    public static final int tag_state_description = 0x7f090974;
    public static final int tag_transition_group = 0x7f090975;
    public static final int tag_unhandled_key_event_manager = 0x7f090976;
    public static final int tag_unhandled_key_listeners = 0x7f090977;
    public static final int tag_window_insets_animation_callback = 0x7f090978;
    public static final int text = 0x7f09097a;
    public static final int text2 = 0x7f09097b;
    public static final int textSpacerNoButtons = 0x7f09097d;
    public static final int textSpacerNoTitle = 0x7f09097e;
    public static final int time = 0x7f09099c;
    public static final int title = 0x7f0909ab;
    public static final int titleDividerNoCustom = 0x7f0909ac;
    public static final int title_template = 0x7f0909bd;
    public static final int top = 0x7f0909d2;
    public static final int topPanel = 0x7f0909d3;
    public static final int tv_indicator = 0x7f090ae4;
    public static final int unchecked = 0x7f090c88;
    public static final int uniform = 0x7f090c8b;
    public static final int up = 0x7f090c93;
    public static final int viewPager = 0x7f090ca2;
    public static final int view_tree_lifecycle_owner = 0x7f090ca8;
    public static final int view_tree_saved_state_registry_owner = 0x7f090caa;
    public static final int view_tree_view_model_store_owner = 0x7f090cab;
    public static final int visible_removing_fragment_view_tag = 0x7f090caf;
    /**
     * wrap_content at 0x7f090cdc is the highest value, 2131299548 in decimal. A name sorting after
     * it needs a larger value that stays within 0x7f09ffff to keep the shared upper half.
     */
    public static final int wrap_content = 0x7f090cdc;
}
