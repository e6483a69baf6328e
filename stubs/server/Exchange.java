package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Part of the server stand-in: one request as the routes read it, with its host, path, fields
 * (form, JSON body or query) and the user whose token it carries.
 */
public class Exchange {

    public final RecordedRequest request;
    private final Users users;
    private final String body;

    Exchange(RecordedRequest request, Users users) {
        this.request = request;
        this.users = users;
        // A copy, so that a route can still read the raw bytes (uploads, multipart).
        this.body = request.getBody().clone().readUtf8();
    }

    /** The host the app named (the Host header, without a port). */
    public String host() {
        String host = request.getHeader("Host");
        return host == null ? "" : host.replaceFirst(":\\d+$", "");
    }

    /** The path, without the query. */
    public String path() {
        return request.getRequestUrl().encodedPath();
    }

    public String body() {
        return body;
    }

    /** The body as a JSON object; empty for another body. */
    public JsonObject json() {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A field of the form or JSON body, else the query parameter of that name; null if none. */
    public String field(String name) {
        String type = request.getHeader("Content-Type");
        if (type != null && type.contains("json")) {
            JsonElement value = json().get(name);
            if (value != null && !value.isJsonNull()) {
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
        } else if (!body.isEmpty()) {
            String value = HttpUrl.get("http://form/?" + body).queryParameter(name);
            if (value != null) {
                return value;
            }
        }
        return request.getRequestUrl().queryParameter(name);
    }

    /** The signed-in user whose token the request carries (Authorization: Bearer), or null. */
    public User user() {
        String authorization = request.getHeader("Authorization");
        return authorization == null ? null : users.byToken(authorization.replaceFirst("^Bearer ", ""));
    }
}
