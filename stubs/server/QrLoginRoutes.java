package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in: the QR login host (qrlogin.calendar.example), where the app signs in
 * another device by its QR code. A run opens that device's login request (open), whose code holds
 * the Base64 of 100:token; scanned answers a token open with the URL that confirms it, and that
 * URL signs the request in as the user whose token the app sends. A request signs in once.
 */
public class QrLoginRoutes implements Route {

    /** The login requests opened, by token, with the user each was signed in as (null until then). */
    public final Map<String, User> requests = new HashMap<>();
    private int opened;

    /** Opens a login request of another device and gives its token. */
    public String open() {
        String token = "qrlogin" + ++opened;
        requests.put(token, null);
        return token;
    }

    /** The text of the QR code that the device's web page shows for the request of this token. */
    public static String code(String token) {
        return Base64.getEncoder().encodeToString(("100:" + token).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public MockResponse answer(Exchange call) {
        if (!call.host().startsWith("qrlogin.") || !call.path().matches("/scanned|/confirm")) {
            return null;
        }
        String token = call.field("token");
        if (!requests.containsKey(token)) {
            return Reply.fail("二维码无效或已过期");
        }
        if (requests.get(token) != null) {
            return Reply.fail("二维码已使用");
        }
        if (call.path().equals("/scanned")) {
            return Reply.ok(Map.of("url", "https://qrlogin.calendar.example/confirm?token=" + token));
        }
        if (call.user() == null) {
            return Reply.expired();
        }
        requests.put(token, call.user());
        return Reply.ok();
    }
}
