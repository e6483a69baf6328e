/*
 * Maps a spoken or typed command to a screen of the app and reports whether it was handled. The
 * switch matches exact phrases first. Text that matches none of them, or a phrase whose case body
 * is empty, then goes through prefix and suffix tests for weather questions. A handled command
 * opens an activity or tab and returns AiResult(null, 1, 1, null); anything else returns
 * AiResult(null, 0, 3, null) with no side effect.
 */
package ai.action;

import android.content.Context;

import app.activity.MainTabLauncher;
import app.util.AppUtils;

import cn.cynevik.assistant.android.chat.ui.activity.MessageListActivity;
import cn.cynevik.assistant.android.discover.aim.activity.AimPagerActivity;
import cn.cynevik.assistant.android.today.activity.TodaySearchActivity;
import cn.cynevik.assistant.android.today.activity.TodayWeatherActivity;
import cn.cynevik.calendar.android.CalendarMainActivity;
import cn.cynevik.calendar.android.calendar.activity.WeekSchedulesActivity;
import cn.cynevik.calendar.android.more.settings.activity.SettingsActivity;
import cn.cynevik.calendar.android.subscription.activity.SubscriptionPagerActivity;

import kotlin.text.StringsKt;

public final class DefaultCommandRouter implements AiAction {

    @Override
    public AiResult route(Context context, String text) {
        // Arrow cases never fall through and compare with String.equals, so matching is exact and
        // case-sensitive with no trimming: a trailing space misses every case. A null text throws
        // NullPointerException here.
        switch (text) {
            // The four week phrases all open WeekSchedulesActivity and the four month phrases all
            // open the calendar with the month extra; within each group they differ only in
            // wording.
            case "一周日程" -> {
                AppUtils.launchActivity(context, WeekSchedulesActivity.class);
                return new AiResult(null, 1, 1, null);
            }
            case "一月日程" -> {
                CalendarMainActivity.launchWithExt(context, 0, "month");
                return new AiResult(null, 1, 1, null);
            }
            case "本周日程" -> {
                AppUtils.launchActivity(context, WeekSchedulesActivity.class);
                return new AiResult(null, 1, 1, null);
            }
            case "本月日程" -> {
                CalendarMainActivity.launchWithExt(context, 0, "month");
                return new AiResult(null, 1, 1, null);
            }
            case "一周安排" -> {
                AppUtils.launchActivity(context, WeekSchedulesActivity.class);
                return new AiResult(null, 1, 1, null);
            }
            case "一月安排" -> {
                CalendarMainActivity.launchWithExt(context, 0, "month");
                return new AiResult(null, 1, 1, null);
            }
            case "本周安排" -> {
                AppUtils.launchActivity(context, WeekSchedulesActivity.class);
                return new AiResult(null, 1, 1, null);
            }
            case "本月安排" -> {
                CalendarMainActivity.launchWithExt(context, 0, "month");
                return new AiResult(null, 1, 1, null);
            }
            // The calendar, schedule and reminder phrases open CalendarMainActivity at indexes 0,
            // 1 and 2, and 提醒 and 提醒日 share index 2.
            case "日历" -> {
                CalendarMainActivity.launchAtIndex(context, 0);
                return new AiResult(null, 1, 1, null);
            }
            case "日程" -> {
                CalendarMainActivity.launchAtIndex(context, 1);
                return new AiResult(null, 1, 1, null);
            }
            // Tab switches go through MainTabLauncher, which is not given the context.
            case "待办" -> {
                MainTabLauncher.launchTab(1);
                return new AiResult(null, 1, 1, null);
            }
            case "笔记" -> {
                MainTabLauncher.launchTab(3);
                return new AiResult(null, 1, 1, null);
            }
            // None of the weather tests match this text, so it ends with the unhandled result.
            case "云盘" -> {
                // no direct action; continues with the weather check below
            }
            case "提醒" -> {
                CalendarMainActivity.launchAtIndex(context, 2);
                return new AiResult(null, 1, 1, null);
            }
            case "提醒日" -> {
                CalendarMainActivity.launchAtIndex(context, 2);
                return new AiResult(null, 1, 1, null);
            }
            // This case and those for 通讯录, 主题, 扫一扫 and 帮助 behave the same way: the switch exits
            // and the text reaches the unhandled result.
            case "打卡" -> {}
            case "消息" -> {
                MessageListActivity.launch(context);
                return new AiResult(null, 1, 1, null);
            }
            case "通讯录" -> {}
            case "小目标" -> {
                AimPagerActivity.start(context);
                return new AiResult(null, 1, 1, null);
            }
            case "主题" -> {}
            case "设置" -> {
                AppUtils.launchActivity(context, SettingsActivity.class);
                return new AiResult(null, 1, 1, null);
            }
            case "搜索" -> {
                AppUtils.launchActivity(context, TodaySearchActivity.class);
                return new AiResult(null, 1, 1, null);
            }
            case "订阅" -> {
                AppUtils.launchActivity(context, SubscriptionPagerActivity.class);
                return new AiResult(null, 1, 1, null);
            }
            case "扫一扫" -> {}
            case "帮助" -> {}
        }
        // Weather questions are recognised by shape rather than by exact text. For example, 明天几度
        // ends with 天几度 and 后天天气 ends with 天天气, so both open the weather screen. 今天天气 needs its
        // own prefix test because it does not start with 天气. Each false argument turns off case
        // folding.
        if (StringsKt.startsWith(text, "天气", false)
                || StringsKt.startsWith(text, "今天天气", false)
                || StringsKt.endsWith(text, "天多少度", false)
                || StringsKt.endsWith(text, "天几度", false)
                || StringsKt.endsWith(text, "天天气", false)
                || StringsKt.endsWith(text, "天的天气", false)
                || StringsKt.endsWith(text, "天气情况", false)
                || StringsKt.endsWith(text, "天气预报", false)) {
            TodayWeatherActivity.Companion.start(context, null);
            return new AiResult(null, 1, 1, null);
        }
        // The unhandled result, which a caller can tell apart from the handled one by its 0 and 3.
        return new AiResult(null, 0, 3, null);
    }
}
