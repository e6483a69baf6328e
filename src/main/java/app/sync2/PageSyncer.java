/*
 * Passes page delta changesets to the server and posts the responses as events, with no local
 * storage. sendPageJson sends one object under the pull code, and sendPageJsonArray wraps one
 * object in an array under the push code. The base class sends each response to applyPull or
 * applyPush according to its code. Both handlers take page_id from the first entry of
 * body.data.success and post the whole response as a JsonShare event. This syncer reports no
 * pending changes, a zero modify cursor and no paging.
 */
package app.sync2;

import app.state.JsonShare;
import app.sync.SyncType;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.EventBusHelper;

public final class PageSyncer extends BaseSyncTask {

    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {

    }

    @Override
    protected void applyPull(JSONObject jsonObject, int code) {
        JSONObject body = jsonObject.optJSONObject("body");
        long pageId = 0L;
        // Each level is read with the opt methods, so a missing body, data, success array or first
        // entry leaves pageId at 0 instead of throwing.
        if (body != null) {
            JSONObject data = body.optJSONObject("data");
            if (data != null) {
                JSONArray success = data.optJSONArray("success");
                if (success != null) {
                    JSONObject item = success.optJSONObject(0);
                    if (item != null) pageId = item.optLong("page_id");
                }
            }
        }
        // The event carries the full response text along with the extracted page id.
        EventBusHelper.postEvent(new JsonShare(jsonObject.toString(), "", pageId));
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int code) {
        JSONObject body = jsonObject.optJSONObject("body");
        long pageId = 0L;
        // Same extraction as applyPull; a missing level again gives pageId 0.
        if (body != null) {
            JSONObject data = body.optJSONObject("data");
            if (data != null) {
                JSONArray success = data.optJSONArray("success");
                if (success != null) {
                    JSONObject item = success.optJSONObject(0);
                    if (item != null) pageId = item.optLong("page_id");
                }
            }
        }
        EventBusHelper.postEvent(new JsonShare(jsonObject.toString(), "", pageId));
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    public void pullNextPage() {}

    @Override
    public long getLastModifyId() { return 0L; }

    @Override
    public boolean hasPendingChanges() { return false; }

    @Override
    public int getSyncType() {
        // The sync type reported is the pull code, the same code sendPageJson uses.
        return SyncType.PAGE_DELTA_CHANGESET_PULL.getCode();
    }

    @Override
    protected boolean isLocalCode(int code) { return false; }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.PAGE_DELTA_CHANGESET_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.PAGE_DELTA_CHANGESET_PUSH.getCode() == code;
    }

    public final void sendPageJson(JSONObject json) {
        sendObject(SyncType.PAGE_DELTA_CHANGESET_PULL, json);
    }

    public final void sendPageJsonArray(JSONObject json) {
        JSONArray arr = new JSONArray();
        // A push sends a one-element array holding the given object.
        arr.put(json);
        sendArray(SyncType.PAGE_DELTA_CHANGESET_PUSH, arr);
    }
}
