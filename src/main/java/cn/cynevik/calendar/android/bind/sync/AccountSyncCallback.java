/*
 * Handles the result of a CalDAV account sync started by AccountSyncTask. Only a successful sync
 * posts a RefreshEvent, and only when it reports changed data. Start, error, rejection and
 * cancellation have empty handlers.
 */
package cn.cynevik.calendar.android.bind.sync;

import app.caldav.sync.CalSyncManager;

import app.caldav.CalStore;

import cn.cynevik.caldav.entity.CalAccount;

import app.schedule.event.RefreshEvent;

class AccountSyncCallback implements CalSyncManager.ResultCallback {

    @Override
    public void onSuccess(CalAccount account, boolean changed, long syncVersion, CalStore store) {
        // When a sync brings nothing new, no refresh is posted, so views are not redrawn.
        if (changed) {
            RefreshEvent.instance.post();
        }
    }

    @Override
    public void onStart(CalAccount account) {
    }

    @Override
    public void onError(CalAccount account, Exception error) {
    }

    @Override
    public void onRejected(CalAccount account, Exception error) {
    }

    @Override
    public void onCancelled(CalAccount account) {
    }

}
