/*
 * Maps a shortcut id to its title and drawable for seven known ids. dark picks the ondark or
 * onlight drawable, and colored picks between the homepage_shortcut and personal_icon_shortcut
 * sets. All fields are final, so an item's look is fixed when it is built, and the two-argument
 * constructor gives the personal_icon set. isFixed marks four ids that the settings screen won't
 * hide.
 */
package app.homecard;

import cn.cynevik.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class ShortcutItem {
    private final String id;
    /**
     * Selects ondark or onlight drawables in getIconRes and has no effect on getTitle.
     */
    private final boolean dark;
    private final boolean colored;

    public ShortcutItem(String id, boolean dark) {
        this(id, dark, false);
    }

    public ShortcutItem(String id, boolean dark, boolean colored) {
        this.id = id;
        this.dark = dark;
        this.colored = colored;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        // An unknown id gives an empty title; a null id makes the string switch throw
        // NullPointerException.
        switch (id) {
            case "schedule":
                return "日程";
            case "reminder":
                return "提醒";
            case "cal":
                return "日历";
            case "message":
                return "消息";
            case "wish":
                return "小目标";
            case "subs":
                return "订阅";
            case "goal":
                return "打卡";
        }
        return "";
    }

    /**
     * For example, id wish with dark true gives personal_icon_shortcut_wishlist_ondark, and with
     * colored also true gives homepage_shortcut_wishlist_ondark. Ids that match no case, in either
     * branch, fall through to 0.
     */
    public int getIconRes() {
        if (colored) {
            switch (id) {
                case "schedule":
                    return dark ? R.drawable.homepage_shortcut_schedule_ondark : R.drawable.homepage_shortcut_schedule_onlight;
                case "reminder":
                    return dark ? R.drawable.homepage_shortcut_daysmatter_ondark : R.drawable.homepage_shortcut_daysmatter_onlight;
                case "cal":
                    return dark ? R.drawable.homepage_shortcut_calendar_ondark : R.drawable.homepage_shortcut_calendar_onlight;
                case "message":
                    return dark ? R.drawable.homepage_shortcut_message_ondark : R.drawable.homepage_shortcut_message_onlight;
                case "wish":
                    return dark ? R.drawable.homepage_shortcut_wishlist_ondark : R.drawable.homepage_shortcut_wishlist_onlight;
                case "subs":
                    return dark ? R.drawable.homepage_shortcut_subscriptions_ondark : R.drawable.homepage_shortcut_subscriptions_onlight;
                case "goal":
                    return dark ? R.drawable.homepage_shortcut_goals_ondark : R.drawable.homepage_shortcut_goals_onlight;
            }
        } else {
            if (dark) {
                switch (id) {
                    case "schedule":
                        return R.drawable.personal_icon_shortcut_schedule_ondark;
                    case "reminder":
                        return R.drawable.personal_icon_shortcut_daysmatter_ondark;
                    case "cal":
                        return R.drawable.personal_icon_shortcut_cal_ondark;
                    case "message":
                        return R.drawable.personal_icon_shortcut_message_ondark;
                    case "wish":
                        return R.drawable.personal_icon_shortcut_wishlist_ondark;
                    case "subs":
                        return R.drawable.personal_icon_shortcut_subs_ondark;
                    case "goal":
                        return R.drawable.personal_icon_shortcut_goal_ondark;
                }
            } else {
                switch (id) {
                    case "schedule":
                        return R.drawable.personal_icon_shortcut_schedule_onlight;
                    case "reminder":
                        return R.drawable.personal_icon_shortcut_daysmatter_onlight;
                    case "cal":
                        return R.drawable.personal_icon_shortcut_cal_onlight;
                    case "message":
                        return R.drawable.personal_icon_shortcut_message_onlight;
                    case "wish":
                        return R.drawable.personal_icon_shortcut_wishlist_onlight;
                    case "subs":
                        return R.drawable.personal_icon_shortcut_subs_onlight;
                    case "goal":
                        return R.drawable.personal_icon_shortcut_goal_onlight;
                }
            }
        }
        // Zero means no drawable; ShortcutIconAdapter passes it straight to setImageResource.
        return 0;
    }

    public boolean isFixed() {
        // Intrinsics.areEqual is null-safe, so a null id gives false here instead of an exception.
        // The fixed ids are cal, schedule, reminder and subs, and HomeShortcutSettingFragment
        // won't move them to the hidden grid.
        return Intrinsics.areEqual(id, "cal") || Intrinsics.areEqual(id, "schedule") || Intrinsics.areEqual(id, "reminder") || Intrinsics.areEqual(id, "subs");
    }
}
