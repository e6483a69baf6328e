/*
 * A sequence predicate for scheduleSubscribeTasks. It keeps a subscribed calendar only when its
 * syncFreq is positive and the captured setting does not hide it, which matches
 * isCalendarUnsynced.
 */
package cn.cynevik.calendar.android.bind.sync;

import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SubscribeCalendarFilter extends Lambda<Boolean> implements Function1<SubscribeCalendar, Boolean> {
    @Override
    public final Boolean invoke(SubscribeCalendar calendar) {
        return calendar.getSyncFreq() > 0 && !setting.isHide(calendar);
    }

    final SubscribeCalendarSetting setting;

    SubscribeCalendarFilter(SubscribeCalendarSetting subscribeCalendarSetting) {
        super(1);
        setting = subscribeCalendarSetting;
    }
}
