/*
 * Adds client identity and login headers to every outgoing request, and publishes a similar header
 * map to GlobalHeaders whenever the token is set. Each request gets its own request time and a
 * random id prefixed with A-. Cookie, user agent and token are left out when empty.
 */
package app.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.GlobalHeaders;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.util.DeviceUtils;

public class HeaderInterceptor implements Interceptor {

    private String cookie;
    private String userAgent;
    private String token;

    /**
     * Builds the same headers as intercept except X-Protobuf. Because it runs only from setToken,
     * the published request time and id are those of the moment the token changed.
     */
    private void addHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        headers.put("X-Client-Type", "1");
        headers.put("X-Client-Version", "5.0.1");
        headers.put("X-Client-User-Agent", ClientInfo.userAgent);
        headers.put("X-Client-Device-Name", ClientInfo.getDeviceName());
        headers.put("X-Client-Device-Id", DeviceUtils.getDeviceId());
        headers.put("X-Client-Request-Time", String.valueOf(System.currentTimeMillis()));
        headers.put("X-Client-Request-Id", "A-" + UUID.randomUUID().toString());
        headers.put("X-Client-Delta-Mode", "1");
        GlobalHeaders.setHeaders(headers);
    }

    public void setToken(String token) {
        this.token = token;
        addHeaders();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value the request already has under the same name, so these values
        // override headers set by the caller.
        Request.Builder builder = chain.request().newBuilder();
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        // An empty or null token sends no Authorization header.
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        builder.header("X-Client-Type", "1");
        builder.header("X-Client-Version", "5.0.1");
        builder.header("X-Client-User-Agent", ClientInfo.userAgent);
        builder.header("X-Client-Device-Name", ClientInfo.getDeviceName());
        builder.header("X-Client-Device-Id", DeviceUtils.getDeviceId());
        builder.header("X-Client-Request-Time", String.valueOf(System.currentTimeMillis()));
        builder.header("X-Client-Request-Id", "A-" + UUID.randomUUID().toString());
        builder.header("X-Client-Delta-Mode", "1");
        builder.header("X-Protobuf", "202402");
        return chain.proceed(builder.build());
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
