/*
 * A do-nothing task. All three code predicates return false, so canHandle rejects every command
 * and send never reaches a handler. It reports sync type 0, no pending changes and modify id 0.
 * Its onSyncFinished override skips the base call, so it reports no result to SyncManager.
 */
package app.sync2;

import org.json.JSONObject;

public class EmptySyncTask extends BaseSyncTask {

    @Override
    public int getSyncType() {
        return 0;
    }

    @Override
    public boolean hasPendingChanges() {
        return false;
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    public long getLastModifyId() {
        return 0L;
    }

    @Override
    protected boolean isLocalCode(int cmd) {
        return false;
    }

    @Override
    protected boolean isPullCode(int cmd) {
        return false;
    }

    @Override
    protected boolean isPushCode(int cmd) {
        return false;
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int cmd) {
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int cmd) {
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int cmd) {
    }

    @Override
    protected void onSyncFinished() {
    }

    @Override
    public void pullNextPage() {
    }

}
