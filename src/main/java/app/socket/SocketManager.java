/*
 * Keeps one WebSocket to the server as a lazily created singleton, authenticated with the stored
 * token through request interceptors. Incoming JSON commands are routed to logout, alert or open
 * events, or to the SyncListener actions taken from SyncManager. Connection state is kept as an
 * int, and every change posts a StatusCode event; closing, failing or cancelling also cancels the
 * running sync. Failures schedule a timer whose delay grows slowly, and its tick posts a
 * ResetEvent. Socket callbacks compare their socket with the current one, so an old socket's late
 * events are dropped.
 */
package app.socket;

import android.content.Context;
import android.text.TextUtils;

import app.network.ClientInfo;
import app.network.HeaderInterceptor;
import app.network.ServerAddressInterceptor;
import app.network.UnauthorizedInterceptor;

import app.state.AlertStyle;
import app.state.StatusCode;

import app.sync.SyncListener;
import app.sync.SyncManager;

import cn.cynevik.assistant.android.main.WMApplication;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import login.LogoutEvent;

import nav.tab.OpenEvent;
import nav.tab.ResetEvent;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import io.reactivex.Single;

import org.json.JSONObject;

import app.util.EventBusHelper;
import app.util.NetworkUtils;

public class SocketManager extends WebSocketListener {

    /**
     * Snapshot of SyncManager's actions, taken at construction. Each incoming command goes to
     * every listener whose canHandle accepts it.
     */
    private final List<SyncListener> listeners;
    /**
     * Current socket. Callbacks from any other socket are ignored, so replacing it silences the
     * old one.
     */
    private WebSocket socket;
    private static volatile SocketManager instance;

    // 1 open, 2 connecting, 0 closed, -1 failed, -2 cancelled, -3 not started
    private int state = -3;

    /**
     * Set true only by onOpen and cleared on close or failure; send checks this flag rather than
     * state.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Pending reconnect timer. While it is active, connect(false) and scheduleReconnect return
     * without acting.
     */
    private Disposable retryTimer;

    /**
     * Seconds before the next retry tick. scheduleReconnect grows it, and it is reset to 2 on open
     * or when a pending timer is cancelled.
     */
    private int retryDelay = 2;
    private int retryCount = 0;

    private SocketManager() {
        listeners = new ArrayList<>();
        loadListeners();
    }

    /**
     * Opens a new socket unless one is connecting or open, the network is down, or no token is
     * stored; a missing token is reported to SyncManager. With defer true, a pending retry timer
     * is cancelled first; with defer false, a pending timer makes the call return. The state
     * becomes connecting before the socket is created.
     */
    private synchronized void connect(boolean defer) {
        if (socket != null && (isConnecting() || isOpen())) return;
        Context context = WMApplication.getInstance();
        if (!NetworkUtils.isNetworkConnected(context.getApplicationContext())) {
            return;
        }
        String token = WMApplication.getInstance().getPrefs().getToken();
        if (TextUtils.isEmpty(token)) {
            SyncManager.getInstance().onError("请先登录...");
            return;
        }
        if (defer) {
            cancelRetry();
        }
        if (retryTimer != null && !retryTimer.isDisposed()) {
            return;
        }
        setState(2);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        builder.readTimeout(5L, TimeUnit.SECONDS);
        builder.writeTimeout(5L, TimeUnit.SECONDS);
        builder.connectTimeout(5L, TimeUnit.SECONDS);
        builder.pingInterval(10000L, TimeUnit.MILLISECONDS);
        HeaderInterceptor interceptor = new HeaderInterceptor();
        interceptor.setUserAgent(ClientInfo.userAgent);
        interceptor.setToken(token);
        builder.addInterceptor(interceptor);
        builder.addInterceptor(new UnauthorizedInterceptor());
        builder.addInterceptor(new ServerAddressInterceptor());
        OkHttpClient client = builder.build();

        Request request = new Request.Builder()
                .url("wss://api.assistant.example/ws")
                .build();

        // newWebSocket connects asynchronously; onOpen or onFailure later moves the state on.
        this.socket = client.newWebSocket(request, this);
    }

    /**
     * Double-checked lazy creation; the volatile field makes the constructed instance visible to
     * other threads.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            JSONObject jsonObject = new JSONObject(text);
            int command = jsonObject.optInt("command");

            // Code 40001 posts a logout, codes 40002 to 49999 post an alert built from the body
            // object, and 20002 posts an open event. These return without reaching the listeners.
            if (command == 40001) {
                LogoutEvent.post();
                return;
            }

            if (command >= 40002 && command <= 49999) {
                EventBusHelper.postEvent(new AlertStyle(jsonObject.optJSONObject("body")));
                return;
            }

            if (command == 20002) {
                OpenEvent.post();
                return;
            }

            // Any other command, including 0 when the field is missing, is offered to the
            // listeners, and more than one listener may handle it.
            for (SyncListener listener : listeners) {
                if (listener.canHandle(command)) {
                    listener.send(webSocket, text, jsonObject, command);
                }
            }
        } catch (Exception e) {
            // ignore malformed messages
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
        // ignore
    }

    @Override
    public synchronized void onClosed(WebSocket ws, int code, String reason) {
        // A socket that a newer one has replaced reports nothing.
        if (ws != socket) return;
        setConnected(false);
        setState(0);
    }

    @Override
    public synchronized void onClosing(WebSocket ws, int code, String reason) {
        if (ws != socket) return;
        // Clears the flag and answers the close; onClosed then marks the state closed.
        setConnected(false);
        ws.close(1000, null);
    }

    @Override
    public synchronized void onOpen(WebSocket ws, Response response) {
        if (ws != socket) return;
        setConnected(true);
        setState(1);
    }

    @Override
    public synchronized void onFailure(WebSocket ws, Throwable t, Response response) {
        // A failure marks the state failed, which cancels the sync, and then schedules a retry.
        if (ws != socket) return;
        setConnected(false);
        handleFailure();
    }

    public boolean isOpen() {
        return state == 1;
    }

    public boolean isConnecting() {
        return state == 2;
    }

    public boolean isFailed() {
        return state == -1;
    }

    /**
     * Clearing the flag always reports a lost connection to SyncManager, even when it was already
     * false.
     */
    private void setConnected(boolean connected) {
        this.connected.set(connected);
        if (!connected) {
            SyncManager.getInstance().onError("网络连接已断开");
        }
    }

    /**
     * Opening resets the retry delay and count and disposes any pending timer. The closed, failed
     * and cancelled states also cancel the running sync.
     */
    private void setState(int state) {
        this.state = state;
        if (state == 1) {
            cancelRetry();
            retryCount = 0;
            retryDelay = 2;
        }
        EventBusHelper.postEvent(new StatusCode(state));
        if (state == -1
                || state == 0
                || state == -2) {
            SyncManager.getInstance().cancel();
        }
    }

    private void handleFailure() {
        setState(-1);
        scheduleReconnect();
    }

    private void loadListeners() {
        this.listeners.clear();
        this.listeners.addAll(SyncManager.getInstance().getActions());
    }

    /**
     * The running sync is cancelled before the socket, so the failure that the cancelled socket
     * reports finds no sync to fail with 网络连接已断开.
     */
    public synchronized void disconnect() {
        if (socket != null) {
            setState(-2);
            socket.cancel();
        }
    }

    /**
     * Does nothing while open; otherwise connect applies its own checks.
     */
    public void reconnect(boolean defer) {
        if (!isOpen()) {
            connect(defer);
        }
    }

    /**
     * disconnect cancels the current socket with the cancelled state. connect then opens a
     * replacement at once, provided the network, token and retry timer allow it, and the
     * replacement takes over the socket field.
     */
    public void stop() {
        disconnect();
        reconnectNow();
    }

    public void reconnectNow() {
        reconnect(false);
    }

    /**
     * Returns false and reports an unavailable connection when no socket has opened since the last
     * close or failure. Otherwise it returns the result of the socket's send.
     */
    public boolean send(String text) {
        if (!connected.get()) {
            SyncManager.getInstance().onError("网络连接不可用");
            return false;
        }
        return socket != null && socket.send(text);
    }

    /**
     * The counters are reset only when a timer was actually pending.
     */
    private void cancelRetry() {
        if (retryTimer != null && !retryTimer.isDisposed()) {
            retryTimer.dispose();
            retryCount = 0;
            retryDelay = 2;
        }
    }

    /**
     * Starts one timer at a time. Traced from the initial 2 s, once each previous timer is no
     * longer pending: the first and second failures wait 2 s and the third raises the delay to 4
     * s. After that the delay grows by two seconds every third failure until it stays at 20 s.
     */
    private void scheduleReconnect() {
        if (retryTimer != null && !retryTimer.isDisposed()) {
            return;
        }
        // Every third attempt lengthens the delay by two seconds, up to the maximum
        if (retryDelay < MAX_RETRY_DELAY) {
            retryCount++;
            if (retryCount >= 3) {
                retryDelay += 2;
                retryCount = 0;
            }
        }
        if (retryDelay > MAX_RETRY_DELAY) {
            retryDelay = 20;
        }
        retryTimer = Single.timer(retryDelay, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(SocketManager::onRetryTick);
    }

    private static final int MAX_RETRY_DELAY = 20;

    /**
     * Runs on the main thread after the delay and only posts a ResetEvent.
     */
    private static void onRetryTick(Long l) throws Exception {
        ResetEvent.post();
    }
}
