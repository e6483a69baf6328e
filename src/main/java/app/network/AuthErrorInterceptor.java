/*
 * Checks every response for an expired-login signal and posts a LoginExpiredEvent when it finds
 * one; the response is always returned unchanged. The signal is either an Authorization response
 * header equal to 40001 or a JSON body whose errcode is 40001.
 */
package app.network;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import login.LoginExpiredEvent;

import app.util.EventBusHelper;

public class AuthErrorInterceptor implements Interceptor {

    /**
     * Returns false for empty bodies and for bodies of unknown length (contentLength below 1). It
     * also returns false when there is no content type, or the type is neither text/plain nor
     * application/json.
     */
    private boolean isAuthExpired(Response response) {

        ResponseBody body = response.body();
        if (body == null || body.contentLength() < 1) {
            return false;
        }

        MediaType contentType = body.contentType();
        if (contentType == null) {
            return false;
        }

        if (isNotPlainText(contentType) && isNotJsonType(contentType)) {
            return false;
        }

        try {
            okio.BufferedSource source = body.source();
            // Buffers the whole body and reads from a clone of the buffer, so the caller still
            // receives an unread body.
            source.request(Long.MAX_VALUE);
            String text = source.getBuffer().clone().readString(StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(text);
            // A body that is not a JSON object, or that has no integer errcode, throws
            // JSONException and counts as not expired.
            return jsonObject.getInt("errcode") == 40001;
        } catch (JSONException | IOException e) {
            return false;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String authorization = response.header("Authorization", null);
        if (authorization != null && String.valueOf(40001).equals(authorization)) {
            EventBusHelper.postEvent(new LoginExpiredEvent());
        } else if (isAuthExpired(response)) {
            EventBusHelper.postEvent(new LoginExpiredEvent());
        }
        return response;
    }

    private boolean isNotJsonType(MediaType mediaType) {
        // Only an exact match counts, so a subtype such as problem+json is treated as not JSON.
        return !"application".equalsIgnoreCase(mediaType.type()) || !"json".equalsIgnoreCase(mediaType.subtype());
    }

    private boolean isNotPlainText(MediaType mediaType) {
        return !"text".equalsIgnoreCase(mediaType.type()) || !"plain".equalsIgnoreCase(mediaType.subtype());
    }
}
