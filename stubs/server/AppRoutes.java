package server;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in: the app-level calls of the start and the main screen (first data,
 * the AI feature switch, storage config, version checks).
 */
public class AppRoutes implements Route {

    private final StandInServer server;

    public AppRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(Exchange call) {
        switch (call.path()) {
            case "/api/v1/initialize":
                User user = call.user();
                if (user == null) {
                    return Reply.expired();
                }
                user.initialized = true;
                return Reply.ok();
            case "/api/v1/ai/feature/activateFeature":
            case "/api/v1/ai/feature/getFeature":
                return feature(call);
            case "/api/v1/oss/getConfig":
                // Object storage at this server's own address (the storage SDK calls it directly).
                return Reply.ok(Map.of("type", 1, "endpoint", server.url("/"), "bucket", "files", "region", "local",
                        "access_key_id", "stand-in", "access_key_secret", "stand-in", "security_token", "stand-in",
                        "expired_time", System.currentTimeMillis() / 1000 + 3600));
            case "/api/android/1.0/version":
                // No newer version: the one asked about is the latest.
                return Reply.ok(Map.of("version_code", Integer.parseInt(call.field("version_code")), "version_name", call.field("version_name")));
            case "/api/v1/checkVersion":
                return Reply.ok(Map.of("latest_version", call.field("version")));
            default:
                return null;
        }
    }

    /** The user's AI feature switch, set where the request gives is_active. */
    private static MockResponse feature(Exchange call) {
        User user = call.user();
        if (user == null) {
            return Reply.expired();
        }
        if (call.field("is_active") != null) {
            user.aiActive = "1".equals(call.field("is_active"));
        }
        // Status 1: the feature is open to the user (0 would mean banned).
        return Reply.ok(Map.of("user_id", user.id, "is_active", user.aiActive ? 1 : 0, "status", 1));
    }
}
