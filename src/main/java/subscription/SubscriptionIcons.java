/*
 * Maps numeric subscription ids to a color value and a drawable resource, loads subscription icons
 * by name through Glide, and recognizes two special id groups. Both lookups take the id as a
 * String, check that it is all digits, parse it and look it up in a switch; an empty, non-numeric,
 * overflowing or unlisted id gets a fixed fallback. The two lookup tables cover overlapping but
 * different id sets, so an id can get a specific color with the default drawable or the reverse.
 * Nothing is stored between calls, so the methods can be called independently and in any order.
 */
package subscription;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.cynevik.android.R;
import image.glide.GlideApp;

/**
 * Only static methods and no fields, so each result depends on the arguments alone; the two
 * loaders also act on the ImageView they are given.
 */
public class SubscriptionIcons {

    // Theme color for a numeric subscription id; unknown or invalid ids get the default blue.
    public static int getColor(String subId) {
        // Starts as the fallback so that both early returns and every id the switch does not list
        // yield the same value; the switch only overwrites it for listed ids.
        int color = -14839297;
        // TextUtils.isEmpty treats null like "", so a null id returns the fallback rather than
        // throwing. The digit-only check turns away signs, spaces and decimals before parsing, so
        // "-300" or " 300" return the fallback. Leading zeros pass, so "0300" parses to 300 and
        // gets that case's value.
        if (TextUtils.isEmpty(subId) || !subId.matches("\\d+")) {
            return color;
        }
        // Stays 0 when parsing fails, and no case is 0, so a failed parse ends at the fallback.
        int id = 0;
        // A digit-only string can still be too big for int: "3000000000" is above
        // Integer.MAX_VALUE (2147483647), so valueOf throws and id stays 0.
        try {
            id = Integer.valueOf(subId);
        } catch (NumberFormatException e) {
            // The trace is printed and the method carries on instead of rethrowing, so an
            // oversized id quietly yields the fallback color.
            e.printStackTrace();
        }
        // There is no default branch, so unlisted ids keep the fallback. This includes 109, 200,
        // 201, 401, 1148 and 1149, even though getIconRes gives each of them its own drawable.
        switch (id) {
            // 300 has the same value as 1153, just as getIconRes maps both ids to one drawable.
            case 300:
                color = -22753;
                break;
            // Fall-through makes 108, 1150 and 1151 share one value, matching getIconRes, which
            // gives all three the same drawable.
            case 108:
            case 1150:
            case 1151:
                color = -16777216;
                break;
            // 1215 and 1216 appear only in this table, so they get a specific color but the
            // default drawable from getIconRes. 1215 repeats the value of 1213.
            case 1215:
                color = -1842205;
                break;
            case 1216:
                color = -13286503;
                break;
            // 101 to 107 match the start of the 101–109 block in getIconRes; 108 is grouped above,
            // and 109 has no case here, so it falls back.
            case 101:
                color = -13254145;
                break;
            case 102:
                color = -12644014;
                break;
            case 103:
                color = -16572278;
                break;
            case 104:
                color = -16718472;
                break;
            case 105:
                color = -1507328;
                break;
            case 106:
                color = -2825472;
                break;
            case 107:
                color = -1380360;
                break;
            // Every id from 1000 through 1143 has its own case, the same unbroken run that
            // getIconRes covers. 1011, 1048, 1052, 1075, 1079, 1127, 1134 and 1136 repeat 1000's
            // value, so editing one of them does not change the others.
            case 1000:
                color = -16777216;
                break;
            case 1001:
                color = -16752976;
                break;
            // Same value as 1057; the two cases are separate and must be changed one at a time to
            // stay equal.
            case 1002:
                color = -65536;
                break;
            case 1003:
                color = -65488;
                break;
            case 1004:
                color = -14536123;
                break;
            case 1005:
                color = -9823173;
                break;
            case 1006:
                color = -65522;
                break;
            case 1007:
                color = -16755289;
                break;
            case 1008:
                color = -1703911;
                break;
            case 1009:
                color = -8847301;
                break;
            case 1010:
                color = -16761445;
                break;
            case 1011:
                color = -16777216;
                break;
            case 1012:
                color = -16759400;
                break;
            case 1013:
                color = -15839334;
                break;
            case 1014:
                color = -16759404;
                break;
            case 1015:
                color = -16729609;
                break;
            case 1016:
                color = -227044;
                break;
            case 1017:
                color = -1232860;
                break;
            case 1018:
                color = -13133353;
                break;
            case 1019:
                color = -15916454;
                break;
            case 1020:
                color = -2031605;
                break;
            case 1021:
                color = -16753499;
                break;
            case 1022:
                color = -16745537;
                break;
            case 1023:
                color = -4784061;
                break;
            case 1024:
                color = -16749370;
                break;
            case 1025:
                color = -16757097;
                break;
            case 1026:
                color = -4127196;
                break;
            case 1027:
                color = -16756085;
                break;
            case 1028:
                color = -16756823;
                break;
            case 1029:
                color = -37120;
                break;
            case 1030:
                color = -2293756;
                break;
            case 1031:
                color = -1966037;
                break;
            case 1032:
                color = -16753237;
                break;
            case 1033:
                color = -11095837;
                break;
            case 1034:
                color = -16738237;
                break;
            case 1035:
                color = -10859350;
                break;
            case 1036:
                color = -1369785;
                break;
            case 1037:
                color = -11335789;
                break;
            case 1038:
                color = -1172452;
                break;
            case 1039:
                color = -16755803;
                break;
            case 1040:
                color = -6943729;
                break;
            case 1041:
                color = -16729521;
                break;
            case 1042:
                color = -14928755;
                break;
            case 1043:
                color = -16745535;
                break;
            case 1044:
                color = -16515072;
                break;
            case 1045:
                color = -15782584;
                break;
            case 1046:
                color = -16768444;
                break;
            case 1047:
                color = -15844198;
                break;
            case 1048:
                color = -16777216;
                break;
            case 1049:
                color = -5832664;
                break;
            case 1050:
                color = -11321708;
                break;
            case 1051:
                color = -16754527;
                break;
            case 1052:
                color = -16777216;
                break;
            case 1053:
                color = -16759912;
                break;
            case 1054:
                color = -16747838;
                break;
            case 1055:
                color = -16735524;
                break;
            case 1056:
                color = -16343588;
                break;
            case 1057:
                color = -65536;
                break;
            case 1058:
                color = -16734493;
                break;
            case 1059:
                color = -5373913;
                break;
            case 1060:
                color = -16757084;
                break;
            case 1061:
                color = -11163861;
                break;
            case 1062:
                color = -16736231;
                break;
            case 1063:
                color = -14114492;
                break;
            // Same value as 1118; 1070 below likewise shares its value with 1131.
            case 1064:
                color = -16754760;
                break;
            // 1065 and 1069 share one value but are written as two separate cases.
            case 1065:
                color = -3407821;
                break;
            case 1066:
                color = -4455418;
                break;
            case 1067:
                color = -3340794;
                break;
            case 1068:
                color = -3332822;
                break;
            case 1069:
                color = -3407821;
                break;
            case 1070:
                color = -16748223;
                break;
            case 1071:
                color = -3073766;
                break;
            case 1072:
                color = -8388350;
                break;
            case 1073:
                color = -16757085;
                break;
            case 1074:
                color = -2949080;
                break;
            case 1075:
                color = -16777216;
                break;
            case 1076:
                color = -2613730;
                break;
            case 1077:
                color = -65532;
                break;
            case 1078:
                color = -11908534;
                break;
            case 1079:
                color = -16777216;
                break;
            case 1080:
                color = -16762240;
                break;
            // The value for 1081 is repeated for 1095, 1105 and 1181.
            case 1081:
                color = -14971078;
                break;
            case 1082:
                color = -2592701;
                break;
            // 1083 shares its value with 1119, and 1084 shares its value with 1106, 1112, 1124 and
            // 1188.
            case 1083:
                color = -16702134;
                break;
            case 1084:
                color = -2817999;
                break;
            // 1085 and 1086 fall through to one value here, although getIconRes gives them
            // different drawables; changing this color changes it for both ids.
            case 1085:
            case 1086:
                color = -14146010;
                break;
            case 1087:
                color = -15062196;
                break;
            case 1088:
                color = -12827039;
                break;
            case 1089:
                color = -4975863;
                break;
            // The value for 1090 recurs at 1096 and 1132.
            case 1090:
                color = -2424772;
                break;
            case 1091:
                color = -2018521;
                break;
            case 1092:
                color = -2947286;
                break;
            case 1093:
                color = -16770224;
                break;
            case 1094:
                color = -11124113;
                break;
            case 1095:
                color = -14971078;
                break;
            case 1096:
                color = -2424772;
                break;
            case 1097:
                color = -2089452;
                break;
            // 1098, 1099, 1101 and 1102 share the value also used by 1089 and 1110; in getIconRes
            // each of these ids has its own drawable.
            case 1098:
            case 1099:
                color = -4975863;
                break;
            case 1100:
                color = -14868343;
                break;
            case 1101:
            case 1102:
                color = -4975863;
                break;
            case 1103:
                color = -16684884;
                break;
            case 1104:
                color = -15586936;
                break;
            case 1105:
                color = -14971078;
                break;
            case 1106:
                color = -2817999;
                break;
            case 1107:
                color = -16691806;
                break;
            // 1108 matches 1194, 1109 matches 1125, and 1113 matches 1197 in value.
            case 1108:
                color = -3631020;
                break;
            case 1109:
                color = -12480546;
                break;
            case 1110:
                color = -4975863;
                break;
            case 1111:
                color = -943613;
                break;
            case 1112:
                color = -2817999;
                break;
            case 1113:
                color = -39424;
                break;
            case 1114:
                color = -9427395;
                break;
            case 1115:
                color = -16047552;
                break;
            case 1116:
                color = -16443356;
                break;
            case 1117:
                color = -548332;
                break;
            case 1118:
                color = -16754760;
                break;
            case 1119:
                color = -16702134;
                break;
            case 1120:
                color = -14872224;
                break;
            case 1121:
                color = -16431955;
                break;
            case 1122:
                color = -11197055;
                break;
            case 1123:
                color = -13026921;
                break;
            case 1124:
                color = -2817999;
                break;
            case 1125:
                color = -12480546;
                break;
            // 1126 and 1137 share one value.
            case 1126:
                color = -16767137;
                break;
            case 1127:
                color = -16777216;
                break;
            case 1128:
                color = -16766112;
                break;
            case 1129:
                color = -16745020;
                break;
            case 1130:
                color = -16757590;
                break;
            case 1131:
                color = -16748223;
                break;
            case 1132:
                color = -2424772;
                break;
            case 1133:
                color = -16749123;
                break;
            case 1134:
                color = -16777216;
                break;
            case 1135:
                color = -16746045;
                break;
            case 1136:
                color = -16777216;
                break;
            case 1137:
                color = -16767137;
                break;
            case 1138:
                color = -1693118;
                break;
            case 1139:
                color = -16746608;
                break;
            case 1140:
                color = -16765338;
                break;
            case 1141:
                color = -16498033;
                break;
            case 1142:
                color = -16758250;
                break;
            case 1143:
                color = -2490316;
                break;
            // Apart from 1150 and 1151, handled at the top, ids 1144 through 1152 have no case and
            // keep the fallback. That includes 1148 and 1149, which isXianxing recognizes. 1153
            // repeats the value of 300.
            case 1153:
                color = -22753;
                break;
            // Across 1154–1175, ids 1154, 1155, 1157, 1159, 1160, 1161, 1166, 1167, 1169, 1170 and
            // 1175 all reuse the value given to 1000, partly through fall-through groups.
            case 1154:
            case 1155:
                color = -16777216;
                break;
            case 1156:
                color = -1107408;
                break;
            case 1157:
                color = -16777216;
                break;
            case 1158:
                color = -1572846;
                break;
            case 1159:
            case 1160:
            case 1161:
                color = -16777216;
                break;
            case 1162:
                color = -1697981;
                break;
            case 1163:
                color = -1081317;
                break;
            case 1164:
                color = -16245929;
                break;
            case 1165:
                color = -49628;
                break;
            case 1166:
            case 1167:
                color = -16777216;
                break;
            case 1168:
                color = -3688314;
                break;
            case 1169:
            case 1170:
                color = -16777216;
                break;
            case 1171:
                color = -1042143;
                break;
            case 1172:
                color = -16431438;
                break;
            case 1173:
                color = -14409338;
                break;
            case 1174:
                color = -13489750;
                break;
            case 1175:
                color = -16777216;
                break;
            case 1176:
                color = -3991764;
                break;
            case 1177:
                color = -5035217;
                break;
            // 1178 has no case here or in getIconRes, so it falls back in both; 1180 and 1196
            // share one value further down.
            case 1179:
                color = -16562821;
                break;
            case 1180:
                color = -5559764;
                break;
            case 1181:
                color = -14971078;
                break;
            case 1182:
                color = -678144;
                break;
            case 1183:
                color = -1077714;
                break;
            case 1184:
                color = -11722374;
                break;
            case 1185:
                color = -666112;
                break;
            case 1186:
                color = -9211021;
                break;
            case 1187:
                color = -1153750;
                break;
            case 1188:
                color = -2817999;
                break;
            case 1189:
                color = -210917;
                break;
            case 1190:
                color = -6184543;
                break;
            case 1191:
                color = -291837;
                break;
            case 1192:
                color = -3339200;
                break;
            case 1193:
                color = -8975343;
                break;
            case 1194:
                color = -3631020;
                break;
            case 1195:
                color = -16563318;
                break;
            case 1196:
                color = -5559764;
                break;
            case 1197:
                color = -39424;
                break;
            case 1198:
                color = -4539718;
                break;
            // From 1199 on, ids have colors but no case in getIconRes. 1201 is missing from both
            // tables, and the run ends at 1213 before the separate 1215 and 1216 cases above.
            case 1199:
                color = -16309360;
                break;
            case 1200:
                color = -5163168;
                break;
            case 1202:
                color = -16757364;
                break;
            case 1203:
                color = -16753791;
                break;
            case 1204:
                color = -15259261;
                break;
            case 1205:
                color = -14475488;
                break;
            case 1206:
                color = -7028762;
                break;
            case 1207:
                color = -16734640;
                break;
            case 1208:
                color = -2565928;
                break;
            case 1209:
                color = -592138;
                break;
            case 1210:
                color = -1684918;
                break;
            case 1211:
                color = -2949091;
                break;
            case 1212:
                color = -15067365;
                break;
            case 1213:
                color = -1842205;
                break;
        }
        // Result is either the fallback or the value of the one matched case. For example, "1020"
        // passes the digit check, parses to 1020, matches its case and returns that value.
        return color;
    }

    // Drawable for a numeric subscription id; unknown or invalid ids get the default event icon.
    public static int getIconRes(String subId) {
        // The same drawable is the error image in both loaders, so a bad id and a failed download
        // look the same on screen.
        int res = R.drawable.ic_subs_event_icon_default;
        // Same validation as getColor: null, empty or non-digit ids return the default before any
        // parsing.
        if (TextUtils.isEmpty(subId) || !subId.matches("\\d+")) {
            return res;
        }
        // As in getColor, a digit string beyond int range makes valueOf throw, id stays 0, and 0
        // has no case, so the default drawable is returned.
        int id = 0;
        try {
            id = Integer.valueOf(subId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // No default branch; ids such as 1144–1147, 1152, 1178 and everything from 1199 upward
        // keep the default drawable, even where getColor has a specific value.
        switch (id) {
            // 200 and 201 share the drawable used again by 1148 and 1149, but isXianxing returns
            // true only for the latter pair.
            case 200:
            case 201:
                res = R.drawable.ic_subs_icon_xianxing;
                break;
            // 300 shares this drawable with 1153, while isChineseCalendar matches 1153 alone.
            case 300:
                res = R.drawable.ic_subs_icon_chinese_calendar;
                break;
            case 401:
                res = R.drawable.ic_subs_icon_lol;
                break;
            // Each id in 101–109 has its own drawable; getColor has no case for 109, so that id
            // pairs this icon with the fallback color.
            case 101:
                res = R.drawable.ic_subs_icon_nba;
                break;
            case 102:
                res = R.drawable.ic_subs_icon_yingchao;
                break;
            case 103:
                res = R.drawable.ic_subs_icon_xijia;
                break;
            case 104:
                res = R.drawable.ic_subs_icon_yijia;
                break;
            case 105:
                res = R.drawable.ic_subs_icon_dejia;
                break;
            case 106:
                res = R.drawable.ic_subs_icon_fajia;
                break;
            case 107:
                res = R.drawable.ic_subs_icon_csl;
                break;
            case 108:
                res = R.drawable.ic_subs_icon_f1;
                break;
            case 109:
                res = R.drawable.ic_subs_icon_cba;
                break;
            // Each id from 1000 to 1143 has its own drawable. The cases fall into consecutive runs
            // that share a file-name prefix: 1000–1019, 1020–1039, 1040–1059, 1060–1077,
            // 1078–1097, 1098–1113 and 1114–1143.
            case 1000:
                res = R.drawable.fc_flm;
                break;
            case 1001:
                res = R.drawable.fc_bld;
                break;
            case 1002:
                res = R.drawable.fc_asn;
                break;
            case 1003:
                res = R.drawable.fc_napd;
                break;
            case 1004:
                res = R.drawable.fc_mc;
                break;
            case 1005:
                res = R.drawable.fc_xhm;
                break;
            case 1006:
                res = R.drawable.fc_wtfd;
                break;
            case 1007:
                res = R.drawable.fc_lst;
                break;
            case 1008:
                res = R.drawable.fc_lwp;
                break;
            case 1009:
                res = R.drawable.fc_bel;
                break;
            case 1010:
                res = R.drawable.fc_qex;
                break;
            case 1011:
                res = R.drawable.fc_bems;
                break;
            case 1012:
                res = R.drawable.fc_afd;
                break;
            case 1013:
                res = R.drawable.fc_kdfc;
                break;
            case 1014:
                res = R.drawable.fc_sjg;
                break;
            case 1015:
                res = R.drawable.fc_nkse;
                break;
            case 1016:
                res = R.drawable.fc_ld;
                break;
            case 1017:
                res = R.drawable.fc_ml;
                break;
            case 1018:
                res = R.drawable.fc_hesfed;
                break;
            case 1019:
                res = R.drawable.fc_rc;
                break;
            case 1020:
                res = R.drawable.laliga_sewy;
                break;
            case 1021:
                res = R.drawable.laliga_htf;
                break;
            case 1022:
                res = R.drawable.laliga_hjsh;
                break;
            case 1023:
                res = R.drawable.laliga_bsln;
                break;
            case 1024:
                res = R.drawable.laliga_xbyr;
                break;
            case 1025:
                res = R.drawable.laliga_ljns;
                break;
            case 1026:
                res = R.drawable.laliga_awe;
                break;
            case 1027:
                res = R.drawable.laliga_blylye;
                break;
            case 1028:
                res = R.drawable.laliga_alws;
                break;
            case 1029:
                res = R.drawable.laliga_wlxy;
                break;
            case 1030:
                res = R.drawable.laliga_blkn;
                break;
            case 1031:
                res = R.drawable.laliga_jln;
                break;
            case 1032:
                res = R.drawable.laliga_lwt;
                break;
            case 1033:
                res = R.drawable.laliga_set;
                break;
            case 1034:
                res = R.drawable.laliga_hjbds;
                break;
            case 1035:
                res = R.drawable.laliga_wsk;
                break;
            case 1036:
                res = R.drawable.laliga_mj;
                break;
            case 1037:
                res = R.drawable.laliga_blydld;
                break;
            case 1038:
                res = R.drawable.laliga_bebe;
                break;
            case 1039:
                res = R.drawable.laliga_hm;
                break;
            case 1040:
                res = R.drawable.sla_dl;
                break;
            case 1041:
                res = R.drawable.sla_ssl;
                break;
            case 1042:
                res = R.drawable.sla_pem;
                break;
            case 1043:
                res = R.drawable.sla_sp;
                break;
            case 1044:
                res = R.drawable.sla_gjml;
                break;
            case 1045:
                res = R.drawable.sla_blny;
                break;
            case 1046:
                res = R.drawable.sla_klyl;
                break;
            case 1047:
                res = R.drawable.sla_qw;
                break;
            case 1048:
                res = R.drawable.sla_ywts;
                break;
            case 1049:
                res = R.drawable.sla_lm;
                break;
            case 1050:
                res = R.drawable.sla_flls;
                break;
            case 1051:
                res = R.drawable.sla_ebl;
                break;
            case 1052:
                res = R.drawable.sla_wdns;
                break;
            case 1053:
                res = R.drawable.sla_flxnn;
                break;
            case 1054:
                res = R.drawable.sla_ytld;
                break;
            case 1055:
                res = R.drawable.sla_nbls;
                break;
            case 1056:
                res = R.drawable.sla_lqa;
                break;
            case 1057:
                res = R.drawable.sla_acml;
                break;
            case 1058:
                res = R.drawable.sla_spe;
                break;
            case 1059:
                res = R.drawable.sla_rny;
                break;
            case 1060:
                res = R.drawable.bl_blht;
                break;
            case 1061:
                res = R.drawable.bl_wefsb;
                break;
            case 1062:
                res = R.drawable.bl_hnw96;
                break;
            case 1063:
                res = R.drawable.bl_mx;
                break;
            case 1064:
                res = R.drawable.bl_hfhm;
                break;
            case 1065:
                res = R.drawable.bl_br;
                break;
            case 1066:
                res = R.drawable.bl_rblbx;
                break;
            case 1067:
                res = R.drawable.bl_lwks;
                break;
            case 1068:
                res = R.drawable.bl_agsb;
                break;
            case 1069:
                res = R.drawable.bl_flkf;
                break;
            case 1070:
                res = R.drawable.bl_blm;
                break;
            case 1071:
                res = R.drawable.bl_flb;
                break;
            case 1072:
                res = R.drawable.bl_nlb;
                break;
            case 1073:
                res = R.drawable.bl_sek04;
                break;
            case 1074:
                res = R.drawable.bl_stjt;
                break;
            case 1075:
                res = R.drawable.bl_dtmd;
                break;
            case 1076:
                res = R.drawable.bl_dsedf;
                break;
            case 1077:
                res = R.drawable.bl_myz;
                break;
            case 1078:
                res = R.drawable.lfp1_ar;
                break;
            case 1079:
                res = R.drawable.lfp1_gg;
                break;
            case 1080:
                res = R.drawable.lfp1_la;
                break;
            case 1081:
                res = R.drawable.lfp1_nt;
                break;
            case 1082:
                res = R.drawable.lfp1_mbla;
                break;
            case 1083:
                res = R.drawable.lfp1_ms;
                break;
            case 1084:
                res = R.drawable.lfp1_mng;
                break;
            case 1085:
                res = R.drawable.lfp1_stlsb;
                break;
            case 1086:
                res = R.drawable.lfp1_ym;
                break;
            case 1087:
                res = R.drawable.lfp1_blsrem;
                break;
            case 1088:
                res = R.drawable.lfp1_ka;
                break;
            case 1089:
                res = R.drawable.lfp1_ls;
                break;
            case 1090:
                res = R.drawable.lfp1_ns;
                break;
            case 1091:
                res = R.drawable.lfp1_le;
                break;
            case 1092:
                res = R.drawable.lfp1_dj;
                break;
            case 1093:
                res = R.drawable.lfp1_bed;
                break;
            case 1094:
                res = R.drawable.lfp1_tlz;
                break;
            case 1095:
                res = R.drawable.lfp1_sada;
                break;
            case 1096:
                res = R.drawable.lfp1_nm;
                break;
            case 1097:
                res = R.drawable.lfp1_ler;
                break;
            case 1098:
                res = R.drawable.csl_shsg;
                break;
            case 1099:
                res = R.drawable.csl_tjqj;
                break;
            case 1100:
                res = R.drawable.csl_tjtd;
                break;
            case 1101:
                res = R.drawable.csl_gzhd;
                break;
            case 1102:
                res = R.drawable.csl_hbhxxf;
                break;
            case 1103:
                res = R.drawable.csl_gzfl;
                break;
            case 1104:
                res = R.drawable.csl_jssn;
                break;
            case 1105:
                res = R.drawable.csl_bjga;
                break;
            case 1106:
                res = R.drawable.csl_cqsw;
                break;
            case 1107:
                res = R.drawable.csl_shsh;
                break;
            case 1108:
                res = R.drawable.csl_gzhf;
                break;
            case 1109:
                res = R.drawable.csl_dlyf;
                break;
            case 1110:
                res = R.drawable.csl_hnjy;
                break;
            case 1111:
                res = R.drawable.csl_bjrh;
                break;
            case 1112:
                res = R.drawable.csl_ccyt;
                break;
            case 1113:
                res = R.drawable.csl_sdln;
                break;
            case 1114:
                res = R.drawable.nba_qs;
                break;
            case 1115:
                res = R.drawable.nba_dh;
                break;
            case 1116:
                res = R.drawable.nba_mc;
                break;
            case 1117:
                res = R.drawable.nba_hj;
                break;
            case 1118:
                res = R.drawable.nba_dxx;
                break;
            case 1119:
                res = R.drawable.nba_hx;
                break;
            case 1120:
                res = R.drawable.nba_ty;
                break;
            case 1121:
                res = R.drawable.nba_ys;
                break;
            case 1122:
                res = R.drawable.nba_hr;
                break;
            case 1123:
                res = R.drawable.nba_gw;
                break;
            case 1124:
                res = R.drawable.nba_kc;
                break;
            case 1125:
                res = R.drawable.nba_jj;
                break;
            case 1126:
                res = R.drawable.nba_js;
                break;
            case 1127:
                res = R.drawable.nba_ktz;
                break;
            case 1128:
                res = R.drawable.nba_sll;
                break;
            case 1129:
                res = R.drawable.nba_lt;
                break;
            case 1130:
                res = R.drawable.nba_nes;
                break;
            case 1131:
                res = R.drawable.nba_ketr;
                break;
            case 1132:
                res = R.drawable.nba_ml;
                break;
            case 1133:
                res = R.drawable.nba_76r;
                break;
            case 1134:
                res = R.drawable.nba_lw;
                break;
            case 1135:
                res = R.drawable.nba_ms;
                break;
            case 1136:
                res = R.drawable.nba_rh;
                break;
            case 1137:
                res = R.drawable.nba_ly;
                break;
            case 1138:
                res = R.drawable.nba_qc;
                break;
            case 1139:
                res = R.drawable.nba_hf;
                break;
            case 1140:
                res = R.drawable.nba_bxz;
                break;
            case 1141:
                res = R.drawable.nba_hs;
                break;
            case 1142:
                res = R.drawable.nba_xl;
                break;
            case 1143:
                res = R.drawable.nba_gn;
                break;
            // 1148 and 1149 reuse the drawable of 200 and 201; they are the only ids that
            // isXianxing accepts.
            case 1148:
            case 1149:
                res = R.drawable.ic_subs_icon_xianxing;
                break;
            // Reuses the drawable of 108, matching the fall-through group in getColor.
            case 1150:
            case 1151:
                res = R.drawable.ic_subs_icon_f1;
                break;
            // Reuses the drawable of 300; isChineseCalendar checks only for this id.
            case 1153:
                res = R.drawable.ic_subs_icon_chinese_calendar;
                break;
            // 1154 to 1175 form one prefix run of drawables, one per id, unlike getColor, where
            // many of these ids share one value.
            case 1154:
                res = R.drawable.lol_blg;
                break;
            case 1155:
                res = R.drawable.lol_edg;
                break;
            case 1156:
                res = R.drawable.lol_fpx;
                break;
            case 1157:
                res = R.drawable.lol_ig;
                break;
            case 1158:
                res = R.drawable.lol_jdg;
                break;
            case 1159:
                res = R.drawable.lol_lgd;
                break;
            case 1160:
                res = R.drawable.lol_omg;
                break;
            case 1161:
                res = R.drawable.lol_rng;
                break;
            case 1162:
                res = R.drawable.lol_rw;
                break;
            case 1163:
                res = R.drawable.lol_sn;
                break;
            case 1164:
                res = R.drawable.lol_lng;
                break;
            case 1165:
                res = R.drawable.lol_tes;
                break;
            case 1166:
                res = R.drawable.lol_vg;
                break;
            case 1167:
                res = R.drawable.lol_we;
                break;
            case 1168:
                res = R.drawable.lol_geng;
                break;
            case 1169:
                res = R.drawable.lol_grf;
                break;
            case 1170:
                res = R.drawable.lol_hle;
                break;
            case 1171:
                res = R.drawable.lol_kt;
                break;
            case 1172:
                res = R.drawable.lol_afs;
                break;
            case 1173:
                res = R.drawable.lol_fw;
                break;
            case 1174:
                res = R.drawable.lol_dmo;
                break;
            case 1175:
                res = R.drawable.lol_v5;
                break;
            // 1176 and 1177 take up the prefix used for 1098–1113 again rather than continuing the
            // run that ends at 1175.
            case 1176:
                res = R.drawable.csl_szjzy;
                break;
            case 1177:
                res = R.drawable.csl_whze;
                break;
            // 1178 is skipped, and the run ends at 1198, while getColor carries on to 1213 and
            // beyond.
            case 1179:
                res = R.drawable.cba_sichuan;
                break;
            case 1180:
                res = R.drawable.cba_bayi;
                break;
            case 1181:
                res = R.drawable.cba_jinlin;
                break;
            case 1182:
                res = R.drawable.cba_zhejiang;
                break;
            case 1183:
                res = R.drawable.cba_jiangsu;
                break;
            case 1184:
                res = R.drawable.cba_shandong;
                break;
            case 1185:
                res = R.drawable.cba_guangdong;
                break;
            case 1186:
                res = R.drawable.cba_xinjiang;
                break;
            case 1187:
                res = R.drawable.cba_shanghai;
                break;
            case 1188:
                res = R.drawable.cba_guangzhou;
                break;
            case 1189:
                res = R.drawable.cba_liaoning;
                break;
            case 1190:
                res = R.drawable.cba_beijing;
                break;
            case 1191:
                res = R.drawable.cba_fujian;
                break;
            case 1192:
                res = R.drawable.cba_shenzhen;
                break;
            case 1193:
                res = R.drawable.cba_shanxi;
                break;
            case 1194:
                res = R.drawable.cba_guangxia;
                break;
            case 1195:
                res = R.drawable.cba_tianjin;
                break;
            case 1196:
                res = R.drawable.cba_qingdao;
                break;
            case 1197:
                res = R.drawable.cba_tongxi;
                break;
            case 1198:
                res = R.drawable.cba_beikong;
                break;
        }
        // Returns a resource id that callers can pass straight to an ImageView or to Glide.
        return res;
    }

    /**
     * Builds an address from a bare icon name and lets Glide fill the view, showing the default
     * event drawable if the load fails.
     */
    public static void loadIcon(ImageView imageView, String icon) {
        // Stays empty unless the check below builds an address.
        String url = "";
        if (!TextUtils.isEmpty(icon) && !icon.startsWith("http")) {
            url = "https://cdn.example/subscription/" + icon + "@3x.png";
        }
        // Glide is scoped to the view's context, and the request replaces whatever the view showed
        // before.
        GlideApp.with(imageView.getContext())
            .load(url)
            .error(R.drawable.ic_subs_event_icon_default)
            .into(imageView);
    }

    /**
     * Variant of loadIcon that adds a placeholder for the time the request is in flight.
     */
    public static void loadIconSized(ImageView imageView, String icon, int size) {
        // Same address rule as loadIcon: a non-empty name without the "http" prefix gets the base
        // address in front and "@3x.png" after it.
        String url = "";
        if (!TextUtils.isEmpty(icon) && !icon.startsWith("http")) {
            url = "https://cdn.example/subscription/" + icon + "@3x.png";
        }
        // Same chain as loadIcon, with the extra size argument passed to placeholder before into.
        GlideApp.with(imageView.getContext())
            .load(url)
            .error(R.drawable.ic_subs_event_icon_default)
            .placeholder(size)
            .into(imageView);
    }

    /**
     * Takes an int, unlike the String-based lookups, so callers holding a string id must parse it
     * first. Returns true only for 1148 and 1149, not for 200 or 201, although getIconRes maps all
     * four to one drawable.
     */
    public static boolean isXianxing(int subId) {
        return subId == 1148 || subId == 1149;
    }

    /**
     * True only for 1153; 300, which has the same drawable and color, returns false.
     */
    public static boolean isChineseCalendar(int subId) {
        return subId == 1153;
    }

}
