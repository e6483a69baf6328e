/*
 * Maps raw display values for a today card to what the UI shows: a day-of-month number to a date
 * drawable (light or dark variant), a pollution level code string to a Chinese label, and a
 * weather code string to an icon drawable. Callers reach everything through the shared singleton;
 * only getTodayCardRes delegates, choosing between the two private per-theme day tables. Each
 * lookup is a pure switch with a fallback value, so unknown or null input yields a placeholder
 * rather than an exception.
 */
package app.todaycard;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import cn.cynevik.android.R;

/**
 * 显示资源映射工具
 * 负责空气污染等级文本、日期图片、天气图标等显示资源的映射
 */
public final class DisplayResourceMapper {

    /**
     * The only instance, created eagerly when the class loads; the private constructor prevents
     * any other, and the class keeps no mutable state, so sharing it across threads needs no
     * locking.
     */
    public static final DisplayResourceMapper instance = new DisplayResourceMapper();

    /** 根据日期获取今日卡片的日期图片资源 ID，区分深色主题。 */
    public final int getTodayCardRes(int day, boolean isDarkTheme) {
        // The day is passed through unchanged, so range handling lives in the two helpers: any day
        // outside 2 to 31, including 0, negatives and 32, ends up on the day-01 drawable of the
        // chosen theme.
        if (isDarkTheme) {
            return getDarkDateRes(day);
        } else {
            return getLightDateRes(day);
        }
    }


    /**
     * Turns a pollution level code into its display label by exact string match, falling back to a
     * dash for anything unrecognised.
     */
    public final String getPollutionLevelText(@Nullable String pollutionLevel) {
        // Switching on a null String would throw NullPointerException, so null must be filtered
        // out here before the switch is reached.
        if (pollutionLevel == null) return "-";
        // Holds the fallback for every code not listed below, such as "0", "7", the empty string,
        // or a padded value like " 1", since matching uses String.equals with no trimming or
        // parsing.
        String text = "-";
        // Example: "3" matches the third case and returns the label for light pollution, while the
        // numeric-looking "03" matches nothing and returns "-".
        switch (pollutionLevel) {
            case "1":
                text = "优";
                break;
            case "2":
                text = "良";
                break;
            case "3":
                text = "轻度污染";
                break;
            case "4":
                text = "中度污染";
                break;
            case "5":
                text = "重度污染";
                break;
            case "6":
                text = "严重污染";
                break;
        }
        return text;
    }

    /**
     * Returns the dark-theme date drawable for a day of month; callers get an ID that is always a
     * valid drawable, never 0, because of the day-01 default.
     */
    @DrawableRes
    private int getDarkDateRes(int day) {
        // Serves both day 1 (which has no case of its own) and every value outside 2 to 31, so an
        // invalid day silently shows as the first of the month.
        @DrawableRes int date = R.drawable.today_card_date_dark_01;
        // Example: day 17 selects today_card_date_dark_17; day 0 or 32 matches no case and keeps
        // the day-01 default.
        switch (day) {
            case 2:
                date = R.drawable.today_card_date_dark_02;
                break;
            case 3:
                date = R.drawable.today_card_date_dark_03;
                break;
            case 4:
                date = R.drawable.today_card_date_dark_04;
                break;
            case 5:
                date = R.drawable.today_card_date_dark_05;
                break;
            case 6:
                date = R.drawable.today_card_date_dark_06;
                break;
            case 7:
                date = R.drawable.today_card_date_dark_07;
                break;
            case 8:
                date = R.drawable.today_card_date_dark_08;
                break;
            case 9:
                date = R.drawable.today_card_date_dark_09;
                break;
            case 10:
                date = R.drawable.today_card_date_dark_10;
                break;
            case 11:
                date = R.drawable.today_card_date_dark_11;
                break;
            case 12:
                date = R.drawable.today_card_date_dark_12;
                break;
            case 13:
                date = R.drawable.today_card_date_dark_13;
                break;
            case 14:
                date = R.drawable.today_card_date_dark_14;
                break;
            case 15:
                date = R.drawable.today_card_date_dark_15;
                break;
            case 16:
                date = R.drawable.today_card_date_dark_16;
                break;
            case 17:
                date = R.drawable.today_card_date_dark_17;
                break;
            case 18:
                date = R.drawable.today_card_date_dark_18;
                break;
            case 19:
                date = R.drawable.today_card_date_dark_19;
                break;
            case 20:
                date = R.drawable.today_card_date_dark_20;
                break;
            case 21:
                date = R.drawable.today_card_date_dark_21;
                break;
            case 22:
                date = R.drawable.today_card_date_dark_22;
                break;
            case 23:
                date = R.drawable.today_card_date_dark_23;
                break;
            case 24:
                date = R.drawable.today_card_date_dark_24;
                break;
            case 25:
                date = R.drawable.today_card_date_dark_25;
                break;
            case 26:
                date = R.drawable.today_card_date_dark_26;
                break;
            case 27:
                date = R.drawable.today_card_date_dark_27;
                break;
            case 28:
                date = R.drawable.today_card_date_dark_28;
                break;
            case 29:
                date = R.drawable.today_card_date_dark_29;
                break;
            case 30:
                date = R.drawable.today_card_date_dark_30;
                break;
            case 31:
                date = R.drawable.today_card_date_dark_31;
                break;
        }
        // Each case only reassigns and breaks, so this single return covers both the matched and
        // the default paths.
        return date;
    }


    /**
     * Light-theme twin of getDarkDateRes with the same default-to-01 rule; any day added to one
     * table needs a matching case in the other to keep the themes in step.
     */
    @DrawableRes
    private int getLightDateRes(int day) {
        // Same fallback as the dark table: day 1 and every out-of-range value resolve to the
        // day-01 light drawable.
        @DrawableRes int date = R.drawable.today_card_date_01;
        // Example: day 9 selects today_card_date_09; day -1 keeps today_card_date_01.
        switch (day) {
            case 2:
                date = R.drawable.today_card_date_02;
                break;
            case 3:
                date = R.drawable.today_card_date_03;
                break;
            case 4:
                date = R.drawable.today_card_date_04;
                break;
            case 5:
                date = R.drawable.today_card_date_05;
                break;
            case 6:
                date = R.drawable.today_card_date_06;
                break;
            case 7:
                date = R.drawable.today_card_date_07;
                break;
            case 8:
                date = R.drawable.today_card_date_08;
                break;
            case 9:
                date = R.drawable.today_card_date_09;
                break;
            case 10:
                date = R.drawable.today_card_date_10;
                break;
            case 11:
                date = R.drawable.today_card_date_11;
                break;
            case 12:
                date = R.drawable.today_card_date_12;
                break;
            case 13:
                date = R.drawable.today_card_date_13;
                break;
            case 14:
                date = R.drawable.today_card_date_14;
                break;
            case 15:
                date = R.drawable.today_card_date_15;
                break;
            case 16:
                date = R.drawable.today_card_date_16;
                break;
            case 17:
                date = R.drawable.today_card_date_17;
                break;
            case 18:
                date = R.drawable.today_card_date_18;
                break;
            case 19:
                date = R.drawable.today_card_date_19;
                break;
            case 20:
                date = R.drawable.today_card_date_20;
                break;
            case 21:
                date = R.drawable.today_card_date_21;
                break;
            case 22:
                date = R.drawable.today_card_date_22;
                break;
            case 23:
                date = R.drawable.today_card_date_23;
                break;
            case 24:
                date = R.drawable.today_card_date_24;
                break;
            case 25:
                date = R.drawable.today_card_date_25;
                break;
            case 26:
                date = R.drawable.today_card_date_26;
                break;
            case 27:
                date = R.drawable.today_card_date_27;
                break;
            case 28:
                date = R.drawable.today_card_date_28;
                break;
            case 29:
                date = R.drawable.today_card_date_29;
                break;
            case 30:
                date = R.drawable.today_card_date_30;
                break;
            case 31:
                date = R.drawable.today_card_date_31;
                break;
        }
        return date;

    }

    /**
     * Maps a weather code string to its icon drawable, returning directly from each case; every
     * path ends in a real drawable ID because unmatched input reaches the unknown icon at the end.
     */
    @DrawableRes
    public final int getWeatherIconRes(@Nullable String icon) {
        // Guards the string switch, which would throw on null; a null code skips straight to the
        // unknown icon.
        if (icon != null) {
            // Matching is exact and the table has gaps, so codes not listed here, for example
            // "303", "505", "506" or anything past "515" below "900", fall through to the unknown
            // icon just like malformed input.
            switch (icon) {
                case "100":
                    return R.drawable.icons_weather_100sunny;
                case "101":
                    return R.drawable.icons_weather_101cloudy;
                case "102":
                    return R.drawable.icons_weather_102fewclouds;
                case "103":
                    return R.drawable.icons_weather_103partlycloudy;
                case "104":
                    return R.drawable.icons_weather_104overcast;
                case "200":
                    return R.drawable.icons_weather_200windy;
                case "201":
                    return R.drawable.icons_weather_201calm;
                case "202":
                    return R.drawable.icons_weather_202littlebreeze;
                case "203":
                    return R.drawable.icons_weather_203gentlebreeze;
                case "204":
                    return R.drawable.icons_weather_204freshbreeze;
                case "205":
                    return R.drawable.icons_weather_205strongbreeze;
                case "206":
                    return R.drawable.icons_weather_206highwind;
                case "207":
                    return R.drawable.icons_weather_207gale;
                case "208":
                    return R.drawable.icons_weather_208stronggale;
                case "209":
                    return R.drawable.icons_weather_209storm;
                case "210":
                    return R.drawable.icons_weather_210violentstorm;
                case "211":
                    return R.drawable.icons_weather_211hurricane;
                case "212":
                    return R.drawable.icons_weather_212tornado;
                case "213":
                    return R.drawable.icons_weather_213tropicalstorm;
                case "300":
                    return R.drawable.icons_weather_300showerrain;
                case "301":
                    return R.drawable.icons_weather_301heavyshowerrain;
                case "302":
                    return R.drawable.icons_weather_302thundershower;
                case "304":
                    return R.drawable.icons_weather_304hail;
                case "305":
                    return R.drawable.icons_weather_305lightrain;
                case "306":
                    return R.drawable.icons_weather_306moderaterain;
                case "307":
                    return R.drawable.icons_weather_307heavyrain;
                case "308":
                    return R.drawable.icons_weather_308extremerain;
                case "309":
                    return R.drawable.icons_weather_309drizzlerain;
                case "310":
                    return R.drawable.icons_weather_310storm;
                case "311":
                    return R.drawable.icons_weather_311heavystorm;
                case "312":
                    return R.drawable.icons_weather_312severestorm;
                case "313":
                    return R.drawable.icons_weather_313freezingrain;
                case "314":
                    return R.drawable.icons_weather_314lighttomoderaterain;
                case "315":
                    return R.drawable.icons_weather_315moderatetoheavyrain;
                case "316":
                    return R.drawable.icons_weather_316heavyraintostorm;
                case "317":
                    return R.drawable.icons_weather_317stormtoheavystorm;
                case "318":
                    return R.drawable.icons_weather_318heavytoseverestorm;
                case "399":
                    return R.drawable.icons_weather_399rain;
                case "400":
                    return R.drawable.icons_weather_400lightsnow;
                case "401":
                    return R.drawable.icons_weather_401moderatesnow;
                case "402":
                    return R.drawable.icons_weather_402heavysnow;
                case "403":
                    return R.drawable.icons_weather_403snowstorm;
                case "404":
                    return R.drawable.icons_weather_404sleet;
                case "405":
                    return R.drawable.icons_weather_405rainandsnow;
                case "406":
                    return R.drawable.icons_weather_406slowersnow;
                case "407":
                    return R.drawable.icons_weather_407snowflurry;
                case "408":
                    return R.drawable.icons_weather_408lighttomoderatesnow;
                case "409":
                    return R.drawable.icons_weather_409moderatetoheavysnow;
                case "410":
                    return R.drawable.icons_weather_410heavysnowtosnowstorm;
                case "499":
                    return R.drawable.icons_weather_499snow;
                case "500":
                    return R.drawable.icons_weather_500mist;
                case "501":
                    return R.drawable.icons_weather_501foggy;
                case "502":
                    return R.drawable.icons_weather_502haze;
                case "503":
                    return R.drawable.icons_weather_503sand;
                case "504":
                    return R.drawable.icons_weather_504dust;
                case "507":
                    return R.drawable.icons_weather_507duststorm;
                case "508":
                    return R.drawable.icons_weather_508sandstorm;
                case "509":
                    return R.drawable.icons_weather_509densefog;
                case "510":
                    return R.drawable.icons_weather_510strongfog;
                case "511":
                    return R.drawable.icons_weather_511moderatehaze;
                case "512":
                    return R.drawable.icons_weather_512heavyhaze;
                case "513":
                    return R.drawable.icons_weather_513severehaze;
                case "514":
                    return R.drawable.icons_weather_514heavyfog;
                case "515":
                    return R.drawable.icons_weather_515extraheavyfog;
                case "900":
                    return R.drawable.icons_weather_900hot;
                case "901":
                    return R.drawable.icons_weather_901cold;
            }
        }
        // Shared fallback for null, empty, unlisted and non-numeric codes alike, so callers cannot
        // tell a missing code from an unsupported one by the result.
        return R.drawable.icons_weather_999unknown;
    }

    /**
     * Private so the public instance field stays the sole entry point.
     */
    private DisplayResourceMapper() {
    }
}
