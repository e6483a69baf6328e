package server;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Part of the server stand-in: replies in the app's envelope, as app.base2.ApiResult reads it
 * (status 1 for success, errcode, errmsg and the reply's "data"), and other bodies.
 */
public final class Reply {

    static final Gson GSON = new Gson();

    private Reply() {
    }

    public static MockResponse ok() {
        return ok(null);
    }

    /** Success with data (a map, list or object that Gson writes; left out when null). */
    public static MockResponse ok(Object data) {
        return envelope(1, 0, "ok", data);
    }

    /** A refusal with the message that the app shows. */
    public static MockResponse fail(String errmsg) {
        return envelope(0, 1, errmsg, null);
    }

    /** A refusal with the code that the app tells apart (a spent quota, a message refused). */
    public static MockResponse fail(int errcode, String errmsg) {
        return envelope(0, errcode, errmsg, null);
    }

    /** The login has expired (errcode 40001, which app/network/AuthErrorInterceptor looks for). */
    public static MockResponse expired() {
        return envelope(0, 40001, "登录已过期，请重新登录", null);
    }

    /** Any JSON body, for replies outside the envelope. */
    public static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    public static MockResponse file(String contentType, byte[] bytes) {
        return new MockResponse().setHeader("Content-Type", contentType).setBody(new Buffer().write(bytes));
    }

    /** Upgrades the request to a web socket served by listener. */
    public static MockResponse socket(WebSocketListener listener) {
        return new MockResponse().withWebSocketUpgrade(listener);
    }

    private static MockResponse envelope(int status, int errcode, String errmsg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("errcode", errcode);
        body.put("errmsg", errmsg);
        body.put("data", data);
        return json(body);
    }
}
