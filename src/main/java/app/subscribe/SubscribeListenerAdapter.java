/*
 * Implements every SyncCallback method, covering started, done, aborted, cancelled and error, as
 * an empty body. A subclass can therefore override just the sync events it cares about. The
 * exceptions passed with aborted and error events are ignored unless a subclass overrides those
 * methods.
 */
package app.subscribe;

import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;

public class SubscribeListenerAdapter implements IcsSyncManager.SyncCallback {

    @Override
    public void onSyncStarted(SubscribeIcsCalendar subscribeIcsCalendar) {
    }

    @Override
    public void onSyncDone(SubscribeIcsCalendar subscribeIcsCalendar) {
    }

    @Override
    public void onSyncAborted(SubscribeIcsCalendar subscribeIcsCalendar, Exception exception) {
    }

    @Override
    public void onSyncCancelled(SubscribeIcsCalendar subscribeIcsCalendar) {
    }

    @Override
    public void onSyncError(SubscribeIcsCalendar subscribeIcsCalendar, Exception exception) {
    }

}
