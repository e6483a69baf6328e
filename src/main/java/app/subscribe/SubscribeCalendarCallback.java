package app.subscribe;

import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;

/**
 * Ties a calendar to its owning sync manager so that a cancellation is routed back through the
 * manager.
 */
public final class SubscribeCalendarCallback implements IcsSyncManager.CancelHook {
    public final SubscribeIcsCalendar calendar;
    public final IcsSyncManager.CancelHook callback;
    public final IcsSyncManager owner;

    public SubscribeCalendarCallback(IcsSyncManager.CancelHook callback, IcsSyncManager owner, SubscribeIcsCalendar calendar, IcsSyncManager.SyncCancelListener listener) {
        this.callback = callback;
        this.owner = owner;
        this.calendar = calendar;
    }

    @Override
    public final void onCancelled(SubscribeIcsCalendar cancelledCalendar) {
        // Passes the stored callback, owner and calendar along with the calendar being cancelled;
        // the listener slot is always null.
        IcsSyncManager.cancelThenStopStatic(this.callback, this.owner, this.calendar, null, cancelledCalendar);
    }
}
