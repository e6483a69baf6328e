/*
 * Declares a flat table of public static final int constants and has no behaviour: callers read
 * the values by name. As compile-time constants they are copied into calling classes, so a changed
 * value only takes effect in callers after they are recompiled. Values rise strictly down the
 * list, so no two share a value. The range 2131296322 to 2131299548 sits above every value in
 * DrawableIds and below the one in CropImageIds.
 */
package com.wm.rteditor;

/**
 * Final, so it cannot be subclassed; the implicit public no-argument constructor is never needed,
 * since every member is static.
 */
public final class ViewIds {

    /**
     * Lowest value; this and the next seventeen constants run without gaps up to 2131296339 at
     * actions.
     */
    public static final int action_bar = 2131296322;

    public static final int action_bar_activity_content = 2131296323;

    public static final int action_bar_container = 2131296324;

    public static final int action_bar_root = 2131296325;

    public static final int action_bar_spinner = 2131296326;

    public static final int action_bar_subtitle = 2131296327;

    public static final int action_bar_title = 2131296328;

    public static final int action_container = 2131296329;

    public static final int action_context_bar = 2131296330;

    public static final int action_divider = 2131296331;

    public static final int action_image = 2131296332;

    public static final int action_menu_divider = 2131296333;

    public static final int action_menu_presenter = 2131296334;

    public static final int action_mode_bar = 2131296335;

    public static final int action_mode_bar_stub = 2131296336;

    public static final int action_mode_close_button = 2131296337;

    public static final int action_text = 2131296338;

    /**
     * Being a constant expression, this can label a case in a switch on an int, as can every field
     * here.
     */
    public static final int actions = 2131296339;

    /**
     * 2131296340 is skipped, and the steps widen from here: add follows at 2131296345.
     */
    public static final int activity_chooser_view_content = 2131296341;

    public static final int add = 2131296345;

    public static final int alertTitle = 2131296363;

    public static final int async = 2131296401;

    public static final int bg = 2131296429;

    public static final int blocking = 2131296436;

    public static final int bottom = 2131296450;

    public static final int buttonPanel = 2131296526;

    public static final int cancel = 2131296544;

    /**
     * checkbox, chip_pacemaker and chronometer step by two: 2131296586, 2131296588, 2131296590.
     */
    public static final int checkbox = 2131296586;

    public static final int chip_pacemaker = 2131296588;

    public static final int chronometer = 2131296590;

    public static final int content = 2131296703;

    public static final int contentPanel = 2131296705;

    public static final int custom = 2131296733;

    /**
     * customPanel is one above custom, just as default_activity_button is one above
     * decor_content_parent below.
     */
    public static final int customPanel = 2131296734;

    public static final int decor_content_parent = 2131296767;

    public static final int default_activity_button = 2131296768;

    public static final int edit_query = 2131296839;

    public static final int end = 2131296852;

    public static final int expand_activities_button = 2131296891;

    public static final int expanded_menu = 2131296892;

    /**
     * Jumps from 2131296892 to 2131296976 at forever.
     */
    public static final int forever = 2131296976;

    public static final int gone = 2131297005;

    public static final int group_divider = 2131297015;

    public static final int home = 2131297063;

    public static final int icon = 2131297139;

    public static final int icon_group = 2131297149;

    public static final int image = 2131297165;

    public static final int info = 2131297195;

    public static final int invisible = 2131297213;

    public static final int italic = 2131297217;

    /**
     * Largest step in the middle of the table: 2131297732 is 515 above italic's 2131297217.
     */
    public static final int left = 2131297732;

    /**
     * line1, line2 and line3 step by two, so no constant here holds the values between them.
     */
    public static final int line1 = 2131297752;

    public static final int line2 = 2131297754;

    public static final int line3 = 2131297756;

    public static final int linkText = 2131297789;

    public static final int linkURL = 2131297790;

    public static final int listMode = 2131297794;

    public static final int list_item = 2131297802;

    public static final int message = 2131297963;

    public static final int multiply = 2131298025;

    public static final int negative = 2131298036;

    public static final int none = 2131298045;

    public static final int normal = 2131298047;

    /**
     * This and the next two constants are consecutive, running from 2131298069 to 2131298071.
     */
    public static final int notification_background = 2131298069;

    public static final int notification_main_column = 2131298070;

    public static final int notification_main_column_container = 2131298071;

    public static final int packed = 2131298107;

    /**
     * parent and parentPanel hold consecutive values, 2131298116 and 2131298117.
     */
    public static final int parent = 2131298116;

    public static final int parentPanel = 2131298117;

    public static final int percent = 2131298127;

    public static final int positive = 2131298181;

    public static final int progress_circular = 2131298192;

    public static final int progress_horizontal = 2131298193;

    public static final int radio = 2131298199;

    public static final int right = 2131298278;

    public static final int right_icon = 2131298281;

    public static final int right_side = 2131298283;

    /**
     * rotate_left and rotate_right are adjacent values, 2131298357 and 2131298358.
     */
    public static final int rotate_left = 2131298357;

    public static final int rotate_right = 2131298358;

    public static final int save = 2131298434;

    public static final int screen = 2131298461;

    public static final int scrollIndicatorDown = 2131298463;

    public static final int scrollIndicatorUp = 2131298464;

    public static final int scrollView = 2131298465;

    public static final int search_badge = 2131298468;

    public static final int search_bar = 2131298469;

    /**
     * search_button through search_src_text run without a gap from 2131298472 to 2131298478;
     * search_voice_btn then jumps to 2131298492.
     */
    public static final int search_button = 2131298472;

    public static final int search_close_btn = 2131298473;

    public static final int search_edit_frame = 2131298474;

    public static final int search_go_btn = 2131298475;

    public static final int search_mag_icon = 2131298476;

    public static final int search_plate = 2131298477;

    public static final int search_src_text = 2131298478;

    public static final int search_voice_btn = 2131298492;

    public static final int select_dialog_listview = 2131298495;

    public static final int shortcut = 2131298515;

    public static final int spacer = 2131298545;

    public static final int spinner_color = 2131298547;

    public static final int spinner_name = 2131298548;

    public static final int split_action_bar = 2131298550;

    public static final int spread = 2131298554;

    public static final int spread_inside = 2131298555;

    /**
     * src_atop, src_in and src_over are consecutive, running from 2131298562 to 2131298564.
     */
    public static final int src_atop = 2131298562;

    public static final int src_in = 2131298563;

    public static final int src_over = 2131298564;

    public static final int start = 2131298566;

    public static final int submenuarrow = 2131298598;

    public static final int submit_area = 2131298600;

    public static final int tabMode = 2131298655;

    /**
     * The three tag_ constants run from 2131298677 to 2131298679.
     */
    public static final int tag_transition_group = 2131298677;

    public static final int tag_unhandled_key_event_manager = 2131298678;

    public static final int tag_unhandled_key_listeners = 2131298679;

    public static final int text = 2131298682;

    public static final int text2 = 2131298683;

    public static final int textSpacerNoButtons = 2131298685;

    public static final int textSpacerNoTitle = 2131298686;

    public static final int time = 2131298716;

    public static final int title = 2131298731;

    public static final int titleDividerNoCustom = 2131298732;

    public static final int title_template = 2131298749;

    public static final int top = 2131298770;

    public static final int topPanel = 2131298771;

    /**
     * Jumps by 696, from topPanel's 2131298771 to 2131299467.
     */
    public static final int uniform = 2131299467;

    public static final int up = 2131299475;

    public static final int wrap = 2131299547;

    /**
     * Highest value in the class, one above wrap.
     */
    public static final int wrap_content = 2131299548;
}
