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
    private final IcsSyncManager.SyncCancelListener listener;

    public SubscribeCalendarCallback(IcsSyncManager.CancelHook callback, IcsSyncManager owner, SubscribeIcsCalendar calendar, IcsSyncManager.SyncCancelListener listener) {
        this.callback = callback;
        this.owner = owner;
        this.calendar = calendar;
        this.listener = listener;
    }

    @Override
    public final void onCancelled(SubscribeIcsCalendar cancelledCalendar) {
        // Passes the stored callback, owner and calendar along with the calendar being cancelled;
        // the listener slot carries the listener supplied at construction.
        IcsSyncManager.cancelThenStopStatic(this.callback, this.owner, this.calendar, this.listener, cancelledCalendar);
    }
}
