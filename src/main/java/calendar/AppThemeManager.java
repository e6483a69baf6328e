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

    public final void setShowHoliday(boolean z) {
        settings.setOption1Enabled(z);
        ToggleEvent.sender.post(z);
    }

    public final void setShowTodos(boolean z) {
        settings.setOption2Enabled(z);
        VisibilityEvent.sender.post(z);
    }

    public final void setShowReminderDays(boolean z) {
        settings.setOption3Enabled(z);
        SwitchEvent.sender.post(z);
    }

    public final void setShowSubscribedEvents(boolean z) {
        settings.setOption4Enabled(z);
        settings.updateOption4(z);
        EnabledEvent.sender.post(z);
    }
}
