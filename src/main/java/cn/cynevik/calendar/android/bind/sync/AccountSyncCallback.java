package cn.cynevik.calendar.android.bind.sync;

import caldavcallback.CalSyncCallback;

import app.caldav.CalStore;

import cn.cynevik.caldav.entity.CalAccount;

import app.schedule.event.RefreshEvent;

class AccountSyncCallback extends CalSyncCallback {

    @Override
    public void onSyncDone(CalAccount account, boolean synced, long elapseMs, CalStore store) {
        if (synced) {
            RefreshEvent.instance.post();
        }
    }

}
