package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in: avatars. The passport host's storage token points the app's object
 * storage client at this server's "avatars" bucket; the upload (a PUT) stores the picture and, as
 * object storage does, runs the upload callback the client sends, which makes it the user's avatar;
 * the avatar address (key_M.jpg, on the avatar host or this server) serves it back.
 */
public class AvatarRoutes implements Route {

    private static final String BUCKET = "/avatars/";

    private final StandInServer server;
    private final Map<String, byte[]> pictures = new HashMap<>();
    private int uploads;

    public AvatarRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(Exchange call) {
        if (call.path().equals("/api/android/1.0/oss/sts")) {
            User user = call.user();
            if (user == null) {
                return Reply.expired();
            }
            String key = "u" + user.id + "_" + ++uploads;
            Map<String, Object> token = new HashMap<>(Map.of("status", 1, "accessKeyId", "stand-in", "secretKeyId", "stand-in",
                    "securityToken", "stand-in", "bucketName", BUCKET.replace("/", ""), "objectKey", key));
            token.put("endpoint", server.url("/").replaceFirst("/$", ""));
            token.put("callbackUrl", server.url("/avatars/callback"));
            token.put("callbackBody", "user_id=" + user.id + "&key=" + key);
            return Reply.json(token);
        }
        if (call.request.getMethod().equals("PUT") && call.path().startsWith(BUCKET)) {
            String key = call.path().substring(BUCKET.length());
            pictures.put(key, call.request.getBody().readByteArray());
            return callback(call.request.getHeader("x-oss-callback"));
        }
        if (call.request.getMethod().equals("GET") && call.path().endsWith("_M.jpg")) {
            byte[] picture = pictures.get(call.path().substring(1, call.path().length() - "_M.jpg".length()));
            return picture == null ? null : Reply.file("image/jpeg", picture);
        }
        return null;
    }

    /** The upload callback (base64 JSON with its body): the uploaded key becomes its user's avatar. */
    private MockResponse callback(String header) {
        JsonObject callback = JsonParser.parseString(new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpUrl body = HttpUrl.get("http://form/?" + callback.get("callbackBody").getAsString());
        for (User user : server.users.all()) {
            if (String.valueOf(user.id).equals(body.queryParameter("user_id"))) {
                user.avatarUrl = server.url("/" + body.queryParameter("key") + "_M.jpg");
            }
        }
        return Reply.ok();
    }
}
