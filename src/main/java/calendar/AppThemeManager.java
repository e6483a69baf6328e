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

    public final boolean isOption1Enabled() {
        return settings.isOption1Enabled();
    }

    public final boolean isOption2Enabled() {
        return settings.isOption2Enabled();
    }

    public final boolean isOption3Enabled() {
        return settings.isOption3Enabled();
    }

    public final boolean isOption4Enabled() {
        return settings.isOption4Enabled();
    }

    public final void setOption1(boolean z) {
        settings.setOption1Enabled(z);
        ToggleEvent.sender.post(z);
    }

    public final void setOption2(boolean z) {
        settings.setOption2Enabled(z);
        VisibilityEvent.sender.post(z);
    }

    public final void setOption3(boolean z) {
        settings.setOption3Enabled(z);
        SwitchEvent.sender.post(z);
    }

    public final void setOption4(boolean z) {
        settings.setOption4Enabled(z);
        settings.updateOption4(z);
        EnabledEvent.sender.post(z);
    }
}
