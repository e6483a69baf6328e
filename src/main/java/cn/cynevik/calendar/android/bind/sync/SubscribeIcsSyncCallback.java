/*
 * Passed to IcsSyncManager.sync; when a subscribed calendar finishes syncing, it posts a
 * RefreshEvent.
 */
package cn.cynevik.calendar.android.bind.sync;

import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;

import app.subscribe.SubscribeListenerAdapter;

import app.schedule.event.RefreshEvent;

class SubscribeIcsSyncCallback extends SubscribeListenerAdapter {

    @Override
    public void onSyncDone(SubscribeIcsCalendar subscribeIcsCalendar) {
        RefreshEvent.instance.post();
    }

}
