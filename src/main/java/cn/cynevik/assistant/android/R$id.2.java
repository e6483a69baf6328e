package cn.cynevik.assistant.android;

/**
 * Holder of view id constants, one per name, with no state and no behaviour. All are static final
 * int fields set from literals, so each is a compile-time constant. Other classes that read one
 * copy its value into their own compiled code. Changing a number here without rebuilding those
 * classes leaves them still using the old value.
 */
public final class R$id {
    /**
     * The private constructor keeps any instance from being created, since the class only carries
     * constants.
     */
    private R$id() {
    }

    /**
     * The values run without gaps and grow by one per line, from 2131299108 here to 2131299567 at
     * the end, which is 460 ids. Every id is distinct, so they can serve together as case labels
     * of one switch, and a view looked up by one id never matches another. All are positive and
     * below Integer.MAX_VALUE (2147483647), so they hold as plain int with no sign change. Each
     * value has to stay equal to the id the platform gives the view of the same name, or lookups
     * and clicks by id stop finding that view.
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
    /**
     * Names here follow code-point order, not case-insensitive order. Day names such as tv_mon,
     * tv_sat, tv_sun, tv_thu and tv_wed are spread through the list by spelling, not grouped by
     * weekday.
     */
    public static final int tv_mon = 2131299122;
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
    /**
     * Mixed-case names such as tv_musicStatus keep their exact spelling. Their position and value
     * follow from comparing that spelling character by character. Here "tv_mu" falls after
     * "tv_mo", so the id is one above tv_move_up.
     */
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
    public static final int tv_sync_freq = 2131299328;
    public static final int tv_sync_progress = 2131299329;
    public static final int tv_tab1 = 2131299330;
    public static final int tv_tab2 = 2131299331;
    public static final int tv_tab3 = 2131299332;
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
     * Uppercase letters sort before the underscore. txtLog (2131299449) and txtResult (2131299450)
     * therefore come before txt_dialog_tip (2131299451), even though a case-insensitive order
     * would put them later.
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
     * viewPager (2131299490) sorts ahead of view_offset_helper (2131299491) and view_pager
     * (2131299493) because 'P' sorts before '_'. The two pager names are separate ids with
     * different values and are not interchangeable.
     */
    public static final int viewPager = 2131299490;
    public static final int view_offset_helper = 2131299491;
    public static final int view_overlay = 2131299492;
    public static final int view_pager = 2131299493;
    public static final int view_switcher = 2131299494;
    public static final int view_transition = 2131299495;
    /**
     * These view_tree_* ids sit in the same numbering as the layout view ids. Dropping or renaming
     * one shifts the place of every later name in the ordering shown here.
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
    public static final int wed = 2131299520;
    public static final int wednesday = 2131299521;
    public static final int week_view = 2131299522;
    public static final int week_viewpager = 2131299523;
    public static final int weekday_wheel_group = 2131299524;
    public static final int west = 2131299525;
    public static final int wheel_group_exactly_custom = 2131299526;
    public static final int wheel_group_quick_custom = 2131299527;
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
     * Under the same ordering, withText (2131299540) comes before with_icon (2131299541), which
     * comes before withinBounds (2131299542). 'T' is below '_', and '_' is below 'i'.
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
     * This is the highest id in the class at 2131299567. Adding a name that sorts after the others
     * would take the next value, 2131299568, if the contiguous numbering seen here holds.
     */
    public static final int yellow_dot = 2131299567;
}
