/*
 * Holds a listener, a CalSyncManager and a CalAccount captured at construction, and on
 * cancellation hands them, with the cancelled account, to CalSyncManager.finishCancelledSync.
 */
package app.caldav.sync;

import cn.cynevik.caldav.entity.CalAccount;

public final class CalAccountSyncTask implements CalSyncManager.AccountListener {
    public final CalSyncManager.AccountListener listener;
    public final CalSyncManager client;
    public final CalAccount account;

    public CalAccountSyncTask(CalSyncManager.AccountListener listener, CalSyncManager client,
            CalAccount account, CalSyncManager.CompletionCallback callback) {
        this.listener = listener;
        this.client = client;
        this.account = account;
    }

    /**
     * Forwards the stored account and the account passed to this callback as separate arguments,
     * with null in the fourth slot.
     */
    @Override
    public final void onCancelled(CalAccount selectedAccount) {
        CalSyncManager.finishCancelledSync(this.listener, this.client, this.account, null, selectedAccount);
    }
}
