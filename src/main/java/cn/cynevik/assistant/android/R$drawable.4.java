package cn.cynevik.assistant.android;

/**
 * Drawable resource ID constants.
 */
public final class R$drawable {
    /**
     * Every value follows the standard Android resource ID layout 0xPPTTEEEE. The top byte 0x7f is
     * the application package, the next byte (0x08) is the type shared by every entry in this
     * class, and the low 16 bits are the entry index.
     */
    public static final int shape_round_btn_red=0x7f080d1b;

    public static final int shape_round_corner_dark_white_bg=0x7f080d1c;

    public static final int shape_round_corner_gray_bg=0x7f080d1d;

    public static final int shape_round_corner_white_bg=0x7f080d1e;

    public static final int shape_sch_detail_time_range=0x7f080d1f;

    public static final int shape_schedule_page_layout=0x7f080d20;

    public static final int shape_search_input_bg=0x7f080d21;

    public static final int shape_search_input_bg_black=0x7f080d22;

    public static final int shape_session_btn_send=0x7f080d23;

    public static final int shape_session_btn_voice_normal=0x7f080d24;

    public static final int shape_session_text_input=0x7f080d25;

    public static final int shape_spinner_dropdown=0x7f080d26;

    public static final int shape_spinner_dropdown_note_setting=0x7f080d27;

    public static final int shape_subs_event_detail_dialog_bg=0x7f080d28;

    public static final int shape_subs_event_detail_dialog_title_bg=0x7f080d29;

    public static final int shape_suit_round_bg=0x7f080d2a;

    public static final int shape_switch_checked=0x7f080d2b;

    public static final int shape_switch_uncheck=0x7f080d2c;

    public static final int shape_switch_uncheck_dark=0x7f080d2d;

    public static final int shape_tab_indicator=0x7f080d2e;

    public static final int shape_tab_indicator_transparent=0x7f080d2f;

    public static final int shape_theme_color_stroke=0x7f080d30;

    public static final int shape_theme_color_stroke_oval=0x7f080d31;

    public static final int shape_time_note_time_round_9dp=0x7f080d32;

    public static final int shape_today_bg=0x7f080d33;

    public static final int shape_today_year_progress_center=0x7f080d34;

    public static final int shape_toggle_bg=0x7f080d35;

    public static final int shape_transparent_bg=0x7f080d36;

    public static final int shape_under_point=0x7f080d37;

    public static final int shape_upgrade_bg=0x7f080d38;

    public static final int shape_upgrade_dash_line_vertical=0x7f080d39;

    public static final int shape_upgrade_new_year_bg=0x7f080d3a;

    public static final int shape_upgrade_new_year_price_round=0x7f080d3b;

    public static final int shape_upgrade_price_round=0x7f080d3c;

    public static final int shape_upgrade_round_bg=0x7f080d3d;

    public static final int shape_vertical_bottom_divider=0x7f080d3e;

    public static final int shape_vertical_center_divider=0x7f080d3f;

    public static final int shape_white_corner_4dp_bottom=0x7f080d40;

    public static final int shape_white_corner_4dp_top=0x7f080d41;

    public static final int shape_white_corners_8=0x7f080d42;

    public static final int shape_white_rounded_12=0x7f080d43;

    public static final int shape_widget_bg_corner_16=0x7f080d44;

    public static final int shape_widget_bg_corner_16_blue=0x7f080d45;

    public static final int shape_widget_bg_corner_16_dark=0x7f080d46;

    public static final int shape_widget_bg_corner_16_dark_reminder_card=0x7f080d47;

    public static final int shape_widget_bg_corner_16_light=0x7f080d48;

    public static final int shape_widget_bg_corner_16_light_reminder_card=0x7f080d49;

    public static final int shape_widget_bg_corner_16_orange=0x7f080d4a;

    public static final int shape_widget_bg_corner_16_purple=0x7f080d4b;

    public static final int shape_widget_bg_corner_20=0x7f080d4c;

    public static final int shape_widget_bg_corner_20_blue=0x7f080d4d;

    public static final int shape_widget_bg_corner_20_dark=0x7f080d4e;

    public static final int shape_widget_bg_corner_20_dark_reminder_card=0x7f080d4f;

    public static final int shape_widget_bg_corner_20_light_reminder_card=0x7f080d50;

    public static final int shape_widget_bg_corner_20_orange=0x7f080d51;

    public static final int shape_widget_bg_corner_20_purple=0x7f080d52;

    public static final int shape_widget_bg_corner_8_blue=0x7f080d53;

    public static final int shape_widget_bg_corner_8_dark=0x7f080d54;

    public static final int shape_widget_bg_corner_8_dark_reminder_card=0x7f080d55;

    public static final int shape_widget_bg_corner_8_light=0x7f080d56;

    public static final int shape_widget_bg_corner_8_light_reminder_card=0x7f080d57;

    public static final int shape_widget_bg_corner_8_orange=0x7f080d58;

    public static final int shape_widget_bg_corner_8_purple=0x7f080d59;

    public static final int shape_widget_bg_goal_list=0x7f080d5a;

    public static final int shape_widget_note_title_bg_corner_20=0x7f080d5b;

    public static final int shape_widget_tag_corner_9dp=0x7f080d5c;

    public static final int shape_widget_todo_title_bg_corner_20=0x7f080d5d;

    public static final int shape_widget_todo_title_bg_grade1=0x7f080d5e;

    public static final int shape_widget_todo_title_bg_grade2=0x7f080d5f;

    public static final int shape_widget_todo_title_bg_grade3=0x7f080d60;

    public static final int shape_widget_todo_title_bg_grade4=0x7f080d61;

    public static final int shape_yellow_circle=0x7f080d62;

    /**
     * Single-word names such as sheep, shooting and sleep are sorted among the prefixed names by
     * plain character order. sheep therefore sits between shape_yellow_circle and shortcut_back,
     * at 0x7f080d63.
     */
    public static final int sheep=0x7f080d63;

    public static final int shooting=0x7f080d64;

    public static final int shortcut_back=0x7f080d65;

    public static final int shortcut_back_ondark=0x7f080d66;

    public static final int shortcut_btn_cal=0x7f080d67;

    public static final int shortcut_btn_calsetting=0x7f080d68;

    public static final int shortcut_btn_dsm=0x7f080d69;

    public static final int shortcut_btn_goals=0x7f080d6a;

    public static final int shortcut_btn_message=0x7f080d6b;

    public static final int shortcut_btn_sch=0x7f080d6c;

    public static final int shortcut_btn_sch_month=0x7f080d6d;

    public static final int shortcut_btn_sch_week=0x7f080d6e;

    public static final int shortcut_btn_subs=0x7f080d6f;

    public static final int shortcut_btn_theme=0x7f080d70;

    public static final int shortcut_dialog_bg=0x7f080d71;

    public static final int shortcut_dialog_grid_bg=0x7f080d72;

    public static final int shortcut_dialog_grid_icon_bg=0x7f080d73;

    public static final int shortcut_dialog_input_bg=0x7f080d74;

    public static final int shortcut_icon_search=0x7f080d75;

    public static final int signin=0x7f080d76;

    public static final int sla_acml=0x7f080d77;

    public static final int sla_blny=0x7f080d78;

    public static final int sla_dl=0x7f080d79;

    public static final int sla_ebl=0x7f080d7a;

    public static final int sla_flls=0x7f080d7b;

    public static final int sla_flxnn=0x7f080d7c;

    public static final int sla_gjml=0x7f080d7d;

    public static final int sla_klyl=0x7f080d7e;

    public static final int sla_lm=0x7f080d7f;

    public static final int sla_lqa=0x7f080d80;

    public static final int sla_nbls=0x7f080d81;

    public static final int sla_pem=0x7f080d82;

    public static final int sla_qw=0x7f080d83;

    public static final int sla_rny=0x7f080d84;

    public static final int sla_sp=0x7f080d85;

    public static final int sla_spe=0x7f080d86;

    public static final int sla_ssl=0x7f080d87;

    public static final int sla_wdns=0x7f080d88;

    public static final int sla_ytld=0x7f080d89;

    public static final int sla_ywts=0x7f080d8a;

    public static final int sleep=0x7f080d8b;

    public static final int slidebar_common_newclass=0x7f080d8c;

    public static final int slidebar_common_search=0x7f080d8d;

    public static final int slidebar_common_setting=0x7f080d8e;

    public static final int slidebar_note_all=0x7f080d8f;

    public static final int slidebar_note_delete=0x7f080d90;

    public static final int slidebar_note_like=0x7f080d91;

    public static final int slidebar_note_quicknote=0x7f080d92;

    public static final int slidebar_note_setting=0x7f080d93;

    public static final int snake=0x7f080d94;

    public static final int speaking=0x7f080d95;

    public static final int summary=0x7f080d96;

    public static final int swimming=0x7f080d97;

    public static final int switch_1=0x7f080d98;

    public static final int switch_2=0x7f080d99;

    public static final int sync_progress_pop_bg=0x7f080d9a;

    public static final int tabletennis=0x7f080d9b;

    public static final int taekwondo=0x7f080d9c;

    public static final int takephotos=0x7f080d9d;

    public static final int tally=0x7f080d9e;

    public static final int tennis=0x7f080d9f;

    public static final int test_level_drawable=0x7f080da0;

    public static final int theme_img_balloon=0x7f080da1;

    public static final int theme_img_beach=0x7f080da2;

    public static final int theme_img_dark=0x7f080da3;

    public static final int theme_img_light=0x7f080da4;

    public static final int thinking=0x7f080da5;

    public static final int tiger=0x7f080da6;

    public static final int timestamp_bg_btn=0x7f080da7;

    public static final int timestamp_details_btn=0x7f080da8;

    public static final int timestamp_details_btn_pause=0x7f080da9;

    public static final int timestamp_details_btn_play=0x7f080daa;

    public static final int timestamp_details_delete=0x7f080dab;

    public static final int timestamp_drawer_addts=0x7f080dac;

    public static final int timestamp_drawer_addvo=0x7f080dad;

    public static final int timestamp_drawer_search=0x7f080dae;

    public static final int timestamp_edit_location=0x7f080daf;

    public static final int timestamp_menu_delete=0x7f080db0;

    public static final int timestamp_menu_details=0x7f080db1;

    public static final int timestamp_new_imgadd=0x7f080db2;

    public static final int timestamp_sign_location=0x7f080db3;

    public static final int toast_sign_failed=0x7f080db4;

    public static final int toast_sign_lock=0x7f080db5;

    public static final int toast_sign_message=0x7f080db6;

    public static final int toast_sign_succeed=0x7f080db7;

    public static final int toast_sign_unlock=0x7f080db8;

    public static final int toast_sign_warning=0x7f080db9;

    public static final int today_bg_top=0x7f080dba;

    public static final int today_btn_main_cal=0x7f080dbb;

    public static final int today_btn_main_dsm=0x7f080dbc;

    public static final int today_btn_main_punch=0x7f080dbd;

    public static final int today_btn_main_sch=0x7f080dbe;

    public static final int today_btn_main_timestamp=0x7f080dbf;

    public static final int today_card_btn_more=0x7f080dc0;

    /**
     * today_card_date_01 to today_card_date_31 hold 31 consecutive IDs, 0x7f080dc1 to 0x7f080ddf.
     * Day d therefore equals 0x7f080dc1 + (d - 1) for as long as no other name sorts between them.
     * For example, day 15 gives 0x7f080dc1 + 14 = 0x7f080dcf.
     */
    public static final int today_card_date_01=0x7f080dc1;

    public static final int today_card_date_02=0x7f080dc2;

    public static final int today_card_date_03=0x7f080dc3;

    public static final int today_card_date_04=0x7f080dc4;

    public static final int today_card_date_05=0x7f080dc5;

    public static final int today_card_date_06=0x7f080dc6;

    public static final int today_card_date_07=0x7f080dc7;

    public static final int today_card_date_08=0x7f080dc8;

    public static final int today_card_date_09=0x7f080dc9;

    public static final int today_card_date_10=0x7f080dca;

    public static final int today_card_date_11=0x7f080dcb;

    public static final int today_card_date_12=0x7f080dcc;

    public static final int today_card_date_13=0x7f080dcd;

    public static final int today_card_date_14=0x7f080dce;

    public static final int today_card_date_15=0x7f080dcf;

    public static final int today_card_date_16=0x7f080dd0;

    public static final int today_card_date_17=0x7f080dd1;

    public static final int today_card_date_18=0x7f080dd2;

    public static final int today_card_date_19=0x7f080dd3;

    public static final int today_card_date_20=0x7f080dd4;

    public static final int today_card_date_21=0x7f080dd5;

    public static final int today_card_date_22=0x7f080dd6;

    public static final int today_card_date_23=0x7f080dd7;

    public static final int today_card_date_24=0x7f080dd8;

    public static final int today_card_date_25=0x7f080dd9;

    public static final int today_card_date_26=0x7f080dda;

    public static final int today_card_date_27=0x7f080ddb;

    public static final int today_card_date_28=0x7f080ddc;

    public static final int today_card_date_29=0x7f080ddd;

    public static final int today_card_date_30=0x7f080dde;

    public static final int today_card_date_31=0x7f080ddf;

    /**
     * The dark run starts at 0x7f080de0, exactly 0x1f (31) after today_card_date_01. So light day
     * d plus 0x1f gives dark day d, for example 0x7f080ddf + 0x1f = 0x7f080dfe for day 31. This
     * holds only while both runs stay whole and adjacent.
     */
    public static final int today_card_date_dark_01=0x7f080de0;

    public static final int today_card_date_dark_02=0x7f080de1;

    public static final int today_card_date_dark_03=0x7f080de2;

    public static final int today_card_date_dark_04=0x7f080de3;

    public static final int today_card_date_dark_05=0x7f080de4;

    public static final int today_card_date_dark_06=0x7f080de5;

    public static final int today_card_date_dark_07=0x7f080de6;

    public static final int today_card_date_dark_08=0x7f080de7;

    public static final int today_card_date_dark_09=0x7f080de8;

    public static final int today_card_date_dark_10=0x7f080de9;

    public static final int today_card_date_dark_11=0x7f080dea;

    public static final int today_card_date_dark_12=0x7f080deb;

    public static final int today_card_date_dark_13=0x7f080dec;

    public static final int today_card_date_dark_14=0x7f080ded;

    public static final int today_card_date_dark_15=0x7f080dee;

    public static final int today_card_date_dark_16=0x7f080def;

    public static final int today_card_date_dark_17=0x7f080df0;

    public static final int today_card_date_dark_18=0x7f080df1;

    public static final int today_card_date_dark_19=0x7f080df2;

    public static final int today_card_date_dark_20=0x7f080df3;

    public static final int today_card_date_dark_21=0x7f080df4;

    public static final int today_card_date_dark_22=0x7f080df5;

    public static final int today_card_date_dark_23=0x7f080df6;

    public static final int today_card_date_dark_24=0x7f080df7;

    public static final int today_card_date_dark_25=0x7f080df8;

    public static final int today_card_date_dark_26=0x7f080df9;

    public static final int today_card_date_dark_27=0x7f080dfa;

    public static final int today_card_date_dark_28=0x7f080dfb;

    public static final int today_card_date_dark_29=0x7f080dfc;

    public static final int today_card_date_dark_30=0x7f080dfd;

    public static final int today_card_date_dark_31=0x7f080dfe;

    /**
     * today_card_shadow_bg sorts directly after the dark date run, so it takes the next index,
     * 0x7f080dff. One more date drawable would push it and everything after it up by one.
     */
    public static final int today_card_shadow_bg=0x7f080dff;

    public static final int today_card_sign_dsm=0x7f080e00;

    public static final int today_card_sign_nearly=0x7f080e01;

    public static final int today_card_sign_sch=0x7f080e02;

    public static final int today_card_sign_subs=0x7f080e03;

    public static final int today_card_sign_today=0x7f080e04;

    public static final int today_futureplan_32=0x7f080e05;

    public static final int today_futureplan_32_dark=0x7f080e06;

    public static final int today_nav_cal=0x7f080e07;

    public static final int today_nav_dsm=0x7f080e08;

    public static final int today_nav_new=0x7f080e09;

    public static final int today_nav_punch=0x7f080e0a;

    public static final int today_nav_sch=0x7f080e0b;

    public static final int today_nav_timestamp=0x7f080e0c;

    public static final int today_sign_location=0x7f080e0d;

    public static final int today_sign_noarrange=0x7f080e0e;

    public static final int today_sign_noarrange_ondark=0x7f080e0f;

    public static final int today_sign_noarrange_onlight=0x7f080e10;

    public static final int today_sign_schedule=0x7f080e11;

    public static final int today_sign_timeline=0x7f080e12;

    public static final int today_sign_timeline_h=0x7f080e13;

    public static final int today_sign_todo=0x7f080e14;

    public static final int today_todayplan_32=0x7f080e15;

    public static final int today_todayplan_32_dark=0x7f080e16;

    public static final int today_voiceassistant=0x7f080e17;

    public static final int todo_btn_close=0x7f080e18;

    public static final int todo_btn_del=0x7f080e19;

    public static final int todo_btn_edit=0x7f080e1a;

    public static final int todo_btn_future=0x7f080e1b;

    public static final int todo_btn_like=0x7f080e1c;

    public static final int todo_btn_move=0x7f080e1d;

    public static final int todo_btn_packup=0x7f080e1e;

    public static final int todo_btn_stick=0x7f080e1f;

    public static final int todo_checkbox_selected=0x7f080e20;

    public static final int todo_checkbox_unselected=0x7f080e21;

    public static final int todo_checkbox_unselected_dark=0x7f080e22;

    public static final int todo_classify_detail=0x7f080e23;

    public static final int todo_detail_btn_finished=0x7f080e24;

    public static final int todo_detail_btn_like=0x7f080e25;

    public static final int todo_detail_btn_unfinished=0x7f080e26;

    public static final int todo_detail_btn_unlike=0x7f080e27;

    public static final int todo_detail_time_arrow=0x7f080e28;

    public static final int todo_icon_archives=0x7f080e29;

    public static final int todo_icon_book=0x7f080e2a;

    public static final int todo_icon_custom=0x7f080e2b;

    public static final int todo_icon_film=0x7f080e2c;

    public static final int todo_icon_inbox=0x7f080e2d;

    public static final int todo_icon_music=0x7f080e2e;

    public static final int todo_icon_new=0x7f080e2f;

    public static final int todo_icon_new_cate=0x7f080e30;

    public static final int todo_icon_newlist_input=0x7f080e31;

    public static final int todo_icon_next=0x7f080e32;

    public static final int todo_icon_shopping=0x7f080e33;

    public static final int todo_icon_someday=0x7f080e34;

    public static final int todo_icon_stars=0x7f080e35;

    public static final int todo_like_clicked=0x7f080e36;

    public static final int todo_list_sign_liked=0x7f080e37;

    public static final int todo_listedit_btn_more=0x7f080e38;

    public static final int todo_mark_add=0x7f080e39;

    public static final int todo_mark_stick=0x7f080e3a;

    public static final int todo_menu=0x7f080e3b;

    public static final int todo_radio_on=0x7f080e3c;

    public static final int todo_stick_clicked=0x7f080e3d;

    public static final int todo_toolbar_sign_clock=0x7f080e3e;

    public static final int todo_toolbar_sign_clock_ondark=0x7f080e3f;

    public static final int todo_toolbar_sign_rank1=0x7f080e40;

    public static final int todo_toolbar_sign_rank1_ondark=0x7f080e41;

    public static final int todo_toolbar_sign_rank2=0x7f080e42;

    public static final int todo_toolbar_sign_rank3=0x7f080e43;

    public static final int todo_toolbar_sign_rank4=0x7f080e44;

    public static final int todo_toolbar_sign_usual=0x7f080e45;

    public static final int todo_usual=0x7f080e46;

    public static final int todo_usual_breakfast=0x7f080e47;

    public static final int todo_usual_breakfast_big=0x7f080e48;

    public static final int todo_usual_default=0x7f080e49;

    public static final int todo_usual_getupearly=0x7f080e4a;

    public static final int todo_usual_getupearly_big=0x7f080e4b;

    public static final int todo_usual_gotobedearly=0x7f080e4c;

    public static final int todo_usual_gotobedearly_big=0x7f080e4d;

    public static final int todo_usual_happywork=0x7f080e4e;

    public static final int todo_usual_happywork_big=0x7f080e4f;

    public static final int todo_usual_keepsmile=0x7f080e50;

    public static final int todo_usual_keepsmile_big=0x7f080e51;

    public static final int todo_usual_notdrink=0x7f080e52;

    public static final int todo_usual_notdrink_big=0x7f080e53;

    public static final int todo_usual_notsmoke=0x7f080e54;

    public static final int todo_usual_notsmoke_big=0x7f080e55;

    public static final int todo_usual_package=0x7f080e56;

    public static final int todo_usual_package_big=0x7f080e57;

    public static final int todo_usual_plan=0x7f080e58;

    public static final int todo_usual_plan_big=0x7f080e59;

    public static final int todo_usual_read=0x7f080e5a;

    public static final int todo_usual_read_big=0x7f080e5b;

    public static final int todo_usual_recitewords=0x7f080e5c;

    public static final int todo_usual_recitewords_big=0x7f080e5d;

    public static final int todo_usual_running=0x7f080e5e;

    public static final int todo_usual_running_big=0x7f080e5f;

    public static final int todo_usual_summary=0x7f080e60;

    public static final int todo_usual_summary_big=0x7f080e61;

    public static final int todo_usual_swimming=0x7f080e62;

    public static final int todo_usual_swimming_big=0x7f080e63;

    public static final int todo_usual_walking=0x7f080e64;

    public static final int todo_usual_walking_big=0x7f080e65;

    public static final int todo_usual_yoga=0x7f080e66;

    public static final int todo_usual_yoga_big=0x7f080e67;

    public static final int toolbar_pop_menu_bg=0x7f080e68;

    public static final int tooltip_frame_dark=0x7f080e69;

    public static final int tooltip_frame_light=0x7f080e6a;

    /**
     * The ucrop_ entries, like every other name here, share the 0x7f package byte, so they take
     * part in the same single alphabetical numbering as the rest of the class.
     */
    public static final int ucrop_ic_angle=0x7f080e6b;

    public static final int ucrop_ic_crop=0x7f080e6c;

    public static final int ucrop_ic_cross=0x7f080e6d;

    public static final int ucrop_ic_delete_photo=0x7f080e6e;

    public static final int ucrop_ic_done=0x7f080e6f;

    public static final int ucrop_ic_next=0x7f080e70;

    public static final int ucrop_ic_reset=0x7f080e71;

    public static final int ucrop_ic_rotate=0x7f080e72;

    public static final int ucrop_ic_scale=0x7f080e73;

    public static final int ucrop_oval_true=0x7f080e74;

    public static final int ucrop_shadow_upside=0x7f080e75;

    public static final int ucrop_vector_ic_crop=0x7f080e76;

    public static final int ucrop_vector_loader=0x7f080e77;

    public static final int ucrop_vector_loader_animated=0x7f080e78;

    public static final int video_icon=0x7f080e79;

    /**
     * The double underscore after vpi is part of the resource name and must match the file name
     * exactly. The vpi__ entries sort after video_icon and before walking for that reason, and
     * their numbers follow that order.
     */
    public static final int vpi__tab_indicator=0x7f080e7a;

    public static final int vpi__tab_selected_focused_holo=0x7f080e7b;

    public static final int vpi__tab_selected_holo=0x7f080e7c;

    public static final int vpi__tab_selected_pressed_holo=0x7f080e7d;

    public static final int vpi__tab_unselected_focused_holo=0x7f080e7e;

    public static final int vpi__tab_unselected_holo=0x7f080e7f;

    public static final int vpi__tab_unselected_pressed_holo=0x7f080e80;

    public static final int walking=0x7f080e81;

    public static final int walkthedog=0x7f080e82;

    public static final int weather_tag_aqi=0x7f080e83;

    public static final int weather_tag_pm25=0x7f080e84;

    public static final int web_progress_bar=0x7f080e85;

    /**
     * week_sch_botton (0x7f080e86) and week_sch_button (0x7f080e87) are two separate resources
     * with separate IDs. A reference to one does not reach the other.
     */
    public static final int week_sch_botton=0x7f080e86;

    public static final int week_sch_button=0x7f080e87;

    public static final int weekly_view=0x7f080e88;

    public static final int weekly_view_selected=0x7f080e89;

    /**
     * The twelve widget_cal_ entries are numbered in alphabetical order of their names, from cow
     * at 0x7f080e8a to tiger at 0x7f080e95. A table that needs them in any other sequence has to
     * list the constants one by one rather than add an offset to widget_cal_cow.
     */
    public static final int widget_cal_cow=0x7f080e8a;

    public static final int widget_cal_dog=0x7f080e8b;

    public static final int widget_cal_dragon=0x7f080e8c;

    public static final int widget_cal_horse=0x7f080e8d;

    public static final int widget_cal_monkey=0x7f080e8e;

    public static final int widget_cal_mouse=0x7f080e8f;

    public static final int widget_cal_pig=0x7f080e90;

    public static final int widget_cal_rabbit=0x7f080e91;

    public static final int widget_cal_rooster=0x7f080e92;

    public static final int widget_cal_sheep=0x7f080e93;

    public static final int widget_cal_snake=0x7f080e94;

    public static final int widget_cal_tiger=0x7f080e95;

    public static final int widget_checkbox_checked_onlight=0x7f080e96;

    public static final int widget_checkbox_ondark=0x7f080e97;

    public static final int widget_checkbox_onlight=0x7f080e98;

    public static final int widget_toolbar_dsm_ondark=0x7f080e99;

    public static final int widget_toolbar_dsm_onlight=0x7f080e9a;

    public static final int widget_toolbar_note_ondark=0x7f080e9b;

    public static final int widget_toolbar_note_onlight=0x7f080e9c;

    public static final int widget_toolbar_schedule_ondark=0x7f080e9d;

    public static final int widget_toolbar_schedule_onlight=0x7f080e9e;

    public static final int widget_toolbar_todo_ondark=0x7f080e9f;

    public static final int widget_toolbar_todo_onlight=0x7f080ea0;

    public static final int widget_toolbar_voice_onlight=0x7f080ea1;

    public static final int widget_toolbar_voice_shorthand_ondark=0x7f080ea2;

    public static final int widget_toolbar_voice_shorthand_onlight=0x7f080ea3;

    public static final int wish=0x7f080ea4;

    public static final int writing=0x7f080ea5;

    public static final int yoga=0x7f080ea6;

    /**
     * The private constructor and the final class mean this type holds constants only. It cannot
     * be instantiated or subclassed, and every use goes through the static fields.
     */
    private R$drawable() {}
}
