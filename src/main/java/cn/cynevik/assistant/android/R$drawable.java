package cn.cynevik.assistant.android;

/**
 * Integer ids for this app's drawable resources, one public static final int per drawable name.
 * Each value is a compile-time constant, so javac copies it into every class that reads it. A
 * class compiled against an older copy of this file keeps the old number until it is recompiled.
 * The ids come from the resource build and can shift when drawables are added or removed, so a
 * stored id may not name the same drawable in another build.
 */
public final class R$drawable {
        /**
         * Fields are in ascending name order, and each id is one more than the one before it.
         * Every value here shares the 0x7f08 upper half, and none is zero. Android treats 0 as "no
         * resource", so a field or argument can use 0 to mean "no drawable" without colliding with
         * anything in this class.
         */
        public static final int btn_record_linefeed=0x7f080197;
        public static final int btn_record_mark=0x7f080198;
        public static final int btn_recordplay_pause=0x7f080199;
        public static final int btn_recordplay_start=0x7f08019a;
        public static final int btn_right_bottom_selector=0x7f08019b;
        public static final int btn_right_false=0x7f08019c;
        public static final int btn_right_true=0x7f08019d;
        public static final int button_dialogx_material_light=0x7f08019e;
        public static final int button_dialogx_material_night=0x7f08019f;
        public static final int buybuybuy=0x7f0801a0;
        public static final int cal_drawer_calsetting_onlight=0x7f0801a1;
        public static final int cal_drawer_search_onlight=0x7f0801a2;
        public static final int cal_pop_menu=0x7f0801a3;
        /**
         * Each calendar drawer view name here comes as an ondark and onlight pair with adjacent
         * ids. The ondark id is always the lower of the two, because "ondark" sorts before
         * "onlight".
         */
        public static final int calendar_drawer_view_dayly_ondark=0x7f0801a4;
        public static final int calendar_drawer_view_dayly_onlight=0x7f0801a5;
        public static final int calendar_drawer_view_month_ondark=0x7f0801a6;
        public static final int calendar_drawer_view_month_onlight=0x7f0801a7;
        public static final int calendar_drawer_view_monthly_ondark=0x7f0801a8;
        public static final int calendar_drawer_view_monthly_onlight=0x7f0801a9;
        public static final int calendar_drawer_view_week_ondark=0x7f0801aa;
        public static final int calendar_drawer_view_week_onlight=0x7f0801ab;
        public static final int calendar_drawer_view_weekly_ondark=0x7f0801ac;
        public static final int calendar_drawer_view_weekly_onlight=0x7f0801ad;
        public static final int calendar_drawer_view_year_ondark=0x7f0801ae;
        public static final int calendar_drawer_view_year_onlight=0x7f0801af;
        /**
         * The numbered day sets are ordered by name as text, not by number, so _10 through _19 sit
         * between _1 and _2. Adding the day number to the _1 id does not give that day's drawable.
         * For example, _1 is 0x7f0801b0, but 0x7f0801b1 is _10, and _2 is 0x7f0801bb. Go from day
         * to drawable through the named fields or an explicit table, never through id arithmetic.
         */
        public static final int calendar_ondark_clicked_1=0x7f0801b0;
        public static final int calendar_ondark_clicked_10=0x7f0801b1;
        public static final int calendar_ondark_clicked_11=0x7f0801b2;
        public static final int calendar_ondark_clicked_12=0x7f0801b3;
        public static final int calendar_ondark_clicked_13=0x7f0801b4;
        public static final int calendar_ondark_clicked_14=0x7f0801b5;
        public static final int calendar_ondark_clicked_15=0x7f0801b6;
        public static final int calendar_ondark_clicked_16=0x7f0801b7;
        public static final int calendar_ondark_clicked_17=0x7f0801b8;
        public static final int calendar_ondark_clicked_18=0x7f0801b9;
        public static final int calendar_ondark_clicked_19=0x7f0801ba;
        public static final int calendar_ondark_clicked_2=0x7f0801bb;
        public static final int calendar_ondark_clicked_20=0x7f0801bc;
        public static final int calendar_ondark_clicked_21=0x7f0801bd;
        public static final int calendar_ondark_clicked_22=0x7f0801be;
        public static final int calendar_ondark_clicked_23=0x7f0801bf;
        public static final int calendar_ondark_clicked_24=0x7f0801c0;
        public static final int calendar_ondark_clicked_25=0x7f0801c1;
        public static final int calendar_ondark_clicked_26=0x7f0801c2;
        public static final int calendar_ondark_clicked_27=0x7f0801c3;
        public static final int calendar_ondark_clicked_28=0x7f0801c4;
        public static final int calendar_ondark_clicked_29=0x7f0801c5;
        public static final int calendar_ondark_clicked_3=0x7f0801c6;
        public static final int calendar_ondark_clicked_30=0x7f0801c7;
        public static final int calendar_ondark_clicked_31=0x7f0801c8;
        public static final int calendar_ondark_clicked_4=0x7f0801c9;
        public static final int calendar_ondark_clicked_5=0x7f0801ca;
        public static final int calendar_ondark_clicked_6=0x7f0801cb;
        public static final int calendar_ondark_clicked_7=0x7f0801cc;
        public static final int calendar_ondark_clicked_8=0x7f0801cd;
        public static final int calendar_ondark_clicked_9=0x7f0801ce;
        /**
         * The homenav set has the same text ordering as the clicked set, with days 1 to 31 in 31
         * entries from 0x7f0801cf to 0x7f0801ed. This class has no onlight homenav entries, so
         * turning an ondark homenav name into an onlight one yields a name that resolves to
         * nothing here.
         */
        public static final int calendar_ondark_homenav_1=0x7f0801cf;
        public static final int calendar_ondark_homenav_10=0x7f0801d0;
        public static final int calendar_ondark_homenav_11=0x7f0801d1;
        public static final int calendar_ondark_homenav_12=0x7f0801d2;
        public static final int calendar_ondark_homenav_13=0x7f0801d3;
        public static final int calendar_ondark_homenav_14=0x7f0801d4;
        public static final int calendar_ondark_homenav_15=0x7f0801d5;
        public static final int calendar_ondark_homenav_16=0x7f0801d6;
        public static final int calendar_ondark_homenav_17=0x7f0801d7;
        public static final int calendar_ondark_homenav_18=0x7f0801d8;
        public static final int calendar_ondark_homenav_19=0x7f0801d9;
        public static final int calendar_ondark_homenav_2=0x7f0801da;
        public static final int calendar_ondark_homenav_20=0x7f0801db;
        public static final int calendar_ondark_homenav_21=0x7f0801dc;
        public static final int calendar_ondark_homenav_22=0x7f0801dd;
        public static final int calendar_ondark_homenav_23=0x7f0801de;
        public static final int calendar_ondark_homenav_24=0x7f0801df;
        public static final int calendar_ondark_homenav_25=0x7f0801e0;
        public static final int calendar_ondark_homenav_26=0x7f0801e1;
        public static final int calendar_ondark_homenav_27=0x7f0801e2;
        public static final int calendar_ondark_homenav_28=0x7f0801e3;
        public static final int calendar_ondark_homenav_29=0x7f0801e4;
        public static final int calendar_ondark_homenav_3=0x7f0801e5;
        public static final int calendar_ondark_homenav_30=0x7f0801e6;
        public static final int calendar_ondark_homenav_31=0x7f0801e7;
        public static final int calendar_ondark_homenav_4=0x7f0801e8;
        public static final int calendar_ondark_homenav_5=0x7f0801e9;
        public static final int calendar_ondark_homenav_6=0x7f0801ea;
        public static final int calendar_ondark_homenav_7=0x7f0801eb;
        public static final int calendar_ondark_homenav_8=0x7f0801ec;
        public static final int calendar_ondark_homenav_9=0x7f0801ed;
        /**
         * The ondark normal set covers days 1 to 31 in 31 entries, 0x7f0801ee to 0x7f08020c, with
         * _10 at 0x7f0801ef and _2 at 0x7f0801f9. A day outside 1 to 31, including 0, has no
         * drawable in this set.
         */
        public static final int calendar_ondark_normal_1=0x7f0801ee;
        public static final int calendar_ondark_normal_10=0x7f0801ef;
        public static final int calendar_ondark_normal_11=0x7f0801f0;
        public static final int calendar_ondark_normal_12=0x7f0801f1;
        public static final int calendar_ondark_normal_13=0x7f0801f2;
        public static final int calendar_ondark_normal_14=0x7f0801f3;
        public static final int calendar_ondark_normal_15=0x7f0801f4;
        public static final int calendar_ondark_normal_16=0x7f0801f5;
        public static final int calendar_ondark_normal_17=0x7f0801f6;
        public static final int calendar_ondark_normal_18=0x7f0801f7;
        public static final int calendar_ondark_normal_19=0x7f0801f8;
        public static final int calendar_ondark_normal_2=0x7f0801f9;
        public static final int calendar_ondark_normal_20=0x7f0801fa;
        public static final int calendar_ondark_normal_21=0x7f0801fb;
        public static final int calendar_ondark_normal_22=0x7f0801fc;
        public static final int calendar_ondark_normal_23=0x7f0801fd;
        public static final int calendar_ondark_normal_24=0x7f0801fe;
        public static final int calendar_ondark_normal_25=0x7f0801ff;
        public static final int calendar_ondark_normal_26=0x7f080200;
        public static final int calendar_ondark_normal_27=0x7f080201;
        public static final int calendar_ondark_normal_28=0x7f080202;
        public static final int calendar_ondark_normal_29=0x7f080203;
        public static final int calendar_ondark_normal_3=0x7f080204;
        public static final int calendar_ondark_normal_30=0x7f080205;
        public static final int calendar_ondark_normal_31=0x7f080206;
        public static final int calendar_ondark_normal_4=0x7f080207;
        public static final int calendar_ondark_normal_5=0x7f080208;
        public static final int calendar_ondark_normal_6=0x7f080209;
        public static final int calendar_ondark_normal_7=0x7f08020a;
        public static final int calendar_ondark_normal_8=0x7f08020b;
        public static final int calendar_ondark_normal_9=0x7f08020c;
        /**
         * The onlight clicked set mirrors the ondark clicked set: 31 entries from 0x7f08020d to
         * 0x7f08022b, in the same text order. A table built from one theme's ids can't be reused
         * for the other theme by adding a fixed offset unless both sets stay the same size and
         * order.
         */
        public static final int calendar_onlight_clicked_1=0x7f08020d;
        public static final int calendar_onlight_clicked_10=0x7f08020e;
        public static final int calendar_onlight_clicked_11=0x7f08020f;
        public static final int calendar_onlight_clicked_12=0x7f080210;
        public static final int calendar_onlight_clicked_13=0x7f080211;
        public static final int calendar_onlight_clicked_14=0x7f080212;
        public static final int calendar_onlight_clicked_15=0x7f080213;
        public static final int calendar_onlight_clicked_16=0x7f080214;
        public static final int calendar_onlight_clicked_17=0x7f080215;
        public static final int calendar_onlight_clicked_18=0x7f080216;
        public static final int calendar_onlight_clicked_19=0x7f080217;
        public static final int calendar_onlight_clicked_2=0x7f080218;
        public static final int calendar_onlight_clicked_20=0x7f080219;
        public static final int calendar_onlight_clicked_21=0x7f08021a;
        public static final int calendar_onlight_clicked_22=0x7f08021b;
        public static final int calendar_onlight_clicked_23=0x7f08021c;
        public static final int calendar_onlight_clicked_24=0x7f08021d;
        public static final int calendar_onlight_clicked_25=0x7f08021e;
        public static final int calendar_onlight_clicked_26=0x7f08021f;
        public static final int calendar_onlight_clicked_27=0x7f080220;
        public static final int calendar_onlight_clicked_28=0x7f080221;
        public static final int calendar_onlight_clicked_29=0x7f080222;
        public static final int calendar_onlight_clicked_3=0x7f080223;
        public static final int calendar_onlight_clicked_30=0x7f080224;
        public static final int calendar_onlight_clicked_31=0x7f080225;
        public static final int calendar_onlight_clicked_4=0x7f080226;
        public static final int calendar_onlight_clicked_5=0x7f080227;
        public static final int calendar_onlight_clicked_6=0x7f080228;
        public static final int calendar_onlight_clicked_7=0x7f080229;
        public static final int calendar_onlight_clicked_8=0x7f08022a;
        public static final int calendar_onlight_clicked_9=0x7f08022b;
        /**
         * The onlight normal set covers days 1 to 31 in 31 entries, 0x7f08022c to 0x7f08024a, with
         * _2 at 0x7f080237 rather than right after _1.
         */
        public static final int calendar_onlight_normal_1=0x7f08022c;
        public static final int calendar_onlight_normal_10=0x7f08022d;
        public static final int calendar_onlight_normal_11=0x7f08022e;
        public static final int calendar_onlight_normal_12=0x7f08022f;
        public static final int calendar_onlight_normal_13=0x7f080230;
        public static final int calendar_onlight_normal_14=0x7f080231;
        public static final int calendar_onlight_normal_15=0x7f080232;
        public static final int calendar_onlight_normal_16=0x7f080233;
        public static final int calendar_onlight_normal_17=0x7f080234;
        public static final int calendar_onlight_normal_18=0x7f080235;
        public static final int calendar_onlight_normal_19=0x7f080236;
        public static final int calendar_onlight_normal_2=0x7f080237;
        public static final int calendar_onlight_normal_20=0x7f080238;
        public static final int calendar_onlight_normal_21=0x7f080239;
        public static final int calendar_onlight_normal_22=0x7f08023a;
        public static final int calendar_onlight_normal_23=0x7f08023b;
        public static final int calendar_onlight_normal_24=0x7f08023c;
        public static final int calendar_onlight_normal_25=0x7f08023d;
        public static final int calendar_onlight_normal_26=0x7f08023e;
        public static final int calendar_onlight_normal_27=0x7f08023f;
        public static final int calendar_onlight_normal_28=0x7f080240;
        public static final int calendar_onlight_normal_29=0x7f080241;
        public static final int calendar_onlight_normal_3=0x7f080242;
        public static final int calendar_onlight_normal_30=0x7f080243;
        public static final int calendar_onlight_normal_31=0x7f080244;
        public static final int calendar_onlight_normal_4=0x7f080245;
        public static final int calendar_onlight_normal_5=0x7f080246;
        public static final int calendar_onlight_normal_6=0x7f080247;
        public static final int calendar_onlight_normal_7=0x7f080248;
        public static final int calendar_onlight_normal_8=0x7f080249;
        public static final int calendar_onlight_normal_9=0x7f08024a;
        /**
         * The today set has days 1 to 31 and no ondark or onlight variant in this class. It runs
         * from 0x7f08024b to 0x7f080269, with _10 at 0x7f08024c and _2 at 0x7f080256.
         */
        public static final int calendar_today_1=0x7f08024b;
        public static final int calendar_today_10=0x7f08024c;
        public static final int calendar_today_11=0x7f08024d;
        public static final int calendar_today_12=0x7f08024e;
        public static final int calendar_today_13=0x7f08024f;
        public static final int calendar_today_14=0x7f080250;
        public static final int calendar_today_15=0x7f080251;
        public static final int calendar_today_16=0x7f080252;
        public static final int calendar_today_17=0x7f080253;
        public static final int calendar_today_18=0x7f080254;
        public static final int calendar_today_19=0x7f080255;
        public static final int calendar_today_2=0x7f080256;
        public static final int calendar_today_20=0x7f080257;
        public static final int calendar_today_21=0x7f080258;
        public static final int calendar_today_22=0x7f080259;
        public static final int calendar_today_23=0x7f08025a;
        public static final int calendar_today_24=0x7f08025b;
        public static final int calendar_today_25=0x7f08025c;
        public static final int calendar_today_26=0x7f08025d;
        public static final int calendar_today_27=0x7f08025e;
        public static final int calendar_today_28=0x7f08025f;
        public static final int calendar_today_29=0x7f080260;
        public static final int calendar_today_3=0x7f080261;
        public static final int calendar_today_30=0x7f080262;
        public static final int calendar_today_31=0x7f080263;
        public static final int calendar_today_4=0x7f080264;
        public static final int calendar_today_5=0x7f080265;
        public static final int calendar_today_6=0x7f080266;
        public static final int calendar_today_7=0x7f080267;
        public static final int calendar_today_8=0x7f080268;
        public static final int calendar_today_9=0x7f080269;
        public static final int calligraphy=0x7f08026a;
        public static final int camera_crop_height=0x7f08026b;
        public static final int camera_crop_width=0x7f08026c;
        public static final int captcha_input_dialog_input_bg=0x7f08026d;
        public static final int card_shadow=0x7f08026e;
        public static final int cba_bayi=0x7f08026f;
        public static final int cba_beijing=0x7f080270;
        public static final int cba_beikong=0x7f080271;
        public static final int cba_fujian=0x7f080272;
        public static final int cba_guangdong=0x7f080273;
        public static final int cba_guangxia=0x7f080274;
        public static final int cba_guangzhou=0x7f080275;
        public static final int cba_jiangsu=0x7f080276;
        public static final int cba_jinlin=0x7f080277;
        public static final int cba_liaoning=0x7f080278;
        public static final int cba_qingdao=0x7f080279;
        public static final int cba_shandong=0x7f08027a;
        public static final int cba_shanghai=0x7f08027b;
        public static final int cba_shanxi=0x7f08027c;
        public static final int cba_shenzhen=0x7f08027d;
        public static final int cba_sichuan=0x7f08027e;
        public static final int cba_tianjin=0x7f08027f;
        public static final int cba_tongxi=0x7f080280;
        public static final int cba_xinjiang=0x7f080281;
        public static final int cba_zhejiang=0x7f080282;
        public static final int check_box_agree_vip_agreement=0x7f080283;
        public static final int checkbox_chat_ai_privacy=0x7f080284;
        public static final int checkbox_off=0x7f080285;
        public static final int checkbox_on=0x7f080286;
        public static final int climbing=0x7f080287;
        public static final int coding=0x7f080288;
        public static final int color_event_item_stroke=0x7f080289;
        public static final int color_home_tab_manager_button_text=0x7f08028a;
        public static final int color_schedule_secondary_text=0x7f08028b;
        public static final int color_schedule_selectable_text=0x7f08028c;
        public static final int color_schedule_selectable_text_month_day=0x7f08028d;
        public static final int color_social_bind_text=0x7f08028e;
        public static final int color_time_text=0x7f08028f;
        public static final int color_wechat_remind_text=0x7f080290;
        public static final int common_bell=0x7f080291;
        public static final int common_more=0x7f080292;
        public static final int common_radio_checked_dark=0x7f080293;
        public static final int common_radio_clicked=0x7f080294;
        public static final int common_radio_normal=0x7f080295;
        public static final int common_radio_normal_dark=0x7f080296;
        public static final int common_radio_single=0x7f080297;
        public static final int common_refresh=0x7f080298;
        public static final int common_sort_new=0x7f080299;
        public static final int cow=0x7f08029a;
        public static final int csl_bjga=0x7f08029b;
        public static final int csl_bjrh=0x7f08029c;
        public static final int csl_ccyt=0x7f08029d;
        public static final int csl_cqsw=0x7f08029e;
        public static final int csl_dlyf=0x7f08029f;
        public static final int csl_gzfl=0x7f0802a0;
        public static final int csl_gzhd=0x7f0802a1;
        public static final int csl_gzhf=0x7f0802a2;
        public static final int csl_hbhxxf=0x7f0802a3;
        public static final int csl_hnjy=0x7f0802a4;
        public static final int csl_jssn=0x7f0802a5;
        public static final int csl_sdln=0x7f0802a6;
        public static final int csl_shsg=0x7f0802a7;
        public static final int csl_shsh=0x7f0802a8;
        public static final int csl_szjzy=0x7f0802a9;
        public static final int csl_tjqj=0x7f0802aa;
        public static final int csl_tjtd=0x7f0802ab;
        public static final int csl_whze=0x7f0802ac;
        public static final int curriculum=0x7f0802ad;
        public static final int custom_tab_indicator=0x7f0802ae;
        public static final int custom_tab_indicator_divider=0x7f0802af;
        public static final int custom_tab_indicator_selected=0x7f0802b0;
        public static final int custom_tab_indicator_selected_focused=0x7f0802b1;
        public static final int custom_tab_indicator_selected_pressed=0x7f0802b2;
        public static final int custom_tab_indicator_unselected=0x7f0802b3;
        public static final int custom_tab_indicator_unselected_focused=0x7f0802b4;
        public static final int custom_tab_indicator_unselected_pressed=0x7f0802b5;
        public static final int day_view=0x7f0802b6;
        public static final int day_view_selected=0x7f0802b7;
        public static final int def=0x7f0802b8;
        public static final int def_qq=0x7f0802b9;
        public static final int default_dsm=0x7f0802ba;
        public static final int design_fab_background=0x7f0802bb;
        public static final int design_ic_visibility=0x7f0802bc;
        public static final int design_ic_visibility_off=0x7f0802bd;
        public static final int design_password_eye=0x7f0802be;
        public static final int design_snackbar_background=0x7f0802bf;
        public static final int dialog_custom_bg=0x7f0802c0;
        public static final int dialog_shadow=0x7f0802c1;
        public static final int discover_item_divider_out_bg=0x7f0802c2;
        public static final int discovery_drawer_new=0x7f0802c3;
        public static final int discovery_drawer_setting=0x7f0802c4;
        public static final int discovery_edit_add=0x7f0802c5;
        public static final int discovery_edit_delete=0x7f0802c6;
        public static final int discovery_edit_rename=0x7f0802c7;
        public static final int discovery_excel=0x7f0802c8;
        public static final int discovery_goals=0x7f0802c9;
        public static final int discovery_list_calendar=0x7f0802ca;
        public static final int discovery_list_goal=0x7f0802cb;
        public static final int discovery_list_message=0x7f0802cc;
        public static final int discovery_list_reminder=0x7f0802cd;
        public static final int discovery_list_schedule=0x7f0802ce;
        public static final int discovery_list_subscriptions=0x7f0802cf;
        public static final int discovery_list_wishlist=0x7f0802d0;
        public static final int discovery_message=0x7f0802d1;
        public static final int discovery_nav_more=0x7f0802d2;
        public static final int discovery_page_default=0x7f0802d3;
        public static final int discovery_pan=0x7f0802d4;
        public static final int discovery_timestamp=0x7f0802d5;
        public static final int divider=0x7f0802d6;
        public static final int divider_16_left_margin_divider=0x7f0802d7;
        public static final int dog=0x7f0802d8;
        public static final int doitnow=0x7f0802d9;
        public static final int down_nav_anim=0x7f0802da;
        public static final int dragon=0x7f0802db;
        public static final int drawer_filter_onlight=0x7f0802dc;
        public static final int drawer_newsort_onlight=0x7f0802dd;
        public static final int drawer_note_onlight=0x7f0802de;
        public static final int drawer_sort_onlight=0x7f0802df;
        public static final int drawer_tag_onlight=0x7f0802e0;
        /**
         * In the dsm color sets the suffix is a single digit from 0 to 9, so text order and number
         * order agree. With the values as they stand, the _0 id plus n gives _n: 0x7f0802e1 plus 4
         * is 0x7f0802e5, which is dsm_blue_white_4. Adding a _10 would sort it between _1 and _2
         * and break this.
         */
        public static final int dsm_blue_white_0=0x7f0802e1;
        public static final int dsm_blue_white_1=0x7f0802e2;
        public static final int dsm_blue_white_2=0x7f0802e3;
        public static final int dsm_blue_white_3=0x7f0802e4;
        public static final int dsm_blue_white_4=0x7f0802e5;
        public static final int dsm_blue_white_5=0x7f0802e6;
        public static final int dsm_blue_white_6=0x7f0802e7;
        public static final int dsm_blue_white_7=0x7f0802e8;
        public static final int dsm_blue_white_8=0x7f0802e9;
        public static final int dsm_blue_white_9=0x7f0802ea;
        public static final int dsm_btn_add=0x7f0802eb;
        public static final int dsm_icon_memorial_info=0x7f0802ec;
        public static final int dsm_icon_memorial_white=0x7f0802ed;
        public static final int dsm_img_default1_l=0x7f0802ee;
        public static final int dsm_img_nationalday_l=0x7f0802ef;
        public static final int dsm_img_newyear_l=0x7f0802f0;
        public static final int dsm_img_springfestival_l=0x7f0802f1;
        public static final int dsm_info_dialog_memorial=0x7f0802f2;
        /**
         * Same layout as the blue_white set, with ten entries from 0x7f0802f3 (_0) to 0x7f0802fc
         * (_9). The n is only valid from 0 to 9, and any other value lands on a neighbouring
         * drawable.
         */
        public static final int dsm_orange_white_0=0x7f0802f3;
        public static final int dsm_orange_white_1=0x7f0802f4;
        public static final int dsm_orange_white_2=0x7f0802f5;
        public static final int dsm_orange_white_3=0x7f0802f6;
        public static final int dsm_orange_white_4=0x7f0802f7;
        public static final int dsm_orange_white_5=0x7f0802f8;
        public static final int dsm_orange_white_6=0x7f0802f9;
        public static final int dsm_orange_white_7=0x7f0802fa;
        public static final int dsm_orange_white_8=0x7f0802fb;
        public static final int dsm_orange_white_9=0x7f0802fc;
        /**
         * Only the edit_cal sign has an _ondark partner in this class. dsm_sign_today has none, so
         * a name built by appending _ondark finds nothing for it.
         */
        public static final int dsm_sign_edit_cal=0x7f0802fd;
        public static final int dsm_sign_edit_cal_ondark=0x7f0802fe;
        public static final int dsm_sign_today=0x7f0802ff;
        /**
         * Ten entries from 0x7f080300 (_0) to 0x7f080309 (_9). This set starts right after
         * dsm_sign_today and ends right before dsm_white_orange_0.
         */
        public static final int dsm_white_blue_0=0x7f080300;
        public static final int dsm_white_blue_1=0x7f080301;
        public static final int dsm_white_blue_2=0x7f080302;
        public static final int dsm_white_blue_3=0x7f080303;
        public static final int dsm_white_blue_4=0x7f080304;
        public static final int dsm_white_blue_5=0x7f080305;
        public static final int dsm_white_blue_6=0x7f080306;
        public static final int dsm_white_blue_7=0x7f080307;
        public static final int dsm_white_blue_8=0x7f080308;
        public static final int dsm_white_blue_9=0x7f080309;
        /**
         * Ten entries from 0x7f08030a (_0) to 0x7f080313 (_9). The next id, 0x7f080314, belongs to
         * event_rectangular_below, not to a _10.
         */
        public static final int dsm_white_orange_0=0x7f08030a;
        public static final int dsm_white_orange_1=0x7f08030b;
        public static final int dsm_white_orange_2=0x7f08030c;
        public static final int dsm_white_orange_3=0x7f08030d;
        public static final int dsm_white_orange_4=0x7f08030e;
        public static final int dsm_white_orange_5=0x7f08030f;
        public static final int dsm_white_orange_6=0x7f080310;
        public static final int dsm_white_orange_7=0x7f080311;
        public static final int dsm_white_orange_8=0x7f080312;
        public static final int dsm_white_orange_9=0x7f080313;
        public static final int event_rectangular_below=0x7f080314;
    }
