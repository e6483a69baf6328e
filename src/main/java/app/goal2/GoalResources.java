/*
 * Maps integer goal types, category ids, repeat codes and palette groups to Android resources:
 * drawables, localized strings and colors, with a fixed default, an empty string or null for
 * values not listed. A single shared instance is created in the static initializer together with
 * an AppSettings helper. The color methods ask that helper for the current theme style on every
 * call, so switching to style 20 takes effect on the next lookup. Goal types feed two tables for
 * color: getIconGroup turns a type into a palette group from 0 to 15, and getIconColor turns that
 * group into a color. getIconDrawable and getIconName key directly on the type, and string and
 * color ids are resolved through ResourceExtKt helpers at call time.
 */
package app.goal2;

import app.prefs.AppSettings;
import app.view.util.ResourceExtKt;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.main.WMApplication;

public final class GoalResources {
    /**
     * Single shared instance, set in the static initializer; the private constructor keeps any
     * other instance from being made.
     */
    public static final GoalResources INSTANCE;

    /**
     * Settings helper built once from the application context and queried for the theme style by
     * both color methods.
     */
    private static final AppSettings dbHelper;

    private GoalResources() {}

    /**
     * Reads the localized name array on each call and builds a new GoalCategory for ids 0 through
     * -9. Any other id, including every positive id, returns null, so callers must handle a
     * missing category.
     */
    public final GoalCategory getCategoryById(long categoryId) {
        // The array needs at least ten entries; a shorter array makes the higher ids throw
        // ArrayIndexOutOfBoundsException.
        String[] categories = ResourceExtKt.getStringArray2(R.array.default_category);
        if (categoryId == 0L) {
            return new GoalCategory(0L, categories[0]);
        } else if (categoryId == -1L) {
            // Ids -1 to -3 do not read the entry at minus the id: -1 reads entry 3, -2 entry 1 and
            // -3 entry 2. Id 0 and ids -4 to -9 read the entry equal to minus the id, for example
            // -6 reads entry 6.
            return new GoalCategory(-1L, categories[3]);
        } else if (categoryId == -2L) {
            return new GoalCategory(-2L, categories[1]);
        } else if (categoryId == -3L) {
            return new GoalCategory(-3L, categories[2]);
        } else if (categoryId == -4L) {
            return new GoalCategory(-4L, categories[4]);
        } else if (categoryId == -5L) {
            return new GoalCategory(-5L, categories[5]);
        } else if (categoryId == -6L) {
            return new GoalCategory(-6L, categories[6]);
        } else if (categoryId == -7L) {
            return new GoalCategory(-7L, categories[7]);
        } else if (categoryId == -8L) {
            return new GoalCategory(-8L, categories[8]);
        } else {
            // The last branch returns a category for -9 and null for every id not handled above.
            return categoryId == -9L ? new GoalCategory(-9L, categories[9]) : null;
        }
    }

    /**
     * Maps a goal type to a separate numeric id. Types without a case, such as 2 or 23, give 0,
     * and several types can share one id.
     */
    public final long getGoalTypeId(int goalType) {
        long id = 0L;
        // Ids do not follow type order: type 4 gives id 4 but type 5 gives id 3, and type 21 gives
        // id 5.
        switch (goalType) {
            case 1:
                id = 1L;
                break;
            case 3:
                id = 2L;
                break;
            case 4:
                id = 4L;
                break;
            case 5:
                id = 3L;
                break;
            case 19:
                id = 11L;
                break;
            case 20:
                id = 10L;
                break;
            case 21:
                id = 5L;
                break;
            case 22:
                id = 6L;
                break;
            case 24:
                id = 7L;
                break;
            case 25:
                id = 8L;
                break;
            case 27:
                id = 9L;
                break;
            case 36:
                id = 12L;
                break;
            // Types 40, 45 and 47 all map to id 13, so this id cannot be mapped back to a single
            // type.
            case 40:
            case 45:
            case 47:
                id = 13L;
                break;
            default:
                id = 0L;
        }

        return id;
    }

    /**
     * Static, unlike its siblings, yet GoalItem reaches it through INSTANCE. Every type from 1 to
     * 52 has its own drawable, and 0, -1 or any value above 52 gets goal_default.
     */
    public static int getIconDrawable(int goalType) {
        // The starting value doubles as the fallback; only a matching case replaces it, for
        // example type 21 gives learnenglish.
        int res = R.drawable.goal_default;
        switch (goalType) {
            case 1:
                res = R.drawable.running;
                break;
            case 2:
                res = R.drawable.fitness;
                break;
            case 3:
                res = R.drawable.yoga;
                break;
            case 4:
                res = R.drawable.walking;
                break;
            case 5:
                res = R.drawable.swimming;
                break;
            case 6:
                res = R.drawable.boating;
                break;
            case 7:
                res = R.drawable.taekwondo;
                break;
            case 8:
                res = R.drawable.basketball;
                break;
            case 9:
                res = R.drawable.football;
                break;
            case 10:
                res = R.drawable.tabletennis;
                break;
            case 11:
                res = R.drawable.badminton;
                break;
            case 12:
                res = R.drawable.tennis;
                break;
            case 13:
                res = R.drawable.climbing;
                break;
            case 14:
                res = R.drawable.riding;
                break;
            case 15:
                res = R.drawable.shooting;
                break;
            case 16:
                res = R.drawable.meditation;
                break;
            case 17:
                res = R.drawable.signin;
                break;
            case 18:
                res = R.drawable.grade;
                break;
            case 19:
                res = R.drawable.sleep;
                break;
            case 20:
                res = R.drawable.morning;
                break;
            case 22:
                res = R.drawable.reading;
                break;
            case 23:
                res = R.drawable.news;
                break;
            case 24:
                res = R.drawable.plan;
                break;
            case 25:
                res = R.drawable.summary;
                break;
            case 26:
                res = R.drawable.coding;
                break;
            case 27:
                res = R.drawable.thinking;
                break;
            case 28:
                res = R.drawable.writing;
                break;
            case 29:
                res = R.drawable.pianting;
                break;
            case 30:
                res = R.drawable.calligraphy;
                break;
            case 31:
                res = R.drawable.curriculum;
                break;
            case 32:
                res = R.drawable.tally;
                break;
            case 33:
                res = R.drawable.speaking;
                break;
            case 34:
                res = R.drawable.guitar;
                break;
            case 35:
                res = R.drawable.piano;
                break;
            case 36:
                res = R.drawable.breakfast;
                break;
            case 37:
                res = R.drawable.nosnacks;
                break;
            case 38:
                res = R.drawable.fruit;
                break;
            case 39:
                res = R.drawable.nomeats;
                break;
            case 40:
                res = R.drawable.keepsmiling;
                break;
            case 41:
                res = R.drawable.doitnow;
                break;
            case 42:
                res = R.drawable.missing;
                break;
            case 43:
                res = R.drawable.nogame;
                break;
            case 44:
                res = R.drawable.phonecall;
                break;
            case 45:
                res = R.drawable.nosmoking;
                break;
            case 46:
                res = R.drawable.takephotos;
                break;
            case 47:
                res = R.drawable.nodrinking;
                break;
            case 48:
                res = R.drawable.focus;
                break;
            case 49:
                res = R.drawable.nophone;
                break;
            case 50:
                res = R.drawable.wish;
                break;
            case 51:
                res = R.drawable.keepfit;
                break;
            case 52:
                res = R.drawable.walkthedog;
                break;
            // Type 21 sits after the other cases; label order in a switch does not matter, so it
            // still maps like the rest.
            case 21:
                res = R.drawable.learnenglish;
        }

        return res;
    }

    /**
     * Picks the palette for the current theme on each call and resolves the color id at the chosen
     * index. For example group 3 under theme 20 reads the dark color3 entry, and under any other
     * style the normal color3 entry.
     */
    public final int getIconColor(int iconGroup) {
        int[] colorIds = null;
        // theme 20 uses the dark palette
        if (dbHelper.getThemeStyle() == 20) {
            colorIds = dark_colors;
        } else {
            colorIds = default_colors;
        }
        // groups outside the palette fall back to color0
        int index = iconGroup >= 0 && iconGroup < colorIds.length ? iconGroup : 0;
      // Both palettes hold 16 entries, indices 0 to 15, which covers every group getIconGroup
      // returns.
      return ResourceExtKt.getColor(colorIds[index]);
    }

    /**
     * The array index is the group number, so entry n must be the color for group n; dark_colors
     * must keep the same length and order.
     */
    private static final int[] default_colors = new int[]{
            R.color.goal_icon_custom_color0, R.color.goal_icon_custom_color1, R.color.goal_icon_custom_color2,
            R.color.goal_icon_custom_color3, R.color.goal_icon_custom_color4, R.color.goal_icon_custom_color5,
            R.color.goal_icon_custom_color6, R.color.goal_icon_custom_color7, R.color.goal_icon_custom_color8,
            R.color.goal_icon_custom_color9, R.color.goal_icon_custom_color10, R.color.goal_icon_custom_color11,
            R.color.goal_icon_custom_color12, R.color.goal_icon_custom_color13, R.color.goal_icon_custom_color14,
            R.color.goal_icon_custom_color15};

    /**
     * Parallel to default_colors, chosen when the theme style is 20.
     */
    private static final int[] dark_colors = new int[]{
            R.color.goal_icon_custom_color0_dark, R.color.goal_icon_custom_color1_dark, R.color.goal_icon_custom_color2_dark,
            R.color.goal_icon_custom_color3_dark, R.color.goal_icon_custom_color4_dark, R.color.goal_icon_custom_color5_dark,
            R.color.goal_icon_custom_color6_dark, R.color.goal_icon_custom_color7_dark, R.color.goal_icon_custom_color8_dark,
            R.color.goal_icon_custom_color9_dark, R.color.goal_icon_custom_color10_dark, R.color.goal_icon_custom_color11_dark,
            R.color.goal_icon_custom_color12_dark, R.color.goal_icon_custom_color13_dark, R.color.goal_icon_custom_color14_dark,
            R.color.goal_icon_custom_color15_dark};


    /**
     * Returns a palette group for getIconColor. Listed types get a group from 1 to 15, though no
     * type maps to 5, and every other type, such as 11, 24, 30 or the custom type -1, gets 0. For
     * example type 22 shares group 3 with seven other types, while 9 and 29 alone use groups 2 and
     * 4.
     */
    public final int getIconGroup(int goalType) {
        // Despite the name, this holds a plain group index, not a resource id.
        int resId = 0;
        switch (goalType) {
            case 1:
            case 12:
            case 15:
            case 20:
            case 39:
            case 40:
            case 41:
            case 44:
            case 50:
                resId = 7;
                break;
            case 2:
            case 14:
            case 21:
                resId = 6;
                break;
            case 3:
            case 7:
                resId = 13;
                break;
            case 4:
            case 19:
            case 33:
            case 37:
            case 38:
            case 52:
                resId = 12;
                break;
            case 5:
            case 17:
                resId = 10;
                break;
            case 6:
            case 13:
            case 34:
            case 45:
                resId = 9;
                break;
            case 8:
            case 16:
            case 22:
            case 27:
            case 35:
            case 43:
            case 48:
            case 51:
                resId = 3;
                break;
            case 9:
                resId = 2;
                break;
            case 10:
            case 25:
            case 28:
            case 32:
            case 47:
                resId = 8;
                break;
            case 18:
            case 23:
            case 36:
                resId = 15;
                break;
            case 26:
            case 49:
                resId = 11;
                break;
            case 29:
                resId = 4;
                break;
            case 31:
            case 46:
                resId = 1;
                break;
            case 42:
                // Type 42 is the only member of group 14; as the last case it needs no break.
                resId = 14;
        }

        return resId;
    }

    /**
     * Picks a string resource for a goal type and resolves it. Every type from 1 to 52 has its own
     * name, and any other type keeps the default name string.
     */
    public final String getIconName(int goalType) {
        int nameId = R.string.goal_icon_name_default;
        switch (goalType) {
            case 1:
                nameId = R.string.goal_icon_name_running;
                break;
            case 2:
                nameId = R.string.goal_icon_name_fitness;
                break;
            case 3:
                nameId = R.string.goal_icon_name_yoga;
                break;
            case 4:
                nameId = R.string.goal_icon_name_walk;
                break;
            case 5:
                nameId = R.string.goal_icon_name_swimming;
                break;
            case 6:
                nameId = R.string.goal_icon_name_rowing;
                break;
            case 7:
                nameId = R.string.goal_icon_name_taekwondo;
                break;
            case 8:
                nameId = R.string.goal_icon_name_basketball;
                break;
            case 9:
                nameId = R.string.goal_icon_name_soccer;
                break;
            case 10:
                nameId = R.string.goal_icon_name_table_tennis;
                break;
            case 11:
                nameId = R.string.goal_icon_name_badminton;
                break;
            case 12:
                nameId = R.string.goal_icon_name_tennis;
                break;
            case 13:
                nameId = R.string.goal_icon_name_mountaineering;
                break;
            case 14:
                nameId = R.string.goal_icon_name_riding;
                break;
            case 15:
                nameId = R.string.goal_icon_name_shooting;
                break;
            case 16:
                nameId = R.string.goal_icon_name_meditation;
                break;
            case 17:
                nameId = R.string.goal_icon_name_sign_in;
                break;
            case 18:
                nameId = R.string.goal_icon_name_score;
                break;
            case 19:
                nameId = R.string.goal_icon_name_sleep_early;
                break;
            case 20:
                nameId = R.string.goal_icon_name_get_up_early;
                break;
            case 21:
                nameId = R.string.goal_icon_name_recite_word;
                break;
            case 22:
                nameId = R.string.goal_icon_name_reading;
                break;
            case 23:
                nameId = R.string.goal_icon_name_read_newspaper;
                break;
            case 24:
                nameId = R.string.goal_icon_name_work_plan;
                break;
            case 25:
                nameId = R.string.goal_icon_name_work_summary;
                break;
            case 26:
                nameId = R.string.goal_icon_name_coding;
                break;
            case 27:
                nameId = R.string.goal_icon_name_thinking;
                break;
            case 28:
                nameId = R.string.goal_icon_name_writing;
                break;
            case 29:
                nameId = R.string.goal_icon_name_painting;
                break;
            case 30:
                nameId = R.string.goal_icon_name_calligraphy;
                break;
            case 31:
                nameId = R.string.goal_icon_name_curriculum;
                break;
            case 32:
                nameId = R.string.goal_icon_name_tally;
                break;
            case 33:
                nameId = R.string.goal_icon_name_ted;
                break;
            case 34:
                nameId = R.string.goal_icon_name_guitar;
                break;
            case 35:
                nameId = R.string.goal_icon_name_piano;
                break;
            case 36:
                nameId = R.string.goal_icon_name_breakfast;
                break;
            case 37:
                nameId = R.string.goal_icon_name_no_snacks;
                break;
            case 38:
                nameId = R.string.goal_icon_name_fruits;
                break;
            case 39:
                nameId = R.string.goal_icon_name_no_meat;
                break;
            case 40:
                nameId = R.string.goal_icon_name_smile;
                break;
            case 41:
                nameId = R.string.goal_icon_name_no_delay;
                break;
            case 42:
                nameId = R.string.goal_icon_name_miss;
                break;
            case 43:
                nameId = R.string.goal_icon_name_no_games;
                break;
            case 44:
                nameId = R.string.goal_icon_name_call;
                break;
            case 45:
                nameId = R.string.goal_icon_name_no_smoke;
                break;
            case 46:
                nameId = R.string.goal_icon_name_take_photos;
                break;
            case 47:
                nameId = R.string.goal_icon_name_no_wine;
                break;
            case 48:
                nameId = R.string.goal_icon_name_focus;
                break;
            case 49:
                nameId = R.string.goal_icon_name_no_play_mobile;
                break;
            case 50:
                nameId = R.string.goal_icon_name_small_target;
                break;
            case 51:
                nameId = R.string.goal_icon_name_no_night_snack;
                break;
            case 52:
                nameId = R.string.goal_icon_name_walk_the_dog;
        }

        // Only the resource id is chosen by the switch; the text is read by
        // ResourceExtKt.getStringRes on each call, and GoalItem stores the result once as its
        // name.
        return ResourceExtKt.getStringRes(nameId);
    }

    /**
     * Turns a repeat code into its label: 0 never, 1 every day, 2 every workday, 3 every week, 5
     * every month. Code 4 has no case, so it and every other value fall back to the never label.
     */
    public final String getRepeatText(int repeat) {
        // The never label is both the start value and the default branch, so any unmatched code
        // gives the same text.
        int resId = R.string.goal_repeat_never;
        switch (repeat) {
            case 0:
                resId = R.string.goal_repeat_never;
                break;
            case 1:
                resId = R.string.goal_repeat_everyday;
                break;
            case 2:
                resId = R.string.goal_repeat_every_workday;
                break;
            case 3:
                resId = R.string.goal_repeat_every_week;
                break;
            case 5:
                resId = R.string.goal_repeat_every_month;
                break;
            default:
                resId = R.string.goal_repeat_never;
        }

        return ResourceExtKt.getStringRes(resId);
    }

    /**
     * Returns a fixed sentence paired with a fixed goal name, or an empty string for any other
     * name.
     */
    public final String getCategoryDescription(String goalName) {
        String description = "";
        // A switch on a String matches with equals, so the name must match a label exactly, and a
        // null goalName throws NullPointerException.
        switch (goalName) {
            case "早起":
                description = "一天之计在于晨，早上好";
                break;
            case "早睡":
                description = "充足的睡眠有益身心健康";
                break;
            case "吃早餐":
                description = "早餐要吃好，可别吃太饱";
                break;
            case "保持微笑":
                description = "微笑是最好的语言";
                break;
            case "开心工作":
                description = "享受工作的乐趣";
                break;
            case "一天工作总结":
                description = "有计划，有总结，工作井井有条";
                break;
            case "一天工作计划":
                description = "用优记把每天工作合理安排";
                break;
            case "每天步行一万步":
                description = "一起走起来";
                break;
            case "练瑜伽":
                description = "瑜伽是一项身心锻炼修习法";
                break;
            case "跑步":
                description = "用优记记下你每一次的跑步经历吧";
                break;
            case "游泳":
                description = "快速消耗卡路里";
                break;
            case "背单词":
                description = "词汇量可是非常重要的哦";
                break;
            case "不喝酒":
                description = "喝酒无益，滴酒不沾";
                break;
            case "不抽烟":
                description = "吸烟有害健康";
                break;
            case "每天阅读一小时":
                description = "坚持阅读，增长知识与内涵";
                break;
            case "今日合格":
                description = "今天的表现合格了，赞";
                break;
            case "今日签到":
                description = "今天有使用优记哦";
                break;
            // Unmatched names leave description as the empty string set above.
            default:
                break;
        }
        return description;
    }

    /**
     * Returns a shadow color for a goal type. Under theme style 20 it returns 0 directly without
     * reading any resource.
     */
    public final int getTypeShadowColor(int goalType) {
        int colorId;
        // The theme style is read fresh on each call, as in getIconColor.
        if (dbHelper.getThemeStyle() == 20) {
            return 0;
        } else {
            // This starting value covers type 6 and every value without a case, such as -1 or 16.
            colorId = R.color.goal_type_shadow_color1;
            switch (goalType) {
                case 0:
                    colorId = R.color.goal_type_shadow_color7;
                    break;
                case 1:
                    colorId = R.color.goal_type_shadow_color6;
                    break;
                case 2:
                    colorId = R.color.goal_type_shadow_color5;
                    break;
                case 3:
                    colorId = R.color.goal_type_shadow_color4;
                    break;
                // Types 4 and 5 share color3, and the numbering does not follow the type: 0 uses
                // color7, 1 color6, 2 color5, 3 color4 and 7 color2, while 8 to 15 use the color
                // of the same number.
                case 4:
                case 5:
                    colorId = R.color.goal_type_shadow_color3;
                    break;
                // Case 6 falls into default, which keeps the starting color1; the cases after
                // default still match normally, since a switch jumps straight to the matching
                // label.
                case 6:
                default:
                    break;
                case 7:
                    colorId = R.color.goal_type_shadow_color2;
                    break;
                case 8:
                    colorId = R.color.goal_type_shadow_color8;
                    break;
                case 9:
                    colorId = R.color.goal_type_shadow_color9;
                    break;
                case 10:
                    colorId = R.color.goal_type_shadow_color10;
                    break;
                case 11:
                    colorId = R.color.goal_type_shadow_color11;
                    break;
                case 12:
                    colorId = R.color.goal_type_shadow_color12;
                    break;
                case 13:
                    colorId = R.color.goal_type_shadow_color13;
                    break;
                case 14:
                    colorId = R.color.goal_type_shadow_color14;
                    break;
                case 15:
                    colorId = R.color.goal_type_shadow_color15;
            }

            // Only the normal-theme path resolves a color through ResourceExtKt.getColor; for
            // example type 0 resolves goal_type_shadow_color7.
            return ResourceExtKt.getColor(colorId);
        }
    }

    static {
        // Static initializers run in textual order, so both palette arrays are already filled when
        // this block creates the instance.
        GoalResources instance = new GoalResources();
        INSTANCE = instance;
        // The application singleton must be available the first time this class is used. If
        // getInstance returned null here, class initialization would fail and GoalResources could
        // not be used afterward.
        dbHelper = new AppSettings(WMApplication.getInstance().getApplicationContext());
    }
}
