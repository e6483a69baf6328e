/*
 * Receives each settings list that refreshSettings loads and reconciles tasks in two passes. The
 * first pass cancels tasks for removed, hidden or disabled entries. The second creates or replaces
 * tasks for the remaining visible entries.
 */
package cn.cynevik.calendar.android.bind.sync;

import calendarsetting.CalendarSetting;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SettingsListener extends Lambda implements Function1 {
    public static final SettingsListener INSTANCE = new SettingsListener();

    @Override
    public Object invoke(Object obj) {
        CalendarDataSynchronizer.applyInitialSettingsStatic(CalendarDataSynchronizer.INSTANCE, (List<? extends CalendarSetting>) obj);
        CalendarDataSynchronizer.applySettingsStatic(CalendarDataSynchronizer.INSTANCE, (List<? extends CalendarSetting>) obj);
        return Unit.INSTANCE;
    }

    SettingsListener() {
        super(1);
    }
}
