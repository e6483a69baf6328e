/*
 * Process-wide singleton that listens on the event bus for RefreshEvent and redraws the
 * calendar-today home-screen widget in response. Callers must call register once before events
 * reach it, and repeated calls do nothing. The handler runs on the main thread and ignores the
 * event's contents, so any RefreshEvent triggers a full widget refresh through the application
 * context.
 */
package app.widget;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;

import app.schedule.event.RefreshEvent;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.EventBusHelper;

public final class CalendarWidgetRefresher {
    public static final CalendarWidgetRefresher instance = new CalendarWidgetRefresher();
    /**
     * Static guard, so a second register call cannot subscribe the same instance twice.
     */
    private static boolean registered;

    private CalendarWidgetRefresher() {
    }

    public final void register() {
        if (registered) {
            return;
        }
        registered = true;
        EventBusHelper.registerSafely(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBindCalendarChangedEvent(RefreshEvent refreshEvent) {
        Intrinsics.checkNotNullParameter(refreshEvent, "event");
        WMCalendarTodayAppWidgetProvider.WidgetProviderCompanion widgetProviderCompanion = WMCalendarTodayAppWidgetProvider.companion;
        WMApplication application = WMApplication.getApp();
        Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
        widgetProviderCompanion.refresh(application);
    }
}
