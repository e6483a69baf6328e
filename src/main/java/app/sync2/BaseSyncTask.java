/*
 * Provides the shared command dispatch and request building for sync tasks that exchange JSON over
 * the app socket. send routes an incoming command to applyLocal, applyPull or applyPush, whichever
 * predicate matches first. An exception from any handler is logged and passed to onError, which by
 * default ends the sync through onSyncFinished and SyncManager.handleResult. Outgoing pull, array
 * and object requests start from buildBaseRequest, gain a "body" field and go out through
 * SocketManager.send. Subclasses page by comparing each reply's item count with pageSize through
 * hasMorePages.
 */
package app.sync2;

import com.umeng.umcrash.UMCrash;

import app.sync.SyncException;
import app.sync.SyncListener;
import app.sync.SyncManager;
import app.sync.SyncType;

import java.util.UUID;

import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.ClientInfo;

import app.util.DeviceUtils;

import app.socket.SocketManager;

public abstract class BaseSyncTask implements SyncListener {
    /**
     * hasMorePages treats a page of at least this many items as full. buildPullBody writes a
     * literal limit of 10 instead of reading this field.
     */
    protected final int pageSize = 10;
    private final int batchLimitUnused = 10;
    /**
     * Subclasses OR each pulled page's result into this flag, so one non-empty page keeps it true
     * for the rest of the run.
     */
    protected boolean hasNewData = false;

    @Override
    public boolean canHandle(int cmd) {
        // send uses these same three predicates to pick the handler.
        return isLocalCode(cmd) || isPullCode(cmd) || isPushCode(cmd);
    }

    protected abstract boolean isLocalCode(int cmd);

    public abstract boolean supportsBatch();

    protected abstract boolean isPullCode(int cmd);

    protected abstract boolean isPushCode(int cmd);

    public abstract int getSyncType();

    public abstract boolean hasPendingChanges();

    public abstract long getLastModifyId();

    protected abstract void applyLocal(JSONObject jsonObject, int cmd) throws SyncException;

    protected abstract void applyPull(JSONObject jsonObject, int cmd) throws SyncException;

    protected abstract void applyPush(JSONObject jsonObject, int cmd) throws SyncException;

    @Override
    public void send(WebSocket socket, String eventId, JSONObject jsonObject, int cmd) throws SyncException {
        try {
            // Checks run local, then pull, then push, so a code matched by more than one predicate
            // goes to the first. A code matched by none is ignored and does not end the sync.
            if (isLocalCode(cmd)) {
                applyLocal(jsonObject, cmd);
            } else if (isPullCode(cmd)) {
                applyPull(jsonObject, cmd);
            } else if (isPushCode(cmd)) {
                applyPush(jsonObject, cmd);
            }
        } catch (Exception e) {
            // Every exception from the handlers is caught here, SyncException included, so callers
            // never see one. It is logged and the sync is ended instead.
            UMCrash.generateCustomLog(e, "同步出错");
            onError(e);
        }
    }

    protected void onError(Exception e) {
        onSyncFinished();
    }

    protected void onSyncFinished() {
        // EventReminderSyncTask and ScheduleSyncTask call this through super before their own
        // finishing steps.
        SyncManager.getInstance().handleResult(getSyncType());
    }

    public abstract void pullNextPage();

    protected boolean requestPullFrom(SyncType syncType, long modifyId) {
        // Returns false when the request cannot be built or sent. The pullNextPage implementations
        // here ignore the result.
        return sendPullRequest(syncType, modifyId);
    }

    private JSONObject buildPullBody(SyncType syncType, long modifyId) throws JSONException {
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("modify_id", modifyId);
        // For example, modifyId 57 gives the body {"modify_id":57,"limit":10}, nested under the
        // base request fields.
        bodyJson.put("limit", 10);
        
        JSONObject requestJson = buildBaseRequest(syncType);
        requestJson.put("body", bodyJson);
        return requestJson;
    }

    private boolean sendPullRequest(SyncType syncType, long modifyId) {
        try {
            String requestJson = buildPullBody(syncType, modifyId).toString();
            return postJson(requestJson);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each call gets a fresh timestamp and an "A-" prefixed random UUID as its request id, so no
     * two requests share an id.
     */
    protected JSONObject buildBaseRequest(SyncType syncType) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("command", syncType.getCode());
        requestJson.put("method", syncType.getKey());
        requestJson.put("client_type", 1);
        requestJson.put("client_version", "5.0.1");
        requestJson.put("client_user_agent", ClientInfo.userAgent);
        requestJson.put("client_device_name", ClientInfo.getPlatformInfo());
        requestJson.put("client_device_id", DeviceUtils.getDeviceId());
        requestJson.put("client_request_time", System.currentTimeMillis());
        requestJson.put("client_request_id", "A-" + UUID.randomUUID().toString());
        requestJson.put("client_delta_mode", 1);
        return requestJson;
    }

    /**
     * sendArray and sendObject differ only in whether the body is a JSON array or an object. Both
     * report a build or send failure as false.
     */
    protected boolean sendArray(SyncType syncType, JSONArray body) {
        try {
            JSONObject requestJson = buildBaseRequest(syncType);
            requestJson.put("body", body);
            return postJson(requestJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected boolean sendObject(SyncType syncType, JSONObject body) {
        try {
            JSONObject requestJson = buildBaseRequest(syncType);
            requestJson.put("body", body);
            return postJson(requestJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean postJson(String body) {
        return SocketManager.getInstance().send(body);
    }

    protected boolean hasMorePages(int dataCount) {
        // With pageSize 10, a count of 10 asks for another page and 9 ends paging. A full last
        // page therefore costs one more request, which returns no items.
        return dataCount >= pageSize;
    }
}
