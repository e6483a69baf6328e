/*
 * Singleton front for four display toggles stored in AppSettings. Each getter reads one option
 * flag, and each setter writes that flag and then posts the new value on its own event type, so
 * subscribers that call the getter on receipt already see the saved value. The AppSettings object
 * is built once, from WMApplication.getInstance(), when the class initializes.
 */
package calendar;

import app.events2.EnabledEvent;
import app.events2.SwitchEvent;
import app.events2.ToggleEvent;
import app.events2.VisibilityEvent;

import app.prefs.AppSettings;

import cn.cynevik.assistant.android.main.WMApplication;

public final class AppThemeManager {
    public static final AppThemeManager INSTANCE = new AppThemeManager();
    private static final AppSettings settings = new AppSettings(WMApplication.getInstance());

    private AppThemeManager() {
        
    }

    public final boolean isShowHoliday() {
        return settings.isOption1Enabled();
    }

    public final boolean isShowTodos() {
        return settings.isOption2Enabled();
    }

    public final boolean isShowReminderDays() {
        return settings.isOption3Enabled();
    }

    public final boolean isShowSubscribedEvents() {
        return settings.isOption4Enabled();
    }

    public final void setShowHoliday(boolean show) {
        settings.setOption1Enabled(show);
        ToggleEvent.sender.post(show);
    }

    public final void setShowTodos(boolean show) {
        settings.setOption2Enabled(show);
        VisibilityEvent.sender.post(show);
    }

    public final void setShowReminderDays(boolean show) {
        settings.setOption3Enabled(show);
        SwitchEvent.sender.post(show);
    }

    public final void setShowSubscribedEvents(boolean show) {
        settings.setOption4Enabled(show);
        // This toggle also calls updateOption4 with the same value, and still before the event is
        // posted.
        settings.updateOption4(show);
        EnabledEvent.sender.post(show);
    }
}
