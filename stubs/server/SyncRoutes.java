package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in: the sync socket (wss://api.assistant.example/ws) and the check for
 * updates. For each user and module (the fetch code of a sync type, app/sync/SyncType) it keeps the
 * records pushed, each with a rising version (modify_id). A push (the module's code + 2, a list of
 * records) stores each record, giving a new one its id, and acknowledges them; a pull (code + 1,
 * {modify_id, limit}) answers with the records newer than the version sent. A delete is a record
 * pushed with is_deleted 1 and kept as such. Keys starting with "_" are the pushing install's own
 * ids: they are echoed in the acknowledgement, not kept. The user's other connections are told which
 * module changed (push.data.updated). Each text pushed for a note page is kept as a version of the
 * page, which the history page (the recover list of assets/md/index.html) lists and restores.
 */
public class SyncRoutes implements Route {

    /** Each module's record id, by the module's fetch code. */
    private static final Map<Integer, String> IDS = Map.ofEntries(Map.entry(10021, "remind_id"),
            Map.entry(10041, "todo_id"), Map.entry(10044, "category_id"), Map.entry(10047, "timer_id"),
            Map.entry(10061, "schedule_id"), Map.entry(10064, "category_id"), Map.entry(10081, "plan_id"),
            Map.entry(10101, "wishlist_id"), Map.entry(10127, "interval_id"), Map.entry(10221, "goal_id"),
            Map.entry(10224, "category_id"), Map.entry(10227, "record_id"), Map.entry(10230, "attachment_id"),
            Map.entry(10233, "favorite_id"), Map.entry(10161, "preference_id"), Map.entry(10401, "tag_id"),
            Map.entry(11001, "page_id"), Map.entry(11101, "id"), Map.entry(11301, "attachment_id"),
            Map.entry(12001, "relation_id"), Map.entry(13001, "reminder_id"));

    /** The module of the note pages, and that of their texts, whose records are the pages' versions. */
    static final int PAGE = 11001, PAGE_TEXT = 11101;

    private final StandInServer server;
    /** Each user's open connections. */
    private final Map<User, List<WebSocket>> open = new HashMap<>();
    private long lastId;

    public SyncRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(Exchange call) {
        switch (call.path()) {
            case "/ws":
                if (!call.host().equals("api.assistant.example")) {
                    return null;
                }
                User user = call.user();
                return user == null ? Reply.expired() : Reply.socket(new Socket(user));
            case "/api/v1/checkForUpdates":
                return call.user() == null ? Reply.expired() : Reply.ok(latest(call.user()));
            case "/api/v1/page/history":
                List<JsonObject> versions = versions(call);
                return versions == null ? Reply.fail("笔记不存在") : Reply.ok(versions);
            case "/api/v1/page/recover":
                return recover(call);
            default:
                return null;
        }
    }

    /** The newest version of each of the user's modules. */
    private static List<Map<String, Object>> latest(User user) {
        List<Map<String, Object>> modules = new ArrayList<>();
        user.records.forEach((module, records) -> modules.add(Map.of("user_id", user.id, "module_id", module,
                "modify_id", records.values().stream().mapToLong(r -> r.get("modify_id").getAsLong()).max().orElse(0))));
        return modules;
    }

    /** The versions of the page that the history page names (user_id, page_id), oldest first; null if none. */
    private List<JsonObject> versions(Exchange call) {
        User user = server.users.byId(Integer.parseInt(call.field("user_id")));
        return user == null ? null : user.history.get(Long.parseLong(call.field("page_id")));
    }

    /** Makes the version asked for the page's newest text and answers with it as the note's delta. */
    private MockResponse recover(Exchange call) {
        List<JsonObject> versions = versions(call);
        int version = Integer.parseInt(call.field("version"));
        if (versions == null || version < 1 || version > versions.size()) {
            return Reply.fail("历史版本不存在");
        }
        User user = server.users.byId(Integer.parseInt(call.field("user_id")));
        JsonObject text = versions.get(versions.size() - 1).deepCopy();
        text.remove("version");
        for (String field : new String[]{"content", "markdown", "text"}) {
            text.add(field, versions.get(version - 1).get(field));
        }
        text.addProperty("updated_on", System.currentTimeMillis());
        store(user, PAGE_TEXT, text);
        updated(user, PAGE_TEXT, null);
        return Reply.ok(Map.of("note_delta", Map.of("user_id", user.id, "page_id", text.get("page_id").getAsLong(),
                "server", text.get("markdown").getAsString(), "version", versions.size())));
    }

    /** Keeps the record as the newest version in the module; a page's text also as a version of the page. */
    private static void store(User user, int module, JsonObject record) {
        record.addProperty("modify_id", ++user.version);
        user.records.computeIfAbsent(module, m -> new LinkedHashMap<>()).put(record.get(IDS.get(module)).getAsLong(), record);
        if (module == PAGE_TEXT) {
            List<JsonObject> versions = user.history.computeIfAbsent(record.get("page_id").getAsLong(), page -> new ArrayList<>());
            JsonObject version = record.deepCopy();
            version.addProperty("version", versions.size() + 1);
            versions.add(version);
        }
    }

    /**
     * Gives a member the owner's note page, with the fields of its share, and its text, as their
     * own records, and tells the member's connections: the member's next sync brings the note.
     */
    void share(User owner, long pageId, User member, JsonObject fields) {
        for (int module : new int[]{PAGE, PAGE_TEXT}) {
            for (JsonObject record : owner.records.getOrDefault(module, Map.of()).values()) {
                if (record.get("page_id").getAsLong() == pageId) {
                    JsonObject copy = record.deepCopy();
                    if (module == PAGE) {
                        fields.entrySet().forEach(field -> copy.add(field.getKey(), field.getValue()));
                    }
                    copy.addProperty("user_id", member.id);
                    store(member, module, copy);
                }
            }
            updated(member, module, null);
        }
    }

    /** Tells the user's connections but one (or all) that the module changed. */
    private void updated(User user, int module, WebSocket except) {
        String message = "{\"command\":20001,\"method\":\"push.data.updated\",\"body\":{\"modules\":[" + module + "]}}";
        for (WebSocket socket : open.getOrDefault(user, List.of())) {
            if (socket != except) {
                socket.send(message);
            }
        }
    }

    /** One app's connection, for the user whose token it opened with. */
    private class Socket extends WebSocketListener {

        private final User user;

        Socket(User user) {
            this.user = user;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (server) {
                open.computeIfAbsent(user, u -> new ArrayList<>()).add(socket);
            }
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            synchronized (server) {
                open.get(user).remove(socket);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            onClosed(socket, 0, null);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject request = JsonParser.parseString(text).getAsJsonObject();
            JsonElement body = request.get("body");
            JsonObject reply = new JsonObject();
            reply.add("command", request.get("command"));
            reply.add("method", request.get("method"));
            synchronized (server) {
                int command = request.get("command").getAsInt();
                if (body.isJsonArray()) {
                    reply.add("body", push(command - 2, body.getAsJsonArray()));
                    updated(user, command - 2, socket);
                } else {
                    reply.add("body", pull(command - 1, body.getAsJsonObject()));
                }
            }
            socket.send(reply.toString());
        }

        private JsonObject push(int module, JsonArray items) {
            String idKey = IDS.get(module);
            JsonArray success = new JsonArray();
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                JsonObject record = new JsonObject();
                JsonObject echo = new JsonObject();
                for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                    (field.getKey().startsWith("_") ? echo : record).add(field.getKey(), field.getValue());
                }
                long id = record.has(idKey) && !record.get(idKey).isJsonNull() ? record.get(idKey).getAsLong() : 0;
                if (id <= 0) {
                    id = ++lastId;
                }
                record.addProperty(idKey, id);
                record.addProperty("user_id", user.id);
                record.addProperty("is_dirty", 0);
                store(user, module, record);
                record.entrySet().forEach(field -> echo.add(field.getKey(), field.getValue()));
                // In sync now: the flag goes back in the form it came, a number or a boolean.
                boolean flag = echo.has("_is_modified") && echo.get("_is_modified").getAsJsonPrimitive().isBoolean();
                echo.add("_is_modified", flag ? new JsonPrimitive(false) : new JsonPrimitive(0));
                success.add(echo);
            }
            JsonObject data = new JsonObject();
            data.add("success", success);
            data.add("error", new JsonArray());
            return answer(data);
        }

        private JsonObject pull(int module, JsonObject since) {
            long from = since.has("modify_id") ? since.get("modify_id").getAsLong() : 0;
            int limit = since.has("limit") ? since.get("limit").getAsInt() : 10;
            JsonArray data = new JsonArray();
            user.records.getOrDefault(module, Map.of()).values().stream()
                    .filter(record -> record.get("modify_id").getAsLong() > from)
                    .sorted(Comparator.comparingLong(record -> record.get("modify_id").getAsLong()))
                    .limit(limit).forEach(data::add);
            return answer(data);
        }

        /** A reply's body in the app's envelope. */
        private JsonObject answer(JsonElement data) {
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.addProperty("errcode", 0);
            body.addProperty("errmsg", "");
            body.add("data", data);
            return body;
        }
    }
}
