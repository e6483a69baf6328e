package app.chat.api;

import android.text.TextUtils;

import okio.ByteString;

import cn.cynevik.assistant.android.main.WMApplication;

import app.dialog2.CountEvent;
import app.state.AlertStyle;
import app.sync.SyncListener;
import app.util.EventBusHelper;
import app.util.NetworkUtils;

import login.LoginExpiredEvent;

import app.network.ClientInfo;
import app.network.HeaderInterceptor;
import app.network.ServerAddressInterceptor;
import app.network.UnauthorizedInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Lazily created singleton. State changes are broadcast as CountEvent, and text frames are
 * dispatched to listeners.
 */
public class MessageSocketClient extends WebSocketListener {
    private static MessageSocketClient INSTANCE;
    private final List<SyncListener> listeners;
    private WebSocket webSocket;
    // 1 = open, 2 = connecting
    private int state;

    private MessageSocketClient() {
        // -3 means no connect has happened yet. 0, -1 and -2 are set after close, failure and
        // local cancel.
        this.state = -3;
        this.listeners = new ArrayList<>();
        registerDefaultListeners();
    }

    public static MessageSocketClient getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageSocketClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageSocketClient();
                }
            }
        }
        return INSTANCE;
    }

    private void setState(int state) {
        this.state = state;
        // Every assignment is posted, including a repeat of the current value.
        EventBusHelper.postEvent(new CountEvent(state));
    }

    @Override
    public synchronized void onOpen(WebSocket webSocket, Response response) {
        if (webSocket != this.webSocket) {
            return;
        }
        setState(1);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // Malformed JSON and exceptions thrown by listeners are swallowed, so one bad frame does
        // not stop later frames.
        try {
            JSONObject jsonObject = new JSONObject(text);
            int command = jsonObject.optInt("command");
            // 40001 posts a login-expired event. 40002 to 49999 post an alert style built from
            // the body. Only other commands reach listeners.
            if (command == 40001) {
                EventBusHelper.postEvent(new LoginExpiredEvent());
            } else if (command >= 40002 && command <= 49999) {
                EventBusHelper.postEvent(new AlertStyle(jsonObject.optJSONObject("body")));
            } else {
                for (SyncListener listener : listeners) {
                    if (listener.canHandle(command)) {
                        listener.send(webSocket, text, jsonObject, command);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {

    }

    @Override
    public synchronized void onClosed(WebSocket webSocket, int code, String reason) {
        if (webSocket != this.webSocket) {
            return;
        }
        setState(0);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {

    }

    @Override
    public synchronized void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (webSocket != this.webSocket) {
            return;
        }
        setState(-1);
    }

    public boolean isConnected() {
        return state == 1;
    }

    public boolean isConnecting() {
        return state == 2;
    }

    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.cancel();
            // -2 is set immediately instead of waiting for a close callback.
            setState(-2);
        }
    }

    /**
     * While connecting, state is 2, not 1, so connect() is called but then skips.
     */
    public synchronized void reconnectIfNeeded() {
        if (!isConnected()) {
            connect();
        }
    }

    private synchronized void connect() {
        // A new socket opens only when none exists or the last one is neither connecting nor open.
        if (webSocket == null || (!isConnecting() && !isConnected())) {
            // With no network or no stored token, this returns without changing state.
            if (!NetworkUtils.isNetworkConnected(WMApplication.getInstance().getApplicationContext())) {
                return;
            }
            String token = WMApplication.getInstance().getPrefs().getToken();
            if (TextUtils.isEmpty(token)) {
                return;
            }
            // State 2 is set before the socket is created, so calls made meanwhile do not open a
            // second socket.
            setState(2);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .pingInterval(10000, TimeUnit.MILLISECONDS);
            HeaderInterceptor headerInterceptor = new HeaderInterceptor();
            headerInterceptor.setUserAgent(ClientInfo.userAgent);
            headerInterceptor.setToken(token);
            builder.addInterceptor(headerInterceptor);
            builder.addInterceptor(new UnauthorizedInterceptor());
            builder.addInterceptor(new ServerAddressInterceptor());
            OkHttpClient client = builder.build();
            String url = "wss://imapi.cynevik.cn/ws";
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            webSocket = client.newWebSocket(request, this);
        }
    }

    /**
     * MessagePushManager is the only listener. Clearing first keeps it from being added twice.
     */
    private void registerDefaultListeners() {
        listeners.clear();
        listeners.add(MessagePushManager.getInstance());
    }
}
