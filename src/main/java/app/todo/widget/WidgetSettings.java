/*
 * Process-wide registry that holds one settings repository per widget kind, ten in all. Each is
 * built around the DAO of the same name from the application's DAO session. All of them are
 * created in the static initializer when the class first loads. WMApplication.getInstance() and
 * its DAO session must therefore be ready before any getter is touched. The getters only hand out
 * these shared instances. For the calendar repositories, every caller therefore shares one lock,
 * and their synchronized lookup-and-insert steps are serialized across the app.
 */
package app.todo.widget;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.CalendarSchWidgetSettingDao;
import cn.cynevik.calendar.android.dao.CalendarTodayWidgetSettingDao;
import cn.cynevik.calendar.android.dao.CalendarWidgetSettingDao;
import cn.cynevik.calendar.android.dao.GoalListWidgetSettingDao;
import cn.cynevik.calendar.android.dao.GoalWidgetSettingDao;
import cn.cynevik.calendar.android.dao.NoteWidgetSettingDao;
import cn.cynevik.calendar.android.dao.ReminderCardWidgetSettingDao;
import cn.cynevik.calendar.android.dao.TodoGrade4WidgetSettingDao;
import cn.cynevik.calendar.android.dao.TodoWidgetSettingDao;
import cn.cynevik.calendar.android.dao.ToolsWidgetSettingDao;

import kotlin.jvm.internal.Intrinsics;

public final class WidgetSettings {
    /**
     * Holds no state; every getter is static and reads the static fields directly.
     */
    public static final WidgetSettings INSTANCE = new WidgetSettings();

    /**
     * Each field is assigned exactly once in the static block below. If that block completes, no
     * getter can return null.
     */
    private static final CalendarWidgetSettingRepository calendarSetting;
    private static final CalendarSchSettingRepository calendarSchSetting;
    private static final CalendarTodaySettingRepository calendarTodaySetting;
    private static final GoalWidgetConfig goalSetting;
    private static final GoalListWidgetConfig goalListSetting;
    private static final NoteWidgetConfig noteSetting;
    private static final ReminderCardWidgetConfig reminderCardSetting;
    private static final TodoWidgetDataProvider todoSetting;
    private static final TodoGrade4WidgetSettingProvider todoGrade4Setting;
    private static final ToolsWidgetSettingProvider toolsSetting;

    private WidgetSettings() {
    }

    /**
     * Returns the same shared instance on every call.
     */
    public static final CalendarWidgetSettingRepository getCalendarSetting() {
        return calendarSetting;
    }

    public static final CalendarSchSettingRepository getCalendarSchSetting() {
        return calendarSchSetting;
    }

    public static final CalendarTodaySettingRepository getCalendarTodaySetting() {
        return calendarTodaySetting;
    }

    public static final GoalWidgetConfig getGoalSetting() {
        return goalSetting;
    }

    public static final GoalListWidgetConfig getGoalListSetting() {
        return goalListSetting;
    }

    public static final NoteWidgetConfig getNoteSetting() {
        return noteSetting;
    }

    public static final ReminderCardWidgetConfig getReminderCardSetting() {
        return reminderCardSetting;
    }

    public static final TodoWidgetDataProvider getTodoSetting() {
        return todoSetting;
    }

    public static final TodoGrade4WidgetSettingProvider getTodoGrade4Setting() {
        return todoGrade4Setting;
    }

    public static final ToolsWidgetSettingProvider getToolsSetting() {
        return toolsSetting;
    }

    static {
        // Runs once when the class loads. If getInstance or any DAO lookup throws here, loading
        // fails with ExceptionInInitializerError and later uses of the class fail with
        // NoClassDefFoundError.
        TodoWidgetSettingDao todoSettingDao = WMApplication.getInstance().getDaoSession().getTodoWidgetSettingDao();
        // A null DAO throws NullPointerException here and aborts class initialization in the same
        // way; each of the following blocks repeats this check for its own DAO.
        Intrinsics.checkNotNullExpressionValue(todoSettingDao, "getTodoWidgetSettingDao(...)");
        todoSetting = new TodoWidgetDataProvider(todoSettingDao);

        TodoGrade4WidgetSettingDao todoGrade4SettingDao = WMApplication.getInstance().getDaoSession().getTodoGrade4WidgetSettingDao();
        Intrinsics.checkNotNullExpressionValue(todoGrade4SettingDao, "getTodoGrade4WidgetSettingDao(...)");
        todoGrade4Setting = new TodoGrade4WidgetSettingProvider(todoGrade4SettingDao);

        NoteWidgetSettingDao noteSettingDao = WMApplication.getInstance().getDaoSession().getNoteWidgetSettingDao();
        Intrinsics.checkNotNullExpressionValue(noteSettingDao, "getNoteWidgetSettingDao(...)");
        noteSetting = new NoteWidgetConfig(noteSettingDao);

        ToolsWidgetSettingDao toolsSettingDao = WMApplication.getInstance().getDaoSession().getToolsWidgetSettingDao();
        Intrinsics.checkNotNullExpressionValue(toolsSettingDao, "getToolsWidgetSettingDao(...)");
        toolsSetting = new ToolsWidgetSettingProvider(toolsSettingDao);

        CalendarWidgetSettingDao calendarSettingDao = WMApplication.getInstance().getDaoSession().getCalendarWidgetSettingDao();
        Intrinsics.checkNotNullExpressionValue(calendarSettingDao, "getCalendarWidgetSettingDao(...)");
        calendarSetting = new CalendarWidgetSettingRepository(calendarSettingDao);

        CalendarSchWidgetSettingDao calendarSchSettingDao = WMApplication.getInstance().getDaoSession().getCalendarSchWidgetSettingDao();
        Intrinsics.checkNotNullExpressionValue(calendarSchSettingDao, "getCalendarSchWidgetSettingDao(...)");
        calendarSchSetting = new CalendarSchSettingRepository(calendarSchSettingDao);

        CalendarTodayWidgetSettingDao calendarTodaySettingDao = WMApplication.getInstance().getDaoSession().getCalendarTodayWidgetSettingDao();
        Intrinsics.checkNotNullExpressionValue(calendarTodaySettingDao, "getCalendarTodayWidgetSettingDao(...)");
        calendarTodaySetting = new CalendarTodaySettingRepository(calendarTodaySettingDao);

        ReminderCardWidgetSettingDao reminderCardSettingDao = WMApplication.getInstance().getDaoSession().getReminderCardWidgetSettingDao();
        Intrinsics.checkNotNullExpressionValue(reminderCardSettingDao, "getReminderCardWidgetSettingDao(...)");
        reminderCardSetting = new ReminderCardWidgetConfig(reminderCardSettingDao);

        GoalWidgetSettingDao goalSettingDao = WMApplication.getInstance().getDaoSession().getGoalWidgetSettingDao();
        Intrinsics.checkNotNullExpressionValue(goalSettingDao, "getGoalWidgetSettingDao(...)");
        goalSetting = new GoalWidgetConfig(goalSettingDao);

        GoalListWidgetSettingDao goalListSettingDao = WMApplication.getInstance().getDaoSession().getGoalListWidgetSettingDao();
        Intrinsics.checkNotNullExpressionValue(goalListSettingDao, "getGoalListWidgetSettingDao(...)");
        goalListSetting = new GoalListWidgetConfig(goalListSettingDao);
    }
}
