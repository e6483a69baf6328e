/*
 * Sync result callback that turns a successful sync with changes into a RefreshEvent post. Every
 * other callback only checks that its arguments are non-null, throwing if one is null, and reports
 * nothing further.
 */
package calendar;

import app.caldav.CalStore;

import app.caldav.sync.CalSyncManager;

import app.schedule.event.RefreshEvent;

import cn.cynevik.caldav.entity.CalAccount;

import kotlin.jvm.internal.Intrinsics;

public final class AccountSyncListener implements CalSyncManager.ResultCallback {

    @Override
    public void onError(CalAccount calAccount, Exception exc) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        Intrinsics.checkNotNullParameter(exc, "exception");
    }

    @Override
    public void onRejected(CalAccount calAccount, Exception exc) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        Intrinsics.checkNotNullParameter(exc, "exception");
    }

    @Override
    public void onSuccess(CalAccount calAccount, boolean changed, long syncVersion, CalStore calStore) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        Intrinsics.checkNotNullParameter(calStore, "store");
        // A sync that changed nothing posts no event, so screens refresh only after data actually
        // changed.
        if (true == changed) {
            RefreshEvent.instance.post();
        }
    }

    @Override
    public void onStart(CalAccount calAccount) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
    }

    @Override
    public void onCancelled(CalAccount calAccount) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
    }
}
