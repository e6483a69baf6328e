/*
 * Maps drawable resource names to integer resource IDs, held as public static final int constants
 * on a final class that cannot be instantiated; callers pass these ints to Android APIs such as
 * Resources.getDrawable or ImageView.setImageResource. There are no methods and no mutable state,
 * so nothing here depends on call order. Every value has the same 0x7f08 upper half, and within
 * each of the three unbroken runs of declarations the IDs rise by exactly one per line. Each field
 * is a compile-time constant, so Java copies its value into any class that reads it, and a changed
 * value reaches a caller only when that caller is recompiled.
 */
package cn.cynevik.assistant.android;

/**
 * The final modifier and the private constructor at the bottom mean the type can be neither
 * subclassed nor instantiated, so values are reached only through the class name. Every field is
 * public static final int with a literal initializer. That makes each one a constant expression,
 * usable as a switch case label or an annotation argument, and there is no per-object cost because
 * there is nothing to construct.
 */
public final class R$drawable {
        /**
         * Reading an ID: the top byte 0x7f is the application package field, the next byte 0x08 is
         * the resource type shared by every constant here, and the low 16 bits are the entry
         * index. So 0x7f080197 is entry 0x0197, or 407, and in decimal, as it shows up when the
         * int is logged, it is 2130706432 + 524288 + 407 = 2131231127. From here through
         * event_rectangular_below the declarations form one run of 382 entries, 0x197 to 0x314,
         * each one above the line before.
         */
        public static final int btn_record_linefeed=0x7f080197;
        public static final int btn_record_mark=0x7f080198;
        /**
         * The pause and start constants are one apart only because "pause" sorts before "start".
         * Code that toggles between them has to name each constant, not add or subtract 1 from the
         * current ID, because the spacing follows the names, not their meaning.
         */
        public static final int btn_recordplay_pause=0x7f080199;
        public static final int btn_recordplay_start=0x7f08019a;
        /**
         * The three btn_right_ entries sit together at 0x19b to 0x19d. The _false and _true pair
         * are adjacent, with _false first because its name sorts earlier.
         */
        public static final int btn_right_bottom_selector=0x7f08019b;
        public static final int btn_right_false=0x7f08019c;
        public static final int btn_right_true=0x7f08019d;
        /**
         * The _light and _night variants are consecutive, 0x19e and 0x19f. The int carries no
         * theme information of its own; both share the package and type bytes and differ only in
         * the entry index, so a caller choosing by theme must test a mode flag and then pick one
         * of the two constants.
         */
        public static final int button_dialogx_material_light=0x7f08019e;
        public static final int button_dialogx_material_night=0x7f08019f;
        public static final int buybuybuy=0x7f0801a0;
        public static final int cal_drawer_calsetting_onlight=0x7f0801a1;
        public static final int cal_drawer_search_onlight=0x7f0801a2;
        public static final int cal_pop_menu=0x7f0801a3;
        /**
         * Six view kinds each come as an _ondark/_onlight pair, and within each pair the _onlight
         * ID is the _ondark ID plus 1 because "ondark" sorts before "onlight"; week, for example,
         * is 0x1aa and 0x1ab. Month and monthly, and week and weekly, are separate constants:
         * calendar_drawer_view_month_ondark is 0x1a6 while calendar_drawer_view_monthly_ondark is
         * 0x1a8, so a lookup keyed on one name never lands on the other.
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
         * The 31 day constants from 0x1b0 to 0x1ce follow the string order of their names, not
         * numeric order: _1, _10 through _19, _2, _20 through _29, _3, _30, _31, then _4 through
         * _9. Day d is therefore not at the _1 value plus (d - 1). For example, _1 plus 1 is
         * 0x1b1, which is _10, while calendar_ondark_clicked_2 is 0x1bb. Code that turns a day
         * number into one of these IDs needs a table or a name lookup.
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
        /**
         * Offsets from _1 across the set: day 1 is 0, days 10 to 19 are 1 to 10, day 2 is 11, days
         * 20 to 29 are 12 to 21, day 3 is 22, days 30 and 31 are 23 and 24, and days 4 to 9 are 25
         * to 30. Check with day 9: 0x1b0 + 30 = 0x1ce, which matches calendar_ondark_clicked_9.
         */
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
         * The homenav set repeats the same 31-name order starting at 0x1cf, so its day offsets
         * match the clicked set above. The clicked set is exactly 31 entries long, so
         * calendar_ondark_homenav_d equals calendar_ondark_clicked_d + 31 (0x1f) for d from 1 to
         * 31; for day 31 that gives 0x1c8 + 0x1f = 0x1e7.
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
         * The ondark_normal set continues at 0x1ee in the same order, one more block of 31 further
         * on. Day 20, for example, is 0x1ee + 12 = 0x1fa, matching calendar_ondark_normal_20.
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
         * The onlight sets come after the three ondark sets, so an onlight_clicked ID is the
         * matching ondark_clicked ID plus 93 (three blocks of 31, 0x5d). Day 15: 0x1b6 + 0x5d =
         * 0x213, which is calendar_onlight_clicked_15. A switch between the two looks by name does
         * not depend on this spacing; adding 93 to the int does.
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
         * The onlight_normal set starts at 0x22c, 62 (0x3e) past ondark_normal's 0x1ee, because
         * two blocks of 31 lie between matching entries: the remainder of ondark_normal and the
         * whole of onlight_clicked. Day 9: 0x20c + 0x3e = 0x24a, which is
         * calendar_onlight_normal_9.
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
         * calendar_today is a single 31-entry set from 0x24b to 0x269 with no ondark/onlight
         * split, ordered by name like the sets above. Day 3 is 0x24b + 22 = 0x261 and day 30 is
         * 0x24b + 23 = 0x262, so those two sit side by side even though they are 27 days apart.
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
        /**
         * Both camera_crop_ entries carry the same 0x08 type byte as every other field in this
         * class, so whatever their names suggest, they are drawable-type entries and are resolved
         * through drawable APIs.
         */
        public static final int camera_crop_height=0x7f08026b;
        public static final int camera_crop_width=0x7f08026c;
        public static final int captcha_input_dialog_input_bg=0x7f08026d;
        public static final int card_shadow=0x7f08026e;
        /**
         * The twenty cba_ constants span 0x26f to 0x282 in name order. The suffixes are words, not
         * numbers, so there is no arithmetic from a key to an ID. A caller either keeps its own
         * mapping or builds the name and resolves it at runtime with Resources.getIdentifier(name,
         * "drawable", packageName), which returns 0 when no such drawable exists, so the result
         * needs a check before it is passed on.
         */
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
        /**
         * checkbox_off and checkbox_on are adjacent at 0x285 and 0x286.
         * check_box_agree_vip_agreement and checkbox_chat_ai_privacy sort ahead of them because
         * "check_" and "checkbox_c" both come before "checkbox_o".
         */
        public static final int check_box_agree_vip_agreement=0x7f080283;
        public static final int checkbox_chat_ai_privacy=0x7f080284;
        public static final int checkbox_off=0x7f080285;
        public static final int checkbox_on=0x7f080286;
        public static final int climbing=0x7f080287;
        public static final int coding=0x7f080288;
        /**
         * These color_ names are entries of type 0x08 like every other constant here, so despite
         * the prefix they belong to the drawable type and are looked up through drawable APIs.
         * Eight of them run consecutively from 0x289 to 0x290.
         */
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
        /**
         * Five common_radio_ variants occupy 0x293 to 0x297. A _dark suffix does not always mean
         * "plain ID plus one" here: common_radio_normal is 0x295 and common_radio_normal_dark is
         * 0x296, but common_radio_checked_dark is the lowest of the five and is followed by
         * common_radio_clicked.
         */
        public static final int common_radio_checked_dark=0x7f080293;
        public static final int common_radio_clicked=0x7f080294;
        public static final int common_radio_normal=0x7f080295;
        public static final int common_radio_normal_dark=0x7f080296;
        public static final int common_radio_single=0x7f080297;
        public static final int common_refresh=0x7f080298;
        public static final int common_sort_new=0x7f080299;
        public static final int cow=0x7f08029a;
        /**
         * The eighteen csl_ constants run from 0x29b to 0x2ac in name order. Like the cba_ set
         * above, the suffixes are short letter codes with no numeric part, so each one must be
         * chosen by name.
         */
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
        /**
         * Eight custom_tab_indicator entries occupy 0x2ae to 0x2b5: the base name, _divider, then
         * selected and unselected, each in plain, _focused and _pressed forms. Within each state
         * the order is plain, focused, pressed, so unselected_X equals selected_X + 3; for
         * pressed, 0x2b2 + 3 = 0x2b5.
         */
        public static final int custom_tab_indicator=0x7f0802ae;
        public static final int custom_tab_indicator_divider=0x7f0802af;
        public static final int custom_tab_indicator_selected=0x7f0802b0;
        public static final int custom_tab_indicator_selected_focused=0x7f0802b1;
        public static final int custom_tab_indicator_selected_pressed=0x7f0802b2;
        public static final int custom_tab_indicator_unselected=0x7f0802b3;
        public static final int custom_tab_indicator_unselected_focused=0x7f0802b4;
        public static final int custom_tab_indicator_unselected_pressed=0x7f0802b5;
        /**
         * day_view and day_view_selected are adjacent (0x2b6, 0x2b7). The selected form is one
         * higher because its name extends the plain one, the same pattern weekly_view and
         * weekly_view_selected follow much further down.
         */
        public static final int day_view=0x7f0802b6;
        public static final int day_view_selected=0x7f0802b7;
        public static final int def=0x7f0802b8;
        public static final int def_qq=0x7f0802b9;
        public static final int default_dsm=0x7f0802ba;
        /**
         * Five design_ entries run from 0x2bb to 0x2bf. design_ic_visibility and
         * design_ic_visibility_off are consecutive, with the _off form one higher.
         */
        public static final int design_fab_background=0x7f0802bb;
        public static final int design_ic_visibility=0x7f0802bc;
        public static final int design_ic_visibility_off=0x7f0802bd;
        public static final int design_password_eye=0x7f0802be;
        public static final int design_snackbar_background=0x7f0802bf;
        public static final int dialog_custom_bg=0x7f0802c0;
        public static final int dialog_shadow=0x7f0802c1;
        public static final int discover_item_divider_out_bg=0x7f0802c2;
        /**
         * The discovery_ group holds 19 entries from 0x2c3 to 0x2d5. Its seven discovery_list_
         * names form a contiguous block at 0x2ca to 0x2d0, so they can be listed in that order but
         * not matched by arithmetic with the unprefixed discovery_ names such as discovery_goals
         * at 0x2c9.
         */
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
         * The four dsm_ colour-pair sets each hold ten entries with single-digit suffixes 0 to 9.
         * For one-digit suffixes string order and numeric order agree, so here, unlike the
         * calendar day sets, digit d sits at the _0 value plus d: dsm_blue_white_7 is 0x2e1 + 7 =
         * 0x2e8.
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
        /**
         * The four dsm_img_ entries are consecutive from 0x2ee to 0x2f1 in name order. Each ends
         * in _l, and the first is the only one with a digit in its name.
         */
        public static final int dsm_img_default1_l=0x7f0802ee;
        public static final int dsm_img_nationalday_l=0x7f0802ef;
        public static final int dsm_img_newyear_l=0x7f0802f0;
        public static final int dsm_img_springfestival_l=0x7f0802f1;
        public static final int dsm_info_dialog_memorial=0x7f0802f2;
        /**
         * dsm_orange_white_0 is at 0x2f3, so dsm_orange_white_d is 0x2f3 + d for d from 0 to 9;
         * for example, d = 9 gives 0x2fc.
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
         * dsm_sign_edit_cal and its _ondark variant are adjacent at 0x2fd and 0x2fe, and
         * dsm_sign_today follows at 0x2ff.
         */
        public static final int dsm_sign_edit_cal=0x7f0802fd;
        public static final int dsm_sign_edit_cal_ondark=0x7f0802fe;
        public static final int dsm_sign_today=0x7f0802ff;
        /**
         * dsm_white_blue_d is dsm_blue_white_d + 31. The gap is the ten blue_white entries plus
         * the 21 other dsm_ names that sort between the two sets. Check with d = 4: 0x2e5 + 0x1f =
         * 0x304, matching dsm_white_blue_4.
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
         * dsm_white_orange_0 directly follows dsm_white_blue_9, so dsm_white_orange_d equals
         * dsm_white_blue_d + 10; d = 7 gives 0x307 + 10 = 0x311.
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
        /**
         * This closes the first run at 0x314, entry 788, or 2131231508 in decimal.
         */
        public static final int event_rectangular_below=0x7f080314;

  /**
   * A second run of 741 entries starts here at 0x5da, entry 1498, or 2131232218 in decimal. It
   * climbs by one per line through icons_weather_514heavyfog at 0x8be.
   */
  public static final int ic_more_block_double_link = 0x7f0805da;

  public static final int ic_more_block_double_link_dark = 0x7f0805db;

  /**
   * Most ic_more_ images come as a plain name plus a _dark name one ID higher, because the suffix
   * extends the plain name and sorts right after it; ic_more_code is 0x5df and ic_more_code_dark
   * is 0x5e0. ic_more_close at 0x5de stands alone, between ic_more_block_expression_dark and
   * ic_more_code.
   */
  public static final int ic_more_block_expression = 0x7f0805dc;

  public static final int ic_more_block_expression_dark = 0x7f0805dd;

  public static final int ic_more_close = 0x7f0805de;

  public static final int ic_more_code = 0x7f0805df;

  public static final int ic_more_code_dark = 0x7f0805e0;

  public static final int ic_more_contract = 0x7f0805e1;

  /**
   * ic_more_double_link at 0x5e2 is a separate entry from ic_more_block_double_link at 0x5da; the
   * word "block" moves the name, and so the ID, eight places earlier.
   */
  public static final int ic_more_double_link = 0x7f0805e2;

  public static final int ic_more_double_link_dark = 0x7f0805e3;

  public static final int ic_more_illustration = 0x7f0805e4;

  public static final int ic_more_inline_expression = 0x7f0805e5;

  public static final int ic_more_inline_expression_dark = 0x7f0805e6;

  public static final int ic_more_link = 0x7f0805e7;

  public static final int ic_more_link_dark = 0x7f0805e8;

  /**
   * The five ic_more_popup_ entries form a contiguous block at 0x5e9 to 0x5ed, sitting between
   * ic_more_link_dark and ic_more_selected_mark in name order.
   */
  public static final int ic_more_popup_aim = 0x7f0805e9;

  public static final int ic_more_popup_bottom_arrow = 0x7f0805ea;

  public static final int ic_more_popup_goals = 0x7f0805eb;

  public static final int ic_more_popup_menu = 0x7f0805ec;

  public static final int ic_more_popup_message = 0x7f0805ed;

  public static final int ic_more_selected_mark = 0x7f0805ee;

  public static final int ic_more_share = 0x7f0805ef;

  public static final int ic_more_slice = 0x7f0805f0;

  public static final int ic_more_slice_dark = 0x7f0805f1;

  public static final int ic_more_unlink = 0x7f0805f2;

  public static final int ic_more_unlink_dark = 0x7f0805f3;

  public static final int ic_more_upgrade = 0x7f0805f4;

  public static final int ic_msg_btn_chat = 0x7f0805f5;

  /**
   * The four bubble constants are ordered left_ondark, left_onlight, right_ondark, right_onlight,
   * so each right_ ID is the matching left_ ID plus 2: left_ondark 0x5f6 pairs with right_ondark
   * 0x5f8.
   */
  public static final int ic_msg_bubble_left_ondark = 0x7f0805f6;

  public static final int ic_msg_bubble_left_onlight = 0x7f0805f7;

  public static final int ic_msg_bubble_right_ondark = 0x7f0805f8;

  public static final int ic_msg_bubble_right_onlight = 0x7f0805f9;

  public static final int ic_msg_chat_panel_emoji = 0x7f0805fa;

  public static final int ic_msg_chat_panel_ext_img_onlight = 0x7f0805fb;

  public static final int ic_msg_chat_panel_ext_note_onlight = 0x7f0805fc;

  public static final int ic_msg_chat_panel_ext_sch_onlight = 0x7f0805fd;

  public static final int ic_msg_chat_panel_ext_todo_onlight = 0x7f0805fe;

  public static final int ic_msg_chat_panel_more = 0x7f0805ff;

  /**
   * The mosaic avatar pair follows the ondark-then-onlight order, 0x600 and 0x601.
   */
  public static final int ic_msg_secret_avatar_mosaic_ondark = 0x7f080600;

  public static final int ic_msg_secret_avatar_mosaic_onlight = 0x7f080601;

  public static final int ic_msg_tips_safechat_onlight = 0x7f080602;

  public static final int ic_mtrl_checked_circle = 0x7f080603;

  public static final int ic_mtrl_chip_checked_black = 0x7f080604;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080605;

  public static final int ic_mtrl_chip_close_circle = 0x7f080606;

  /**
   * The ic_nav_ group covers 40 consecutive IDs from 0x607 to 0x62e, in name order.
   */
  public static final int ic_nav_add = 0x7f080607;

  public static final int ic_nav_add_menu = 0x7f080608;

  public static final int ic_nav_addition = 0x7f080609;

  public static final int ic_nav_addition_dark = 0x7f08060a;

  public static final int ic_nav_back = 0x7f08060b;

  public static final int ic_nav_back_white = 0x7f08060c;

  public static final int ic_nav_calendar = 0x7f08060d;

  public static final int ic_nav_edit = 0x7f08060e;

  public static final int ic_nav_flashback = 0x7f08060f;

  /**
   * The three footer-plus names come in the order click_light, default_light, normal_dark (0x610
   * to 0x612), so the dark form is not one past a light form with the same middle word.
   */
  public static final int ic_nav_footer_plus_click_light = 0x7f080610;

  public static final int ic_nav_footer_plus_default_light = 0x7f080611;

  public static final int ic_nav_footer_plus_normal_dark = 0x7f080612;

  public static final int ic_nav_home_add = 0x7f080613;

  public static final int ic_nav_home_user = 0x7f080614;

  public static final int ic_nav_home_voice = 0x7f080615;

  public static final int ic_nav_list = 0x7f080616;

  public static final int ic_nav_more_v = 0x7f080617;

  public static final int ic_nav_ondark_listedit = 0x7f080618;

  public static final int ic_nav_onlight_sort = 0x7f080619;

  /**
   * Each of remove and replace has six names in the same order: plain, _dark, _disable_dark,
   * _disable_light, _enable_dark, _enable_light. ic_nav_remove starts at 0x61a, so
   * ic_nav_remove_enable_light is 0x61a + 5 = 0x61f.
   */
  public static final int ic_nav_remove = 0x7f08061a;

  public static final int ic_nav_remove_dark = 0x7f08061b;

  public static final int ic_nav_remove_disable_dark = 0x7f08061c;

  public static final int ic_nav_remove_disable_light = 0x7f08061d;

  public static final int ic_nav_remove_enable_dark = 0x7f08061e;

  public static final int ic_nav_remove_enable_light = 0x7f08061f;

  /**
   * Since the remove set is exactly six entries and the replace set has the same suffix order,
   * ic_nav_replace_X equals ic_nav_remove_X + 6; for example, 0x61f + 6 = 0x625 for _enable_light.
   */
  public static final int ic_nav_replace = 0x7f080620;

  public static final int ic_nav_replace_dark = 0x7f080621;

  public static final int ic_nav_replace_disable_dark = 0x7f080622;

  public static final int ic_nav_replace_disable_light = 0x7f080623;

  public static final int ic_nav_replace_enable_dark = 0x7f080624;

  public static final int ic_nav_replace_enable_light = 0x7f080625;

  public static final int ic_nav_round_back = 0x7f080626;

  public static final int ic_nav_saying_ondark = 0x7f080627;

  public static final int ic_nav_search = 0x7f080628;

  public static final int ic_nav_setting = 0x7f080629;

  /**
   * ic_nav_subs_off and ic_nav_subs_on are adjacent at 0x62a and 0x62b, with off first by name
   * order.
   */
  public static final int ic_nav_subs_off = 0x7f08062a;

  public static final int ic_nav_subs_on = 0x7f08062b;

  public static final int ic_nav_sync = 0x7f08062c;

  public static final int ic_nav_timestamp_list = 0x7f08062d;

  public static final int ic_nav_tree = 0x7f08062e;

  public static final int ic_network_wrong = 0x7f08062f;

  public static final int ic_new_note = 0x7f080630;

  /**
   * The numbered note icons come as _click/_default pairs for 18, 19 and 20, with _click first
   * because it sorts before _default; ic_note_19_click is 0x633 and ic_note_19_default is 0x634.
   * The size sets are also consecutive, so the next size's click is the current default plus 1.
   */
  public static final int ic_note_18_click = 0x7f080631;

  public static final int ic_note_18_default = 0x7f080632;

  public static final int ic_note_19_click = 0x7f080633;

  public static final int ic_note_19_default = 0x7f080634;

  public static final int ic_note_20_click = 0x7f080635;

  public static final int ic_note_20_default = 0x7f080636;

  public static final int ic_note_add = 0x7f080637;

  public static final int ic_note_ai_pop_quicknote = 0x7f080638;

  public static final int ic_note_detail_locked = 0x7f080639;

  public static final int ic_note_editor_done = 0x7f08063a;

  public static final int ic_note_editor_redo = 0x7f08063b;

  public static final int ic_note_editor_undo = 0x7f08063c;

  /**
   * The add and close float buttons each have a _dark partner one ID higher (0x63d/0x63e and
   * 0x63f/0x640). The other float-button names from _default onward come singly.
   */
  public static final int ic_note_float_btn_add = 0x7f08063d;

  public static final int ic_note_float_btn_add_dark = 0x7f08063e;

  public static final int ic_note_float_btn_close = 0x7f08063f;

  public static final int ic_note_float_btn_close_dark = 0x7f080640;

  public static final int ic_note_float_btn_default = 0x7f080641;

  public static final int ic_note_float_btn_markdown = 0x7f080642;

  public static final int ic_note_float_btn_new_cate = 0x7f080643;

  public static final int ic_note_float_btn_quicknote = 0x7f080644;

  public static final int ic_note_float_btn_voice = 0x7f080645;

  public static final int ic_note_font_toolbar_shadow = 0x7f080646;

  /**
   * The seven ic_note_list_ entries from 0x647 to 0x64d are ordered by name: markdown_mode,
   * mindmap, note_simple_mode, outline, source_mode, voice_flash, voice_note.
   */
  public static final int ic_note_list_markdown_mode = 0x7f080647;

  public static final int ic_note_list_mindmap = 0x7f080648;

  public static final int ic_note_list_note_simple_mode = 0x7f080649;

  public static final int ic_note_list_outline = 0x7f08064a;

  public static final int ic_note_list_source_mode = 0x7f08064b;

  public static final int ic_note_list_voice_flash = 0x7f08064c;

  public static final int ic_note_list_voice_note = 0x7f08064d;

  /**
   * The auto-complete background pair uses _dark and _white suffixes (0x64e, 0x64f) rather than
   * the ondark/onlight wording used elsewhere, so code that builds names by suffix has to use
   * these exact endings.
   */
  public static final int ic_note_member_auto_complete_bg_dark = 0x7f08064e;

  public static final int ic_note_member_auto_complete_bg_white = 0x7f08064f;

  public static final int ic_note_mindmap_mode = 0x7f080650;

  public static final int ic_note_outline_mode = 0x7f080651;

  public static final int ic_note_outline_switch = 0x7f080652;

  public static final int ic_note_search_bar_bg = 0x7f080653;

  /**
   * ic_note_settings_add and _minus sit at 0x654 and 0x655; the tag and task pairs after them
   * follow the same name-order rule, selected before unselected and checked before unchecked.
   */
  public static final int ic_note_settings_add = 0x7f080654;

  public static final int ic_note_settings_minus = 0x7f080655;

  public static final int ic_note_tag_selected = 0x7f080656;

  public static final int ic_note_tag_unselected = 0x7f080657;

  public static final int ic_note_task_checked = 0x7f080658;

  public static final int ic_note_task_unchecked = 0x7f080659;

  public static final int ic_note_toolbar_close = 0x7f08065a;

  public static final int ic_note_toolbar_font = 0x7f08065b;

  public static final int ic_note_toolbar_image = 0x7f08065c;

  public static final int ic_note_toolbar_list = 0x7f08065d;

  public static final int ic_note_toolbar_markdown_keyboard = 0x7f08065e;

  public static final int ic_note_toolbar_more = 0x7f08065f;

  public static final int ic_note_toolbar_table = 0x7f080660;

  public static final int ic_note_toolbar_vertical_divider = 0x7f080661;

  public static final int ic_note_toolbar_vertical_divider_dark = 0x7f080662;

  /**
   * The short-detail voice pause and play icons are adjacent, 0x663 then 0x664, with pause first
   * by name order.
   */
  public static final int ic_note_voice_short_detail_pause = 0x7f080663;

  public static final int ic_note_voice_short_detail_play = 0x7f080664;

  public static final int ic_notebook_bottom_add = 0x7f080665;

  public static final int ic_notebook_bottom_newsort = 0x7f080666;

  public static final int ic_outline_bottom_bar_item_add = 0x7f080667;

  public static final int ic_outline_bottom_bar_item_node_tree = 0x7f080668;

  /**
   * The thirteen outline keyboard entries run from 0x669 to 0x675. The heading icons font_h1,
   * font_h2 and font_h3 are consecutive at 0x66d to 0x66f, so font_hN is 0x66c + N for N from 1 to
   * 3.
   */
  public static final int ic_outline_keyboard_bullet_list = 0x7f080669;

  public static final int ic_outline_keyboard_code_block = 0x7f08066a;

  public static final int ic_outline_keyboard_dash_list = 0x7f08066b;

  public static final int ic_outline_keyboard_font_color = 0x7f08066c;

  public static final int ic_outline_keyboard_font_h1 = 0x7f08066d;

  public static final int ic_outline_keyboard_font_h2 = 0x7f08066e;

  public static final int ic_outline_keyboard_font_h3 = 0x7f08066f;

  public static final int ic_outline_keyboard_font_text = 0x7f080670;

  public static final int ic_outline_keyboard_math_block = 0x7f080671;

  public static final int ic_outline_keyboard_ordered_list = 0x7f080672;

  public static final int ic_outline_keyboard_quote_block = 0x7f080673;

  public static final int ic_outline_keyboard_text = 0x7f080674;

  public static final int ic_outline_keyboard_todo_list = 0x7f080675;

  /**
   * Twelve outline menu entries run from 0x676 to 0x681. shift_return, shift_tab and tab sit at
   * 0x67d, 0x67e and 0x67f, so the tab entry is one past its shift form.
   */
  public static final int ic_outline_menu_item_delete = 0x7f080676;

  public static final int ic_outline_menu_item_downward = 0x7f080677;

  public static final int ic_outline_menu_item_font = 0x7f080678;

  public static final int ic_outline_menu_item_image = 0x7f080679;

  public static final int ic_outline_menu_item_left = 0x7f08067a;

  public static final int ic_outline_menu_item_replace = 0x7f08067b;

  public static final int ic_outline_menu_item_right = 0x7f08067c;

  public static final int ic_outline_menu_item_shift_return = 0x7f08067d;

  public static final int ic_outline_menu_item_shift_tab = 0x7f08067e;

  public static final int ic_outline_menu_item_tab = 0x7f08067f;

  public static final int ic_outline_menu_item_table = 0x7f080680;

  public static final int ic_outline_menu_item_upward = 0x7f080681;

  /**
   * The seven more-popup entries occupy 0x682 to 0x688, with move_down at 0x686 one ID below
   * move_up.
   */
  public static final int ic_page_note_more_popup_background = 0x7f080682;

  public static final int ic_page_note_more_popup_comment = 0x7f080683;

  public static final int ic_page_note_more_popup_copy = 0x7f080684;

  public static final int ic_page_note_more_popup_delete = 0x7f080685;

  public static final int ic_page_note_more_popup_move_down = 0x7f080686;

  public static final int ic_page_note_more_popup_move_up = 0x7f080687;

  public static final int ic_page_note_more_popup_new_column = 0x7f080688;

  /**
   * The page-note toolbar set is sixteen entries from 0x689 to 0x698, arranged as eight
   * plain/_dark pairs, close, divider and six menu items, so each _dark ID is its plain ID plus 1;
   * menu_item_more is 0x695 and its dark form 0x696.
   */
  public static final int ic_page_note_tool_bar_close = 0x7f080689;

  public static final int ic_page_note_tool_bar_close_dark = 0x7f08068a;

  public static final int ic_page_note_tool_bar_divider = 0x7f08068b;

  public static final int ic_page_note_tool_bar_divider_dark = 0x7f08068c;

  public static final int ic_page_note_tool_bar_menu_item_add = 0x7f08068d;

  public static final int ic_page_note_tool_bar_menu_item_add_dark = 0x7f08068e;

  public static final int ic_page_note_tool_bar_menu_item_font = 0x7f08068f;

  public static final int ic_page_note_tool_bar_menu_item_font_dark = 0x7f080690;

  public static final int ic_page_note_tool_bar_menu_item_image = 0x7f080691;

  public static final int ic_page_note_tool_bar_menu_item_image_dark = 0x7f080692;

  public static final int ic_page_note_tool_bar_menu_item_list = 0x7f080693;

  public static final int ic_page_note_tool_bar_menu_item_list_dark = 0x7f080694;

  public static final int ic_page_note_tool_bar_menu_item_more = 0x7f080695;

  public static final int ic_page_note_tool_bar_menu_item_more_dark = 0x7f080696;

  public static final int ic_page_note_tool_bar_menu_item_replace = 0x7f080697;

  public static final int ic_page_note_tool_bar_menu_item_replace_dark = 0x7f080698;

  /**
   * The four ic_pay_ entries run from 0x699 to 0x69c in name order, with the dialog background and
   * crown between the two payment-method icons.
   */
  public static final int ic_pay_alipay = 0x7f080699;

  public static final int ic_pay_dialog_bg = 0x7f08069a;

  public static final int ic_pay_dialog_crown = 0x7f08069b;

  public static final int ic_pay_wechat = 0x7f08069c;

  /**
   * The thirteen ic_personal_center_ entries run from 0x69d to 0x6a9; the six _item_ names form a
   * block at 0x69f to 0x6a4.
   */
  public static final int ic_personal_center_add_space = 0x7f08069d;

  public static final int ic_personal_center_gradient = 0x7f08069e;

  public static final int ic_personal_center_item_about = 0x7f08069f;

  public static final int ic_personal_center_item_account = 0x7f0806a0;

  public static final int ic_personal_center_item_arrow_right = 0x7f0806a1;

  public static final int ic_personal_center_item_invite = 0x7f0806a2;

  public static final int ic_personal_center_item_setting = 0x7f0806a3;

  public static final int ic_personal_center_item_ui_setting = 0x7f0806a4;

  public static final int ic_personal_center_message = 0x7f0806a5;

  public static final int ic_personal_center_scan = 0x7f0806a6;

  public static final int ic_personal_center_setting = 0x7f0806a7;

  public static final int ic_personal_center_sync = 0x7f0806a8;

  public static final int ic_personal_center_vip = 0x7f0806a9;

  public static final int ic_placeholder = 0x7f0806aa;

  /**
   * ic_plan_ mixes sizes and states: 16_default, then click/default pairs for 18, 19 and 20, then
   * 24_normal and a close/_dark pair. For the paired sizes, default equals click + 1; for 20 that
   * is 0x6b0 and 0x6b1.
   */
  public static final int ic_plan_16_default = 0x7f0806ab;

  public static final int ic_plan_18_click = 0x7f0806ac;

  public static final int ic_plan_18_default = 0x7f0806ad;

  public static final int ic_plan_19_click = 0x7f0806ae;

  public static final int ic_plan_19_default = 0x7f0806af;

  public static final int ic_plan_20_click = 0x7f0806b0;

  public static final int ic_plan_20_default = 0x7f0806b1;

  public static final int ic_plan_24_normal = 0x7f0806b2;

  public static final int ic_plan_close = 0x7f0806b3;

  public static final int ic_plan_close_dark = 0x7f0806b4;

  /**
   * The ic_pop_ size icons are not pairs throughout: 18 and 19 have only _default, while 20 has
   * _click at 0x6b7 and _default at 0x6b8. Four ic_pop_ai_ names follow at 0x6b9 to 0x6bc.
   */
  public static final int ic_pop_18_default = 0x7f0806b5;

  public static final int ic_pop_19_default = 0x7f0806b6;

  public static final int ic_pop_20_click = 0x7f0806b7;

  public static final int ic_pop_20_default = 0x7f0806b8;

  public static final int ic_pop_ai_close = 0x7f0806b9;

  public static final int ic_pop_ai_plan = 0x7f0806ba;

  public static final int ic_pop_ai_record = 0x7f0806bb;

  public static final int ic_pop_ai_search = 0x7f0806bc;

  /**
   * The ic_pop_menu_ block holds 20 entries from 0x6bd to 0x6d0 in name order.
   */
  public static final int ic_pop_menu_delete = 0x7f0806bd;

  public static final int ic_pop_menu_dsm = 0x7f0806be;

  public static final int ic_pop_menu_edit = 0x7f0806bf;

  public static final int ic_pop_menu_export = 0x7f0806c0;

  public static final int ic_pop_menu_fontsize_checked = 0x7f0806c1;

  public static final int ic_pop_menu_history = 0x7f0806c2;

  public static final int ic_pop_menu_lock = 0x7f0806c3;

  public static final int ic_pop_menu_mode_selected_onlight = 0x7f0806c4;

  public static final int ic_pop_menu_note = 0x7f0806c5;

  /**
   * Each note mode has a _chosen/_normal pair with _chosen first, since "chosen" sorts before
   * "normal", so normal equals chosen + 1; the markdown pair is 0x6ca and 0x6cb. The three modes
   * are consecutive in the order code, default, markdown.
   */
  public static final int ic_pop_menu_notemode_code_chosen = 0x7f0806c6;

  public static final int ic_pop_menu_notemode_code_normal = 0x7f0806c7;

  public static final int ic_pop_menu_notemode_default_chosen = 0x7f0806c8;

  public static final int ic_pop_menu_notemode_default_normal = 0x7f0806c9;

  public static final int ic_pop_menu_notemode_markdown_chosen = 0x7f0806ca;

  public static final int ic_pop_menu_notemode_markdown_normal = 0x7f0806cb;

  public static final int ic_pop_menu_remove = 0x7f0806cc;

  public static final int ic_pop_menu_scan = 0x7f0806cd;

  public static final int ic_pop_menu_sch = 0x7f0806ce;

  public static final int ic_pop_menu_todo = 0x7f0806cf;

  public static final int ic_pop_menu_voice = 0x7f0806d0;

  public static final int ic_popup_backup = 0x7f0806d1;

  public static final int ic_pro_mark = 0x7f0806d2;

  /**
   * The four punchcal sign icons run from 0x6d3 to 0x6d6 in the order all, finished, undo,
   * unfinished.
   */
  public static final int ic_punch_sign_punchcal_all = 0x7f0806d3;

  public static final int ic_punch_sign_punchcal_finished = 0x7f0806d4;

  public static final int ic_punch_sign_punchcal_undo = 0x7f0806d5;

  public static final int ic_punch_sign_punchcal_unfinished = 0x7f0806d6;

  public static final int ic_punchin_19_click = 0x7f0806d7;

  public static final int ic_punchin_19_default = 0x7f0806d8;

  public static final int ic_push_notification = 0x7f0806d9;

  /**
   * The quick-create arrows include a _dark variant only for the down arrow, which sits at 0x6db
   * between down at 0x6da and left at 0x6dc.
   */
  public static final int ic_quick_create_arrow_down = 0x7f0806da;

  public static final int ic_quick_create_arrow_down_dark = 0x7f0806db;

  public static final int ic_quick_create_arrow_left = 0x7f0806dc;

  public static final int ic_quick_create_arrow_right = 0x7f0806dd;

  public static final int ic_quick_create_plan_category_selected = 0x7f0806de;

  public static final int ic_quick_create_voice_input = 0x7f0806df;

  public static final int ic_reduce_one = 0x7f0806e0;

  public static final int ic_refresh_arrow_down = 0x7f0806e1;

  public static final int ic_remind = 0x7f0806e2;

  public static final int ic_reminder_18_click = 0x7f0806e3;

  public static final int ic_reminder_18_default = 0x7f0806e4;

  public static final int ic_reminder_19_click = 0x7f0806e5;

  public static final int ic_reminder_19_default = 0x7f0806e6;

  /**
   * In the size-20 reminder set, two dark names sort between click and default: 20_click is 0x6e7,
   * 20_click_dark 0x6e8, 20_dark 0x6e9 and 20_default 0x6ea. So for 20, default is click + 3,
   * while for 18 and 19 it is click + 1.
   */
  public static final int ic_reminder_20_click = 0x7f0806e7;

  public static final int ic_reminder_20_click_dark = 0x7f0806e8;

  public static final int ic_reminder_20_dark = 0x7f0806e9;

  public static final int ic_reminder_20_default = 0x7f0806ea;

  public static final int ic_reminder_24_normal = 0x7f0806eb;

  public static final int ic_reminder_big_card_bg = 0x7f0806ec;

  public static final int ic_reminder_big_card_bg_ondark = 0x7f0806ed;

  public static final int ic_reminder_calendar_button = 0x7f0806ee;

  public static final int ic_reminder_detail_alert = 0x7f0806ef;

  public static final int ic_reminder_detail_repeat = 0x7f0806f0;

  public static final int ic_reminder_detail_stick = 0x7f0806f1;

  public static final int ic_reminder_inset_2dp = 0x7f0806f2;

  /**
   * The ten digit entries run 0x6f3 to 0x6fc, and one-digit names sort in numeric order, so the
   * digit d entry is 0x6f3 + d; digit 5 is 0x6f8, matching ic_reminder_num_5.
   */
  public static final int ic_reminder_num_0 = 0x7f0806f3;

  public static final int ic_reminder_num_1 = 0x7f0806f4;

  public static final int ic_reminder_num_2 = 0x7f0806f5;

  public static final int ic_reminder_num_3 = 0x7f0806f6;

  public static final int ic_reminder_num_4 = 0x7f0806f7;

  public static final int ic_reminder_num_5 = 0x7f0806f8;

  public static final int ic_reminder_num_6 = 0x7f0806f9;

  public static final int ic_reminder_num_7 = 0x7f0806fa;

  public static final int ic_reminder_num_8 = 0x7f0806fb;

  public static final int ic_reminder_num_9 = 0x7f0806fc;

  public static final int ic_reminder_today = 0x7f0806fd;

  public static final int ic_remove_tab_item = 0x7f0806fe;

  public static final int ic_right_arrow = 0x7f0806ff;

  /**
   * The four schedule-detail names run from 0x700 to 0x703: the datepicker arrow, then alert,
   * location and repeat.
   */
  public static final int ic_sch_datepicker_arrow = 0x7f080700;

  public static final int ic_sch_detail_alert = 0x7f080701;

  public static final int ic_sch_detail_location = 0x7f080702;

  public static final int ic_sch_detail_repeat = 0x7f080703;

  /**
   * ic_schedule_20 has a _dark entry between _click and _default (0x709, 0x70a, 0x70b), so its
   * default is click + 2, while the 18 and 19 pairs keep default = click + 1.
   */
  public static final int ic_schedule_16_default = 0x7f080704;

  public static final int ic_schedule_18_click = 0x7f080705;

  public static final int ic_schedule_18_default = 0x7f080706;

  public static final int ic_schedule_19_click = 0x7f080707;

  public static final int ic_schedule_19_default = 0x7f080708;

  public static final int ic_schedule_20_click = 0x7f080709;

  public static final int ic_schedule_20_dark = 0x7f08070a;

  public static final int ic_schedule_20_default = 0x7f08070b;

  /**
   * The festival icon and its _dark form are consecutive at 0x70c and 0x70d.
   */
  public static final int ic_schedule_common_festival = 0x7f08070c;

  public static final int ic_schedule_common_festival_dark = 0x7f08070d;

  public static final int ic_search_black_24 = 0x7f08070e;

  public static final int ic_search_drawer = 0x7f08070f;

  public static final int ic_set_up_the = 0x7f080710;

  /**
   * ic_setting_19 has only a click/default pair (0x711, 0x712); the quick-entry icon follows at
   * 0x713.
   */
  public static final int ic_setting_19_click = 0x7f080711;

  public static final int ic_setting_19_default = 0x7f080712;

  public static final int ic_setting_quick_entry = 0x7f080713;

  public static final int ic_share_wechat_friends = 0x7f080714;

  public static final int ic_share_wechat_moments = 0x7f080715;

  public static final int ic_shortcut_24_normal = 0x7f080716;

  public static final int ic_shortcut_grid_calendar = 0x7f080717;

  public static final int ic_shortcut_grid_note = 0x7f080718;

  public static final int ic_shortcut_new_note = 0x7f080719;

  public static final int ic_shortcut_quick_create = 0x7f08071a;

  public static final int ic_shortcut_voice_shorthand = 0x7f08071b;

  public static final int ic_small_target = 0x7f08071c;

  public static final int ic_subs_event_detail_alert = 0x7f08071d;

  public static final int ic_subs_event_detail_sort = 0x7f08071e;

  public static final int ic_subs_event_detail_time = 0x7f08071f;

  public static final int ic_subs_event_icon_default = 0x7f080720;

  /**
   * The twelve ic_subs_icon_ entries run from 0x721 to 0x72c. Their suffixes are words and
   * abbreviations, so the order is alphabetical by suffix and gives no way to compute one from
   * another.
   */
  public static final int ic_subs_icon_cba = 0x7f080721;

  public static final int ic_subs_icon_chinese_calendar = 0x7f080722;

  public static final int ic_subs_icon_csl = 0x7f080723;

  public static final int ic_subs_icon_dejia = 0x7f080724;

  public static final int ic_subs_icon_f1 = 0x7f080725;

  public static final int ic_subs_icon_fajia = 0x7f080726;

  public static final int ic_subs_icon_lol = 0x7f080727;

  public static final int ic_subs_icon_nba = 0x7f080728;

  public static final int ic_subs_icon_xianxing = 0x7f080729;

  public static final int ic_subs_icon_xijia = 0x7f08072a;

  public static final int ic_subs_icon_yijia = 0x7f08072b;

  public static final int ic_subs_icon_yingchao = 0x7f08072c;

  /**
   * ic_subscribe_ follows the schedule layout: for size 20, _click at 0x731, _dark at 0x732 and
   * _default at 0x733, so default is click + 2, while for 18 and 19 it is click + 1.
   */
  public static final int ic_subscribe_18_click = 0x7f08072d;

  public static final int ic_subscribe_18_default = 0x7f08072e;

  public static final int ic_subscribe_19_click = 0x7f08072f;

  public static final int ic_subscribe_19_default = 0x7f080730;

  public static final int ic_subscribe_20_click = 0x7f080731;

  public static final int ic_subscribe_20_dark = 0x7f080732;

  public static final int ic_subscribe_20_default = 0x7f080733;

  public static final int ic_subscribe_to_the_calendar = 0x7f080734;

  public static final int ic_switch_home_tab_manager = 0x7f080735;

  public static final int ic_sync_loading = 0x7f080736;

  /**
   * The ic_tab_ group holds 22 entries from 0x737 to 0x74c. The three _defaultNN names have no
   * separator before the size, unlike ic_tab_16_default, so they sort after ic_tab_calendar_1
   * instead of beside the 16 entry.
   */
  public static final int ic_tab_16_default = 0x7f080737;

  public static final int ic_tab_account = 0x7f080738;

  public static final int ic_tab_aim = 0x7f080739;

  public static final int ic_tab_calendar = 0x7f08073a;

  public static final int ic_tab_calendar_1 = 0x7f08073b;

  public static final int ic_tab_default18 = 0x7f08073c;

  public static final int ic_tab_default19 = 0x7f08073d;

  public static final int ic_tab_default20 = 0x7f08073e;

  public static final int ic_tab_discover = 0x7f08073f;

  public static final int ic_tab_goal = 0x7f080740;

  public static final int ic_tab_message = 0x7f080741;

  public static final int ic_tab_more = 0x7f080742;

  public static final int ic_tab_note = 0x7f080743;

  public static final int ic_tab_plan = 0x7f080744;

  /**
   * The four tab-plus entries are ordered disable_dark, disable_light, enable_dark, enable_light,
   * so an _enable_ ID is the matching _disable_ ID plus 2: 0x745 + 2 = 0x747.
   */
  public static final int ic_tab_plus_default_disable_dark = 0x7f080745;

  public static final int ic_tab_plus_default_disable_light = 0x7f080746;

  public static final int ic_tab_plus_default_enable_dark = 0x7f080747;

  public static final int ic_tab_plus_default_enable_light = 0x7f080748;

  public static final int ic_tab_reminder = 0x7f080749;

  public static final int ic_tab_schedule = 0x7f08074a;

  public static final int ic_tab_subscribe = 0x7f08074b;

  public static final int ic_tab_today = 0x7f08074c;

  public static final int ic_target_19_click = 0x7f08074d;

  public static final int ic_target_19_default = 0x7f08074e;

  /**
   * The bare ic_the_calendar is at 0x74f, and the 31 numbered forms begin at 0x750 in string
   * order, with the same offsets as the calendar day sets earlier. Day d sits at 0x750 plus its
   * offset; day 31, offset 24, is 0x768, and day 9, offset 30, is 0x76e.
   */
  public static final int ic_the_calendar = 0x7f08074f;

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

  /**
   * These three names sort after the numbered calendar set because "ic_the_c" plus "o" and
   * "ic_the_m" and "ic_the_s" all follow "ic_the_calendar_9".
   */
  public static final int ic_the_contact = 0x7f08076f;

  public static final int ic_the_message = 0x7f080770;

  public static final int ic_the_schedule_of = 0x7f080771;

  /**
   * The ic_theme_ group spans 24 entries from 0x772 to 0x789 and mixes thumbs, dialog images and
   * marks in a single alphabetical sequence.
   */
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

  /**
   * The four theme_thumb_ mode entries run darkmode 0x782, lesstheme_darkmode 0x783,
   * lesstheme_lightmode 0x784, lightmode 0x785, so the plain dark and light forms are three apart.
   */
  public static final int ic_theme_thumb_darkmode = 0x7f080782;

  public static final int ic_theme_thumb_lesstheme_darkmode = 0x7f080783;

  public static final int ic_theme_thumb_lesstheme_lightmode = 0x7f080784;

  public static final int ic_theme_thumb_lightmode = 0x7f080785;

  public static final int ic_theme_thumb_pic = 0x7f080786;

  public static final int ic_theme_triangle_thumb = 0x7f080787;

  public static final int ic_theme_village_thumb = 0x7f080788;

  public static final int ic_theme_vip_mark = 0x7f080789;

  /**
   * The three time_note_add_ and two time_note_list_ entries are consecutive from 0x78a to 0x78e;
   * play comes before record, and pause before play, in each.
   */
  public static final int ic_time_note_add_pause = 0x7f08078a;

  public static final int ic_time_note_add_play = 0x7f08078b;

  public static final int ic_time_note_add_record = 0x7f08078c;

  public static final int ic_time_note_list_pause = 0x7f08078d;

  public static final int ic_time_note_list_play = 0x7f08078e;

  /**
   * ic_today_ has click/default pairs for 18 and 19, a click/_dark/default triple for 20 (0x793 to
   * 0x795), and a lone 22_click at 0x796.
   */
  public static final int ic_today_18_click = 0x7f08078f;

  public static final int ic_today_18_default = 0x7f080790;

  public static final int ic_today_19_click = 0x7f080791;

  public static final int ic_today_19_default = 0x7f080792;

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

  /**
   * The ic_upgrade_ group occupies 0x7a0 to 0x7ab; both new_year names sit together at 0x7a7 and
   * 0x7a8.
   */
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

  /**
   * The vip agreement pair is ordered checked (0x7b0) then uncheck (0x7b1).
   */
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

  /**
   * icon_calendar and icon_calendar_dark are adjacent at 0x7bd and 0x7be; the same
   * plain-then-_dark layout holds for icon_compact and icon_down just below.
   */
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

  public static final int icon_event_add = 0x7f0807c7;

  public static final int icon_event_add_dark = 0x7f0807c8;

  /**
   * The icon_event_big_ block holds ten plain/_dark pairs, 20 entries from 0x7c9 to 0x7dc. Mapping
   * a big icon to its more-menu form has no fixed offset: account goes from 0x7c9 to 0x7e2, a gap
   * of 25, but clock goes from 0x7cf to 0x7e4, a gap of 21, because the big set contains all and
   * back and the more set does not.
   */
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

  /**
   * icon_event_schedule sits between the more and small blocks. As a result, icon_event_small_X is
   * icon_event_more_X + 17 rather than + 16; account goes from 0x7e2 to 0x7f3.
   */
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
   * The finished and unfinished icons each come as _dark and _day; finished is 0x804/0x805 and
   * unfinished is 0x877/0x878, far apart because other icon_ names sort between them.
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

  /**
   * The punchcard result icons come in plain and _s forms, with the _s form one higher: failed
   * 0x80d/0x80e and succeed 0x80f/0x810.
   */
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

  /**
   * The icon_tab_ondark_ block is 36 entries from 0x818 to 0x83b. The clicked and normal
   * sub-blocks each list eight tabs in their own name order, and the remaining tabs come as
   * plain/_fill pairs with _fill one higher.
   */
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
   * The onlight tab block has the same 36-entry layout as the ondark block, so icon_tab_onlight_X
   * equals icon_tab_ondark_X + 36 (0x24). Home: 0x826 + 0x24 = 0x84a, and cynevik: 0x83a + 0x24 =
   * 0x85e.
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

  /**
   * The four icons_todo_ names are ordered finished_grey, finished_white, unfinished_grey,
   * unfinished_white, so an unfinished ID is the matching finished ID plus 2.
   */
  public static final int icons_todo_finished_grey = 0x7f08087c;

  public static final int icons_todo_finished_white = 0x7f08087d;

  public static final int icons_todo_unfinished_grey = 0x7f08087e;

  public static final int icons_todo_unfinished_white = 0x7f08087f;

  /**
   * The 63 icons_weather_ entries run from 0x880 to 0x8be. Since each name starts with a
   * three-digit code, string order and numeric order of the codes agree, but the codes are not
   * consecutive, so a code cannot be converted to an ID by subtracting a base.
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

  /**
   * For example, 302thundershower is 0x895 and 304hail is 0x896: the codes differ by 2 but the IDs
   * differ by 1, so any mapping from a code to one of these constants must go through a table or a
   * name lookup.
   */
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
   * The second run ends here at 0x8be, entry 2238, or 2131232958 in decimal.
   */
  public static final int icons_weather_514heavyfog = 0x7f0808be;

    /**
     * The third run begins at 0xd1b, entry 3355, or 2131234075 in decimal, and goes up by one per
     * line through yoga at 0xea6, a total of 396 entries.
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

    /**
     * The three widget corner sets do not share one layout. The 16 set has eight names, the 20 set
     * seven with no plain _light, and the 8 set seven with no bare base name. So corner_20_blue is
     * corner_16_blue + 8 (0xd45 to 0xd4d), but corner_20_orange is corner_16_orange + 7 (0xd4a to
     * 0xd51).
     */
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

    public static final int sheep=0x7f080d63;

    public static final int shooting=0x7f080d64;

    /**
     * The shortcut_ group runs from 0xd65 to 0xd75. The three shortcut_btn_sch names sit together
     * at 0xd6c to 0xd6e, with _month before _week by name order.
     */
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

    /**
     * The twenty sla_ entries run from 0xd77 to 0xd8a. Their suffixes are letter codes in name
     * order, with no digits to compute from.
     */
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

    /**
     * switch_1 and switch_2 are one apart (0xd98, 0xd99); with one-digit suffixes, switch_N is
     * 0xd97 + N.
     */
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

    /**
     * The timestamp_ group runs from 0xda7 to 0xdb3. Within details, btn_pause at 0xda9 precedes
     * btn_play at 0xdaa, and the three drawer icons are consecutive at 0xdac to 0xdae.
     */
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

    /**
     * The six toast_sign_ entries are consecutive from 0xdb4 to 0xdb9, ordered failed, lock,
     * message, succeed, unlock, warning.
     */
    public static final int toast_sign_failed=0x7f080db4;

    public static final int toast_sign_lock=0x7f080db5;

    public static final int toast_sign_message=0x7f080db6;

    public static final int toast_sign_succeed=0x7f080db7;

    public static final int toast_sign_unlock=0x7f080db8;

    public static final int toast_sign_warning=0x7f080db9;

    public static final int today_bg_top=0x7f080dba;

    /**
     * today_btn_main_ and today_nav_ share the suffixes cal, dsm, punch, sch and timestamp, but
     * the nav set also has new between dsm and punch. So the nav ID for the same suffix is not at
     * a fixed distance: cal goes from 0xdbb to 0xe07, and punch from 0xdbd to 0xe0a.
     */
    public static final int today_btn_main_cal=0x7f080dbb;

    public static final int today_btn_main_dsm=0x7f080dbc;

    public static final int today_btn_main_punch=0x7f080dbd;

    public static final int today_btn_main_sch=0x7f080dbe;

    public static final int today_btn_main_timestamp=0x7f080dbf;

    public static final int today_card_btn_more=0x7f080dc0;

    /**
     * The date suffixes are zero-padded, so string order equals day order here, unlike the
     * calendar_ day sets. today_card_date_NN is therefore 0xdc1 + (NN - 1); day 31 is 0xdc1 + 30 =
     * 0xddf.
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
     * The dark dates follow the light ones directly, so today_card_date_dark_NN equals
     * today_card_date_NN + 31 (0x1f); day 1 goes from 0xdc1 to 0xde0.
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

    public static final int today_card_shadow_bg=0x7f080dff;

    /**
     * The five today_card_sign_ names run from 0xe00 to 0xe04 in the order dsm, nearly, sch, subs,
     * today.
     */
    public static final int today_card_sign_dsm=0x7f080e00;

    public static final int today_card_sign_nearly=0x7f080e01;

    public static final int today_card_sign_sch=0x7f080e02;

    public static final int today_card_sign_subs=0x7f080e03;

    public static final int today_card_sign_today=0x7f080e04;

    /**
     * The futureplan and todayplan size-32 icons each have a _dark form one higher (0xe05/0xe06
     * and 0xe15/0xe16).
     */
    public static final int today_futureplan_32=0x7f080e05;

    public static final int today_futureplan_32_dark=0x7f080e06;

    public static final int today_nav_cal=0x7f080e07;

    public static final int today_nav_dsm=0x7f080e08;

    public static final int today_nav_new=0x7f080e09;

    public static final int today_nav_punch=0x7f080e0a;

    public static final int today_nav_sch=0x7f080e0b;

    public static final int today_nav_timestamp=0x7f080e0c;

    public static final int today_sign_location=0x7f080e0d;

    /**
     * The noarrange sign comes in three forms: plain 0xe0e, _ondark 0xe0f and _onlight 0xe10.
     */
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

    /**
     * The four detail buttons are ordered finished, like, unfinished, unlike, so each "un" form is
     * its base plus 2: 0xe24 + 2 = 0xe26.
     */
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

    /**
     * The rank signs are not evenly spaced from rank1, because rank1_ondark sits at 0xe41 between
     * rank1 at 0xe40 and rank2 at 0xe42. rank2 is therefore rank1 + 2, while rank3 and rank4
     * follow at 0xe43 and 0xe44.
     */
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
     * The fourteen ucrop_ entries run from 0xe6b to 0xe78 in name order, with the three vector
     * names last.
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
     * The seven vpi__ entries occupy 0xe7a to 0xe80. The double underscore is part of each
     * identifier and sorts before letters, so vpi__tab_indicator comes first.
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
     * week_sch_botton and week_sch_button are two distinct constants, 0xe86 and 0xe87. Code must
     * use the exact name it needs, since each refers to its own entry.
     */
    public static final int week_sch_botton=0x7f080e86;

    public static final int week_sch_button=0x7f080e87;

    /**
     * weekly_view and weekly_view_selected repeat the plain-then-selected layout of day_view, at
     * 0xe88 and 0xe89.
     */
    public static final int weekly_view=0x7f080e88;

    public static final int weekly_view_selected=0x7f080e89;

    /**
     * The twelve widget_cal_ entries run from 0xe8a to 0xe95 in name order, so their order follows
     * the alphabet of the suffixes.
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

    /**
     * The widget checkbox names run checked_onlight, ondark, onlight (0xe96 to 0xe98); the checked
     * form sorts first because "checked_" precedes "ondark".
     */
    public static final int widget_checkbox_checked_onlight=0x7f080e96;

    public static final int widget_checkbox_ondark=0x7f080e97;

    public static final int widget_checkbox_onlight=0x7f080e98;

    /**
     * Most widget toolbar icons are ondark/onlight pairs with onlight one higher, such as dsm at
     * 0xe99/0xe9a. voice_onlight at 0xea1 comes singly, and voice_shorthand then has its own pair
     * at 0xea2/0xea3.
     */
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

    /**
     * The last constant, at 0xea6, is entry 3750, or 2131234470 in decimal.
     */
    public static final int yoga=0x7f080ea6;

    /**
     * The private constructor prevents instances from being created outside this class, and
     * nothing inside creates one, so the type works only as a namespace for the constants above.
     */
    private R$drawable() {}
}
