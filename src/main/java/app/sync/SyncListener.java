/*
 * Contract for handlers that claim request codes and send payloads over a WebSocket.
 */
package app.sync;

import okhttp3.WebSocket;

import org.json.JSONObject;

public interface SyncListener {
    boolean canHandle(int requestCode);

    void send(WebSocket data, String apiMethod, JSONObject payload, int requestCode) throws SyncException;
}
